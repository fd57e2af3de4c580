/*
 * Checked base for every file-client failure, with an optional path exposed by Lombok through
 * getPath; constructors without a path leave it null.
 */
package io.gitee.zhumingjian.cloud.common.core.file.exception;

import lombok.Getter;

/**
 * @Desc 文件客户端运行错误异常
 */
@Getter
public abstract class FileClientException extends Exception {
    private final String path;

    public FileClientException(String message) {
        super(message);
        this.path = null;
    }

    public FileClientException(String message, Throwable cause) {
        super(message, cause);
        this.path = null;
    }

    public FileClientException(String message, String path) {
        super(message);
        this.path = path;
    }

    public FileClientException(String message, Throwable cause, String path) {
        super(message, cause);
        this.path = path;
    }
}
