package io.gitee.zhumingjian.cloud.common.core.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;

/**
 * 应用程序上下文工具类，提供在Spring上下文中获取或创建Bean的便捷方法。
 * <p>
 * 该工具类封装了Spring应用上下文的部分功能，提供统一的方式来获取Spring管理的Bean实例，
 * 或在Bean实例不存在时通过反射创建新实例。这对于需要在静态方法或非Spring托管的代码中
 * 获取Spring Bean或创建对象的场景特别有用。
 * </p>
 */
public final class AppContextUtils {
  private static final Logger log = LoggerFactory.getLogger(AppContextUtils.class);

  /**
   * 从Spring应用上下文中获取指定类型的Bean，如果Bean不存在则通过反射创建新实例。
   * <p>
   * 该方法首先尝试从Spring应用上下文中获取Bean，如果Bean不存在或获取失败，
   * 则通过指定类的无参构造函数创建新实例。这种方式既利用了Spring的依赖注入能力，
   * 又确保了在Bean不存在时仍能返回有效的实例。
   * </p>
   *
   * @param context Spring应用上下文，用于获取Bean
   * @param clz 需要获取的Bean的类型
   * @param <T> 泛型类型，与clz参数的类型相匹配
   * @return 从Spring上下文中获取的Bean实例，或通过反射创建的新实例
   * @throws RuntimeException 如果无法通过反射创建实例（如类没有默认构造函数或反射访问权限问题）
   */
  public static <T> T getBeanOrNew(ApplicationContext context, Class<T> clz) {
    // getBean(Class) throws a BeansException both when no bean of this type exists and when more
    // than one does, so either case falls through to reflection; a null context is not caught
    // here.
    try {
      // 尝试首先从Spring上下文中获取Bean
      return context.getBean(clz);
    } catch (BeansException beansException) {
      // The reflected instance is not registered in the context and gets no injection, so every
      // call builds a fresh object that needs a reachable no-arg constructor.
      try {
        // 如果Bean不存在，则通过反射创建新实例
        return clz.getDeclaredConstructor().newInstance();
      } catch (Exception e) {
        // 如果创建实例也失败，则抛出运行时异常
        throw new RuntimeException("Failed to create instance through create static method.", e);
      }
    }
  }

  /**
   * 私有构造函数，防止工具类被实例化。
   * <p>
   * 该类的所有方法都是静态的，因此不需要创建实例。通过私有构造函数和抛出异常
   * 的方式确保该类不会被意外实例化。
   * </p>
   */
  private AppContextUtils() {
    // 防止实例化
    throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
  }
}
