package io.gitee.zhumingjian.cloud.common.core.web.exception;

/**
 * <p>重复提交异常</p>
 *
 * <p>由使用者实现的 {@link io.gitee.zhumingjian.cloud.common.core.web.resubmit.RepeatSubmitArbiter} 在判定重复提交时抛出</p>
 */
public class RepeatSubmitException extends RuntimeException {
    public RepeatSubmitException(String message) {
        super(message);
    }
}
