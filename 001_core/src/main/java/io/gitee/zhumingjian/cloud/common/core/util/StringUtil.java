package io.gitee.zhumingjian.cloud.common.core.util;

import cn.hutool.core.util.StrUtil;

/**
 * StringUtil 是一个提供字符串操作扩展方法的工具类。
 * 该类基于 cn.hutool.core.util.StrUtil 提供简单易用的字符串处理方法。
 */
public class StringUtil {
  
  /**
   * 判断对象是否为空或空白字符串。
   * 
   * @param target 需要检查的对象
   * @return 如果对象为空或空白字符串则返回 true，否则返回 false
   * @see StrUtil#isBlankIfStr(Object)
   */
  public static boolean isNullOrEmpty(final Object target) {
    // Null, or a CharSequence that is empty or whitespace only, counts as blank; any other
    // non-null object counts as not blank, even an empty collection.
    return StrUtil.isBlankIfStr(target);
  }

  /**
   * 判断对象是否不为空且不是空白字符串。
   * 
   * @param target 需要检查的对象
   * @return 如果对象不为空且不是空白字符串则返回 true，否则返回 false
   * @see StrUtil#isBlankIfStr(Object)
   */
  public static boolean isNotNullOrEmpty(final Object target) {
    return !StrUtil.isBlankIfStr(target);
  }

  /**
   * 移除字符串末尾的指定后缀。
   * 持续移除末尾的指定后缀直到字符串不再以该后缀结尾；后缀为空时原样返回。
   * 
   * @param inStr 输入的原始字符串
   * @param suffix 需要移除的后缀字符串
   * @return 移除指定后缀后的字符串
   */
  public static String trimEnd(String inStr, String suffix) {
    // The empty-suffix check is required because every string ends with "", so the loop would
    // otherwise never end. For example, ("a..", ".") gives "a". A null argument throws
    // NullPointerException.
    while (!suffix.isEmpty() && inStr.endsWith(suffix)) {
      inStr = inStr.substring(0, inStr.length() - suffix.length());
    }
    return inStr;
  }

  /**
   * 对字符串进行摘要处理，保留指定长度。
   * 默认后缀为省略号。
   * 
   * @param text 需要处理的原始字符串
   * @param num 需要保留的字符数量
   * @return 处理后的摘要字符串
   */
  public static String summary(String text, int num) {
    return summary(text, num, "...");
  }

  /**
   * 对字符串进行摘要处理，保留指定长度并自定义后缀。
   * 
   * @param text 需要处理的原始字符串
   * @param num 需要保留的字符数量
   * @param suffix 自定义的后缀字符串，若为null则视为空字符串
   * @return 处理后的摘要字符串，若原字符串长度不超过指定长度则返回原字符串
   */
  public static String summary(String text, int num, String suffix) {
    if (suffix == null) {
      suffix = "";
    }
    // num counts UTF-16 chars and the suffix is added after them, so the result is num plus the
    // suffix length; a null text is returned as null.
    if (text != null && text.length() > num) {
      return text.substring(0, num) + suffix;
    } else {
      return text;
    }
  }
}
