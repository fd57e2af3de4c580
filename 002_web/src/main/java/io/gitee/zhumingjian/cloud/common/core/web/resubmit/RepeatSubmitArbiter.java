package io.gitee.zhumingjian.cloud.common.core.web.resubmit;

import io.gitee.zhumingjian.cloud.common.core.web.exception.RepeatSubmitException;

import org.aspectj.lang.JoinPoint;

/**
 * <p>防重提交仲裁者</p>
 *
 * <p>需要使用者根据业务来实现该接口，并交给 Spring 管理,
 * 配合 {@link PreventRepeatSubmit#name()}/{@link PreventRepeatSubmit#arbiter()} 来搭配使用进行指定</p>
 *
 *
 * @see PreventRepeatSubmit
 * @see PreventRepeatSubmit#name()
 * @see PreventRepeatSubmit#arbiter()
 * @see FunctionalInterface
 */
@FunctionalInterface
public interface RepeatSubmitArbiter {

    /**
     * <p>判定是否重复提交</p>
     *
     * <p>该方法前，会经过{@link RepeatSubmitAspect#around(org.aspectj.lang.ProceedingJoinPoint, PreventRepeatSubmit)}的逻辑处理
     * 判断注解是否有值。</p>
     * <p>该方法是在进入到环绕通知方法后，还未执行 {@link org.aspectj.lang.ProceedingJoinPoint#proceed()}之前被触发</p>
     * <p>使用者在该方法中实现防重提交的判断逻辑</p>
     * <p>在判断逻辑中，需要根据注解上的值来判断是否重复提交。若重复提交了，则抛出{@link RepeatSubmitException}</p>
     * <p>​需保证抛出的异常是自定义的异常({@link RepeatSubmitException})或其子类，因为
     * 由于环绕通知只能抛出 {@link Throwable} ，则没办法确切的知晓是哪个异常，所以 {@link RepeatSubmitException} 只允许是该类或其子类</p>
     *
     * @param joinPoint 参数集合对象（获取ip、userId等参数使用）
     * @param preventRepeatSubmit 注解值
     * @throws RepeatSubmitException 如果此方法判定当前请求时重复请求，则抛出该异常
     * @see PreventRepeatSubmit
     */
    void determine(JoinPoint joinPoint,PreventRepeatSubmit preventRepeatSubmit) throws RepeatSubmitException;
}
