/*
 * Compares an uploaded file's byte count with a limit expressed in a size unit.
 */
package io.gitee.zhumingjian.cloud.common.core.web.util;

import io.gitee.zhumingjian.cloud.common.core.file.util.FileSizeUnit;

import org.springframework.web.multipart.MultipartFile;

/**
 * <p>这里简单介绍一下，FileUtil：提供处理文件相关的工具方法</p>
 */
public class FileUtil {

    /**
     * Uses a strict comparison, so a file whose size equals the converted limit is not over size.
     */
    public static boolean isOverSize(MultipartFile file,long acceptSize,FileSizeUnit unit) {
        // 将允许的文件大小转换为字节
        long maxSizeInBytes = unit.toBytes(acceptSize);

        // 获取上传文件的大小
        long fileSizeInBytes = file.getSize();

        // 判断文件是否超过大小限制
        return fileSizeInBytes > maxSizeInBytes;
    }
}
