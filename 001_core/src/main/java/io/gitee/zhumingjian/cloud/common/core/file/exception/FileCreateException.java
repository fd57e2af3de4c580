package io.gitee.zhumingjian.cloud.common.core.file.exception;

/**
 * @Desc 文件（夹）创建异常
 */
public class FileCreateException extends FileClientException {
    /**
     * Takes message, path, cause but passes them to the base as message, cause, path.
     */
    public FileCreateException(String message, String path, Throwable cause) {
        super(message, cause, path);
    }
}
