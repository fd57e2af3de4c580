package io.gitee.zhumingjian.cloud.thirdparty.payment.wechat;

import lombok.Data;

/**
 * 微信支付相关信息(单个商户)
 *
 */
@Data
public class WeChatPayInfo {

    /**
     * 微信的merchantId
     */
    private String mchId;

    /**
     * 微信公众号或者小程序appId
     */
    private String appId;

    /**
     * 微信支付私钥证书序号
     */
    private String mchSerialNo;

    /**
     * 微信支付证书的apiV3Key(APIv3密钥)
     */
    private String apiV3Key;

    /**
     * 微信支付私钥证书路径：
     * 1. 如果路径前缀为classpath:，代表取resources下的资源；
     * 2. 否则取服务器本地的绝对路径；
     */
    private String privateKeyPath;

}
