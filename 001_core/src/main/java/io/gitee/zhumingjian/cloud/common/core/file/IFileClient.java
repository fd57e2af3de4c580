package io.gitee.zhumingjian.cloud.common.core.file;

import io.gitee.zhumingjian.cloud.common.core.file.exception.FileClientException;
import io.gitee.zhumingjian.cloud.common.core.file.option.SaveFileOption;

import java.io.InputStream;

/**
 * @Desc 文件传输客户端
 */
public interface IFileClient {
    /**
     * 保存文件
     *
     * @param option 文件保存参数
     * @param in     文件流
     * @throws FileClientException 文件保存失败
     */
    void saveFile(SaveFileOption option, InputStream in) throws FileClientException;

    /**
     * 获取服务器显示的文件访问地址
     *
     * @param partUrl 访问地址的偏置 (domain(C:\a.png) -》 http://demo(/)/a.png)
     * @return 文件访问地址
     */
    String getAccessURI(String partUrl);
}
