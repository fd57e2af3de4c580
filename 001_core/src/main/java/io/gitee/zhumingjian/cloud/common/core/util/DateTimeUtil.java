package io.gitee.zhumingjian.cloud.common.core.util;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * DateTimeUtil类用于提供日期时间相关的工具方法。
 * 该类使用java.time包中的新日期时间API，提供了格式化、解析、时间计算等常用功能。
 */
public class DateTimeUtil {

  /**
   * 将Date对象格式化为指定格式的字符串。
   * 
   * @param date 要格式化的日期对象
   * @param format 日期格式字符串，如"yyyy-MM-dd HH:mm:ss"
   * @return 格式化后的日期字符串
   */
  public static String format(Date date, String format) {
    // A new SimpleDateFormat is built on each call because instances are not thread-safe; the date
    // is rendered in the JVM default time zone.
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    return sdf.format(date);
  }

  /**
   * 计算当前时间到当天结束的秒数。
   * 
   * @return 当前时间到当天23:59:59.999999999的间隔秒数
   */
  public static long getSecondsUntilEndOfDay() {
    LocalDateTime now = LocalDateTime.now();
    LocalDateTime endOfDay = now.withHour(23).withMinute(59).withSecond(59).withNano(999999999);
    // The result is truncated to whole seconds: at 00:00:00 it is 86399, and at 23:59:59.5 it is
    // 0.
    return ChronoUnit.SECONDS.between(now, endOfDay);
  }

  /**
   * 获取当前时间的时间戳（毫秒）。
   * 
   * @return 当前时间的毫秒级时间戳
   */
  public static long getCurrentTimestamp() {
    return System.currentTimeMillis();
  }

  /**
   * 获取指定日期是星期几。
   * 
   * @param date 要查询的日期对象
   * @return 星期几的数值表示（1-7，代表周一到周日）
   */
  public static int getDayOfWeek(Date date) {
    long timeMillis = date.getTime();
    Instant instant = Instant.ofEpochMilli(timeMillis);
    // The weekday depends on the JVM default zone, so the same Date can map to different days on
    // hosts in different zones. Values follow ISO: 1 is Monday and 7 is Sunday.
    ZonedDateTime zonedDateTime = instant.atZone(ZoneId.systemDefault());
    LocalDate localDate = zonedDateTime.toLocalDate();
    return localDate.getDayOfWeek().getValue();
  }

  /**
   * 获取指定星期几在特定日期所在周的日期。
   * 
   * @param dayOfWeek 星期几的数值（1-7，代表周一到周日）
   * @param date 基准日期
   * @return 指定星期几在基准日期所在周的LocalDate对象
   * @throws IllegalArgumentException 如果dayOfWeek不在1-7范围内
   */
  public static LocalDate getDateOfWeekday(int dayOfWeek, LocalDate date) {
    if (dayOfWeek < 1 || dayOfWeek > 7) {
      throw new IllegalArgumentException("星期只能为1至7");
    }

    DayOfWeek currentDay = date.getDayOfWeek();
    // Weeks start on Monday. For a Wednesday base (3), dayOfWeek 1 moves back 2 days and 7 moves
    // forward 4 days; an equal value returns the date unchanged.
    if (currentDay.getValue() < dayOfWeek) {
      date = date.plusDays(dayOfWeek - currentDay.getValue());
    } else if (currentDay.getValue() > dayOfWeek) {
      date = date.minusDays(currentDay.getValue() - dayOfWeek);
    }

    return date;
  }

  /**
   * 解析日期时间字符串为LocalDateTime对象。
   * 
   * @param dateTimeStr 日期时间字符串
   * @param pattern 日期时间格式模式
   * @return 解析后的LocalDateTime对象
   * @throws DateTimeParseException 如果字符串无法按照指定格式解析
   */
  public static LocalDateTime parseDateTime(String dateTimeStr, String pattern) throws DateTimeParseException {
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
    // The pattern must contain both date and time fields; a date-only pattern cannot produce a
    // LocalDateTime and throws DateTimeParseException.
    return LocalDateTime.parse(dateTimeStr, formatter);

  }

  /**
   * 解析日期字符串为LocalDateTime对象（时间部分为00:00）。
   * 
   * @param dateStr 日期字符串
   * @param pattern 日期格式模式
   * @return 解析后的LocalDateTime对象，时间部分为00:00
   * @throws DateTimeParseException 如果字符串无法按照指定格式解析
   */
  public static LocalDateTime parseDate(String dateStr, String pattern) throws DateTimeParseException {
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
    // The date is parsed first and midnight is added afterwards, so the pattern should contain
    // only date fields.
    return LocalDate.parse(dateStr, formatter).atTime(0, 0);
  }

}
