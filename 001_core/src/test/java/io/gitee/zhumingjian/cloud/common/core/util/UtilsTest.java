package io.gitee.zhumingjian.cloud.common.core.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UtilsTest {

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Person {
        private String name;
        private Integer age;
    }

    @Test
    void dateTimeUtil() {
        LocalDate wednesday = LocalDate.of(2024, 1, 3);
        assertEquals(LocalDate.of(2024, 1, 1), DateTimeUtil.getDateOfWeekday(1, wednesday));
        assertEquals(wednesday, DateTimeUtil.getDateOfWeekday(3, wednesday));
        assertEquals(LocalDate.of(2024, 1, 7), DateTimeUtil.getDateOfWeekday(7, wednesday));
        assertThrows(IllegalArgumentException.class, () -> DateTimeUtil.getDateOfWeekday(8, wednesday));
        assertThrows(IllegalArgumentException.class, () -> DateTimeUtil.getDateOfWeekday(0, wednesday));

        assertEquals(LocalDateTime.of(2024, 1, 3, 10, 20, 30),
                DateTimeUtil.parseDateTime("2024-01-03 10:20:30", "yyyy-MM-dd HH:mm:ss"));
        assertEquals(LocalDateTime.of(2024, 1, 3, 0, 0), DateTimeUtil.parseDate("2024-01-03", "yyyy-MM-dd"));
        assertThrows(DateTimeParseException.class, () -> DateTimeUtil.parseDateTime("2024-01-03", "yyyy-MM-dd"));

        java.util.Date date = java.sql.Timestamp.valueOf(LocalDateTime.of(2024, 1, 7, 12, 0));
        assertEquals(7, DateTimeUtil.getDayOfWeek(date));
        assertEquals("2024-01-07 12", DateTimeUtil.format(date, "yyyy-MM-dd HH"));
        long seconds = DateTimeUtil.getSecondsUntilEndOfDay();
        assertTrue(seconds >= 0 && seconds < 86400);
    }

    @Test
    void radixConverter() {
        assertEquals("0", RadixConverter.longConvertToBase62(0));
        assertEquals("21", RadixConverter.longConvertToBase62(125));
        assertEquals(36, RadixConverter.base62ConvertToLong("A"));
        assertEquals(10, RadixConverter.base62ConvertToLong("a"));
        assertEquals(Long.MAX_VALUE, RadixConverter.base62ConvertToLong(RadixConverter.longConvertToBase62(Long.MAX_VALUE)));
    }

    @Test
    void stringUtil() {
        assertTrue(StringUtil.isNullOrEmpty(null));
        assertTrue(StringUtil.isNullOrEmpty(" \t"));
        assertFalse(StringUtil.isNullOrEmpty(List.of()));
        assertTrue(StringUtil.isNotNullOrEmpty("a"));
        assertEquals("a", StringUtil.trimEnd("a..", "."));
        assertEquals("a..", StringUtil.trimEnd("a..", ""));
        assertEquals("abc...", StringUtil.summary("abcdef", 3));
        assertEquals("abc", StringUtil.summary("abcdef", 3, null));
        assertEquals("ab", StringUtil.summary("ab", 3));
        assertNull(StringUtil.summary(null, 3));
    }

    @Test
    void beanExtendUtils() {
        Person person = new Person("tom", null);
        Map<String, Object> all = BeanExtendUtils.beanToMap(person);
        assertTrue(all.containsKey("age"));
        assertEquals(Map.of("name", "tom"), BeanExtendUtils.beanToMap(person, true));
        assertEquals(new Person("ann", 3), BeanExtendUtils.mapToBean(Map.of("name", "ann", "age", "3"), Person.class));
        assertEquals(List.of(person), BeanExtendUtils.copyList(List.of(person), Person.class));
        assertTrue(BeanExtendUtils.copyList(null, Person.class).isEmpty());
        assertNull(BeanExtendUtils.copyBean(null, Person.class));
        Person copy = BeanExtendUtils.copyBean(person, Person.class);
        assertEquals(person, copy);
        assertNotSame(person, copy);
    }

    @Test
    void appContextUtils() {
        StaticApplicationContext context = new StaticApplicationContext();
        context.registerSingleton("person", Person.class);
        context.refresh();
        assertSame(context.getBean(Person.class), AppContextUtils.getBeanOrNew(context, Person.class));
        assertEquals(new StringBuilder().toString(), AppContextUtils.getBeanOrNew(context, StringBuilder.class).toString());
        assertThrows(RuntimeException.class, () -> AppContextUtils.getBeanOrNew(context, Integer.class));
    }
}
