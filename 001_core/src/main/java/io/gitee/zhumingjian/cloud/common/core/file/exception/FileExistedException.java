/*
 * Marks a save target that already exists; each constructor only forwards to the base, and the
 * four-argument form takes the path before the cause.
 */
package io.gitee.zhumingjian.cloud.common.core.file.exception;

/**
 * @Desc 文件存在异常
 */
public class FileExistedException extends FileClientException {
    public FileExistedException(String message) {
        super(message);
    }

    public FileExistedException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileExistedException(String message, String path) {
        super(message, path);
    }

    public FileExistedException(String message, String path, Throwable cause) {
        super(message, cause, path);
    }
}
