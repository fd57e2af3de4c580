package io.gitee.zhumingjian.cloud.common.core.exception;

/**
 * @Desc Json转换异常
 */
public class JsonException extends RuntimeException {
    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
