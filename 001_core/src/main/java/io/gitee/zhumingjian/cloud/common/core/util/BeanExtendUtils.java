package io.gitee.zhumingjian.cloud.common.core.util;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bean扩展工具类，提供Java Bean与Map、List之间的转换功能。
 * <p>
 * 该工具类基于Hutool的BeanUtil，提供了Bean与Map互相转换、复制属性、列表复制等常用操作。
 * 作为BeanUtil的扩展，增加了一些便捷方法，简化常见的Bean操作场景。
 * </p>
 */
public final class BeanExtendUtils {
  /**
   * 将JavaBean转换为Map结构。
   *
   * @param bean 需要转换的JavaBean对象
   * @param ignoreNull 是否忽略null值的属性
   * @return 转换后的Map对象，键为属性名，值为属性值
   */
  public static Map<String, Object> beanToMap(final Object bean, boolean ignoreNull) {
    // A HashMap keeps no property order, so callers must not rely on key order.
    Map<String, Object> resultMap = new HashMap<>();
    // The third argument false keeps property names as they are instead of converting them to
    // underscore case; ignoreNull drops properties whose value is null.
    BeanUtil.beanToMap(bean, resultMap, false, ignoreNull);
    return resultMap;
  }

  /**
   * 将JavaBean转换为Map结构，不忽略null值。
   *
   * @param bean 需要转换的JavaBean对象
   * @return 转换后的Map对象，包含所有属性，包括null值
   */
  public static Map<String, Object> beanToMap(final Object bean) {
    return beanToMap(bean, false);
  }

  /**
   * 将Map转换为指定类型的JavaBean。
   *
   * @param map 源数据Map
   * @param beanType 目标JavaBean类型
   * @param <T> 泛型参数，与beanType类型一致
   * @return 转换后的JavaBean实例
   */
  public static <T> T mapToBean(Map<String, Object> map, Class<T> beanType) {
    // CopyOptions.create() applies Hutool's default copy options, with no field mapping or ignore
    // rules.
    return BeanUtil.toBean(map, beanType, CopyOptions.create());
  }

  /**
   * 将包含指定类型元素的列表复制到新类型的列表。
   *
   * @param list 源列表
   * @param clazz 目标元素类型
   * @param <R> 源元素类型
   * @param <T> 目标元素类型
   * @return 复制后的新列表，如果源列表为空则返回空列表
   */
  public static <R, T> List<T> copyList(List<R> list, Class<T> clazz) {
    // Null and empty input both return Collections.emptyList(), which is immutable; adding to the
    // result throws UnsupportedOperationException.
    if (list == null || list.isEmpty()) {
      return Collections.emptyList();
    }
    return BeanUtil.copyToList(list, clazz);
  }

  /**
   * 将源对象的属性复制到目标类型的新对象中。
   *
   * @param source 源对象
   * @param clazz 目标对象类型
   * @param <R> 源对象类型
   * @param <T> 目标对象类型
   * @return 复制后的新目标对象，如果源对象为null则返回null
   */
  public static <R, T> T copyBean(R source, Class<T> clazz) {
    // A null source gives null, not an empty target instance, so callers must still null-check the
    // result.
    if (source == null) {
      return null;
    }
    return BeanUtil.toBean(source, clazz);
  }

  /**
   * 私有构造函数，防止工具类被实例化。
   * <p>
   * 该类的所有方法都是静态的，因此不需要创建实例。通过私有构造函数和抛出异常
   * 的方式确保该类不会被意外实例化。
   * </p>
   */
  private BeanExtendUtils() {
    // 防止实例化
    throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
  }
}
