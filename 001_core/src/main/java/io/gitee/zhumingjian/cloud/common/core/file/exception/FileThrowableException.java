/*
 * General failure that LocalFileClient throws when a copy fails with an IOException; unlike its
 * siblings, its four-argument constructor keeps the base order, cause before path.
 */
package io.gitee.zhumingjian.cloud.common.core.file.exception;

/**
 * @Desc 文件异常
 */
public class FileThrowableException extends FileClientException {
    public FileThrowableException(String message) {
        super(message);
    }

    public FileThrowableException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileThrowableException(String message, String path) {
        super(message, path);
    }

    public FileThrowableException(String message, Throwable cause, String path) {
        super(message, cause, path);
    }
}
