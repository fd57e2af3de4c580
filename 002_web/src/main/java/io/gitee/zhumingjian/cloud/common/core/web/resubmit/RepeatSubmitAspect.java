/*
 * Intercepts each method carrying the prevent-repeat-submit annotation, resolves the arbiter that
 * annotation names from the Spring context, and lets it veto the call before the method proceeds.
 * The context arrives through setApplicationContext, which Spring calls before the bean serves
 * advice, so every lookup relies on that order.
 */
package io.gitee.zhumingjian.cloud.common.core.web.resubmit;

import io.gitee.zhumingjian.cloud.common.core.util.StringUtil;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * <p>接口重复提交切面</p>
 *
 *
 * @see PreventRepeatSubmit
 */
@Aspect
public class RepeatSubmitAspect implements ApplicationContextAware {

    private static final Logger log = LoggerFactory.getLogger(RepeatSubmitAspect.class);

    private ApplicationContext applicationContext;

    /**
     * Binds the annotation instance as an advice argument, so the around advice reads its arbiter
     * and name values directly.
     */
    @Pointcut("@annotation(preventRepeatSubmit)")
    public void pointCutNoRepeatSubmit(PreventRepeatSubmit preventRepeatSubmit) {

    }

    /**
     * <p>环绕通知</p>
     *
     * @param joinPoint 参数集合对象
     * @param preventRepeatSubmit 注解值
     * @see RepeatSubmitArbiter
     * @return 方法执行后的返回值
     * @throws Throwable 环绕通知异常
     */
    @Around(value = "pointCutNoRepeatSubmit(preventRepeatSubmit)", argNames = "joinPoint,preventRepeatSubmit")
    public Object around(ProceedingJoinPoint joinPoint, PreventRepeatSubmit preventRepeatSubmit) throws Throwable {

        // 根据配置获取防重提交仲裁者
        Class<? extends RepeatSubmitArbiter> arbiterClass = preventRepeatSubmit.arbiter();
        String beanName = preventRepeatSubmit.name();

        // A non-default class together with a non-empty name is rejected before any lookup
        // happens.
        if (arbiterClass != RepeatSubmitArbiter.class && StringUtil.isNotNullOrEmpty(beanName)) {
            throw new IllegalArgumentException("注解 PreventRepeatSubmit 中 arbiter 和 beanName 不能同时设置。");
        }

        RepeatSubmitArbiter arbiter;
        if (arbiterClass != RepeatSubmitArbiter.class) {
            // Lookup by type fails when the context holds no bean, or more than one, of that type.
            arbiter = applicationContext.getBean(arbiterClass);
        } else {
            // Both attributes left at their defaults, the interface itself and an empty name, is
            // also an error.
            if (!StringUtil.isNotNullOrEmpty(beanName)) {
                throw new IllegalArgumentException("注解 PreventRepeatSubmit 中 arbiter 和 beanName 必须设置其中一个。");
            }
            arbiter = applicationContext.getBean(beanName, RepeatSubmitArbiter.class);
        }

        // An exception thrown here propagates and the target method never runs; otherwise its
        // return value is passed through.
        arbiter.determine(joinPoint, preventRepeatSubmit);

        return joinPoint.proceed();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

}
