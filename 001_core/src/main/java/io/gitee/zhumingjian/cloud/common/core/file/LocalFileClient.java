/*
 * Saves an upload on the local file system at the option's full path and returns access paths
 * unchanged. saveFile creates any missing parent folders, then copies the stream, turning each
 * failure into a distinct FileClientException subtype.
 */
package io.gitee.zhumingjian.cloud.common.core.file;

import io.gitee.zhumingjian.cloud.common.core.file.exception.FileClientException;
import io.gitee.zhumingjian.cloud.common.core.file.exception.FileCreateException;
import io.gitee.zhumingjian.cloud.common.core.file.exception.FileExistedException;
import io.gitee.zhumingjian.cloud.common.core.file.exception.FileThrowableException;
import io.gitee.zhumingjian.cloud.common.core.file.option.SaveFileOption;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * @Desc 本地文件客户端
 */
public class LocalFileClient implements IFileClient {
    @Override
    public void saveFile(SaveFileOption option, InputStream stream) throws FileClientException {
        Path fullPath = Path.of(option.getFullPath());
        Path parent = fullPath.getParent();
        // createDirectories makes every missing level in one call; its failure becomes
        // FileCreateException with the absolute folder path.
        if (!Files.exists(parent)) {
            try {
                Files.createDirectories(parent);
            } catch (IOException e) {
                throw new FileCreateException("文件夹创建失败", parent.toAbsolutePath().toString(), e);
            }
        }
        // Files.copy leaves the stream open, so closing it is the caller's job.
        try {
            if (option.isOverride()) {
                Files.copy(stream, fullPath, StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.copy(stream, fullPath);
            }
        } catch (FileAlreadyExistsException e) {
            throw new FileExistedException("文件已存在", fullPath.toAbsolutePath().toString(), e);
        } catch (IOException e) {
            throw new FileThrowableException(String.format("文件【%s】保存失败", fullPath), e);
        }
    }

    @Override
    public String getAccessURI(String partUrl) {
        // Local paths need no mapping, so the partial URL is returned as is.
        return partUrl;
    }
}
