/*
 * Converts non-negative longs to and from base-62 text, reading each character's index in one
 * shared table as its digit value, so 125 becomes "21" and back.
 */
package io.gitee.zhumingjian.cloud.common.core.util;

/**
 * 进制转换工具类
 * 
 * 该类提供了将长整型数字转换为Base62编码字符串的方法，
 * 以及将Base62编码字符串转换回长整型数字的方法功能
 */
public class RadixConverter {

  /**
   * Base62字符集，用于进制转换。
   * 包含0-9、a-z和A-Z共62个字符。
   */
  private static final String BASE62_CHARACTERS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

  /**
   * 将长整型数字转换为Base62编码的字符串
   * 
   * @param target 需要转换的长整型数字
   * @return Base62编码的字符串表示
   */
  public static String longConvertToBase62(long target) {
    if (target == 0) {
      // Zero needs its own case because the loop below would not run and would return empty text.
      return "" + BASE62_CHARACTERS.charAt(0);
    }
    StringBuilder base62String = new StringBuilder();
    while (target > 0) {
      int remainder = (int) (target % 62);
      // Digits come out least significant first, so each goes at the front: 125 yields 1, then 2,
      // giving "21".
      base62String.insert(0, BASE62_CHARACTERS.charAt(remainder));
      target = target / 62;
    }
    return base62String.toString();
  }

  /**
   * 将Base62编码的字符串转换为长整型数字
   * 
   * @param base62 Base62编码的字符串
   * @return 转换后的长整型数字
   */
  public static long base62ConvertToLong(String base62) {
    long result = 0;
    int base = BASE62_CHARACTERS.length();
    for (int i = 0; i < base62.length(); i++) {
      char currentChar = base62.charAt(i);
      int charIndex = BASE62_CHARACTERS.indexOf(currentChar);
      // Horner's rule: for "21", 0*62+2 = 2, then 2*62+1 = 125.
      result = result * base + charIndex;
    }
    return result;
  }
}
