/*
 * Binds settings under the app.pay prefix into a Spring configuration bean whose only field holds
 * the WeChat Pay settings, which the auto-configuration reads to build one payment client per
 * entry of its info map.
 */
package io.gitee.zhumingjian.cloud.thirdparty.payment;

import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.WeChatPayProperties;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;

/**
 * 支付相关配置
 *
 */
@Data
@ConfigurationProperties(PaymentProperties.CONFIG_PREFIX)
public class PaymentProperties {
    private static final Logger log = LoggerFactory.getLogger(PaymentProperties.class);

    /**
     * 配置前缀
     */
    public static final String CONFIG_PREFIX = "app.pay";

    /**
     * 微信支付配置
     */
    @NestedConfigurationProperty
    private WeChatPayProperties wechat;

}
