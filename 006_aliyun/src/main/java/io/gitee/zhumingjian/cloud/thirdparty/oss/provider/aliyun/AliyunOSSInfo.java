package io.gitee.zhumingjian.cloud.thirdparty.oss.provider.aliyun;

import lombok.Data;

/**
 * 阿里云 OSS 连接信息
 */
@Data
public class AliyunOSSInfo {
    /**
     * 访问域名，如 oss-cn-hangzhou.aliyuncs.com
     */
    private String endpoint;

    private String accessKeyId;

    private String accessKeySecret;

    /**
     * 存储空间名称
     */
    private String bucket;
}
