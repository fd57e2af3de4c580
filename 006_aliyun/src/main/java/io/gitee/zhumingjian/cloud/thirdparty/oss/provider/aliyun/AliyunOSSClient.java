/*
 * Stores files in an Alibaba Cloud OSS bucket and builds public links to them. The constructor
 * creates a single OSS client from the endpoint and credentials in the supplied info, and every
 * upload reuses that client. Spring sets the bean name before calling afterPropertiesSet, which
 * only logs the configuration. saveFile writes a stream to the configured bucket at the option's
 * full path and turns OSS errors into the common file exceptions.
 */
package io.gitee.zhumingjian.cloud.thirdparty.oss.provider.aliyun;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.aliyun.oss.OSSException;
import com.aliyun.oss.model.ObjectMetadata;

import io.gitee.zhumingjian.cloud.common.core.file.IFileClient;
import io.gitee.zhumingjian.cloud.common.core.file.exception.FileClientException;
import io.gitee.zhumingjian.cloud.common.core.file.exception.FileExistedException;
import io.gitee.zhumingjian.cloud.common.core.file.exception.FileThirdPartyException;
import io.gitee.zhumingjian.cloud.common.core.file.exception.FileThrowableException;
import io.gitee.zhumingjian.cloud.common.core.file.option.SaveFileOption;

import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.InitializingBean;

/**
 * 阿里云 OSS 文件服务实现
 */
@SuppressWarnings("AlibabaUndefineMagicConstant")
public class AliyunOSSClient implements IFileClient, InitializingBean, BeanNameAware {

    private final static Logger log = LoggerFactory.getLogger(AliyunOSSClient.class);
    private final AliyunOSSInfo aliyunInfo;
    private final OSS ossClient;

    private String beanName;

    public AliyunOSSClient(AliyunOSSInfo ossInfo) {
        this.aliyunInfo = ossInfo;
        // The client is built as soon as the object is constructed, so a missing endpoint or
        // missing credentials show up here rather than on the first upload.
        this.ossClient = new OSSClientBuilder()
                .build(aliyunInfo.getEndpoint(), aliyunInfo.getAccessKeyId(), aliyunInfo.getAccessKeySecret());
    }

    @Override
    public void afterPropertiesSet() {
        log.debug("已添加阿里云OSS服务 @Resource(name = \"{}\")：Endpoint = {} - BucketName = {} - AccessKeyId = {}",
                beanName,
                aliyunInfo.getEndpoint(),
                aliyunInfo.getBucket(),
                aliyunInfo.getAccessKeyId());
    }

    @Override
    public void setBeanName(String name) {
        this.beanName = name;
    }

    @Override
    public void saveFile(SaveFileOption option, InputStream stream) throws FileClientException {
        final String bucketName = aliyunInfo.getBucket();
        try {
            if (option.isOverride()) { //允许覆盖，直接调用不同名称的方法
                ossClient.putObject(bucketName, option.getFullPath(), stream);
            } else {
                //禁止覆盖
                ObjectMetadata objectMetadata = new ObjectMetadata();
                // This header makes OSS reject the upload when the key already exists, and OSS
                // reports that with the error code handled below.
                objectMetadata.setHeader("x-oss-forbid-overwrite", true); // 禁止覆盖
                ossClient.putObject(bucketName, option.getFullPath(), stream, objectMetadata);
            }
        } catch (OSSException e) {
            // Calling equalsIgnoreCase on the literal means a null error code falls through to the
            // third-party branch instead of throwing.
            if ("FileAlreadyExists".equalsIgnoreCase(e.getErrorCode())) {
                throw new FileExistedException("文件已存在", option.getFullPath(), e);
            } else {
                throw new FileThirdPartyException("第三方服务异常", option.getFullPath(), e);
            }
        } catch (Exception e) {
            throw new FileThrowableException("第三方服务异常", e);
        }
    }

    @Override
    public String getAccessURI(String partUrl) {
        return "https://" + aliyunInfo.getBucket() + "." + aliyunInfo.getEndpoint() + "/" + partUrl;
    }
}
