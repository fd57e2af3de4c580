/*
 * Every constructor forwards to FileClientException; the four-argument form takes the path before
 * the cause and swaps them when calling super.
 */
package io.gitee.zhumingjian.cloud.common.core.file.exception;

/**
 * @Desc 第三方文件错误
 */
public class FileThirdPartyException extends FileClientException {
    public FileThirdPartyException(String message) {
        super(message);
    }

    public FileThirdPartyException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileThirdPartyException(String message, String path) {
        super(message, path);
    }

    public FileThirdPartyException(String message, String path, Throwable cause) {
        super(message, cause, path);
    }
}
