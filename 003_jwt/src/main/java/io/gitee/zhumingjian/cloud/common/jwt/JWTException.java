package io.gitee.zhumingjian.cloud.common.jwt;

/**
 * JWT签发或校验异常
 */
public class JWTException extends RuntimeException {
    public JWTException(String message) {
        super(message);
    }

    public JWTException(String message, Throwable cause) {
        super(message, cause);
    }
}
