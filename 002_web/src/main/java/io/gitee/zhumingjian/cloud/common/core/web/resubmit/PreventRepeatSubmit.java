package io.gitee.zhumingjian.cloud.common.core.web.resubmit;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>表示接口防重提交</p>
 *
 * <p><strong>实现</strong></p>
 * <p>​ 该注解需要搭配 {@link RepeatSubmitArbiter} 来实现，需要在你的业务中实现个实现类，并交给 Spring 管理，然后通过注解参数来指定,如果使用{@link #arbiter()} 参数，
 * 则必须保证 Spring 容器中该类型仅有一个 </p>
 *
 *
 * @see RepeatSubmitAspect
 * @see Target
 * @see Retention
 * @see Documented
 *
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PreventRepeatSubmit {

    /**
     * <p>指定仲裁者类</p>
     * <p>​ 使用该属性指定的类必须存在 Spring 容器中</p>
     *
     * <p><strong>注意</strong></p>
     * ⚠️ 不能与 {@link #name}同时配置，否则会抛出异常
     *
     * @return 仲裁者 class
     * @see RepeatSubmitArbiter
     */
    Class<? extends RepeatSubmitArbiter>arbiter() default RepeatSubmitArbiter.class;

    /**
     * <p>指定仲裁者 Bean 名称</p>
     * <p>使用该属性配置时，表示交给 Spring 容器根据名称选择</p>
     *
     * <p><strong>注意</strong></p>
     * ⚠️ 不能与 {@link #arbiter()}同时配置，否则会抛出异常
     *
     * @return bean name
     */
    String name() default "";

}
