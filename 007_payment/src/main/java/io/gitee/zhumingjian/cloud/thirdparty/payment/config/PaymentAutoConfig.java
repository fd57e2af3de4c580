/*
 * Enables binding of PaymentProperties and, when app.pay.wechat.enable is true and no other
 * manager bean exists, builds a WeChatPayServiceManager. For each named entry in the wechat info
 * map it loads the merchant's private key, registers the merchant with a shared
 * CertificatesManager, builds a signing and validating HTTP client, and stores a WeChatPayService
 * under that entry's name. An entry whose setup throws is logged and left out, so startup
 * continues with the rest.
 */
package io.gitee.zhumingjian.cloud.thirdparty.payment.config;

import com.wechat.pay.contrib.apache.httpclient.WechatPayHttpClientBuilder;
import com.wechat.pay.contrib.apache.httpclient.auth.PrivateKeySigner;
import com.wechat.pay.contrib.apache.httpclient.auth.WechatPay2Credentials;
import com.wechat.pay.contrib.apache.httpclient.auth.WechatPay2Validator;
import com.wechat.pay.contrib.apache.httpclient.cert.CertificatesManager;

import io.gitee.zhumingjian.cloud.common.core.util.EncryptUtil;
import io.gitee.zhumingjian.cloud.thirdparty.payment.PaymentProperties;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.WeChatPayInfo;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.WeChatPayService;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.WeChatPayServiceManager;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.ResourceUtils;

/**
 * 支付自动配置类
 *
 */
@EnableConfigurationProperties(PaymentProperties.class)
public class PaymentAutoConfig {

    private static final Logger log = LoggerFactory.getLogger(PaymentAutoConfig.class);

    private PaymentProperties properties;

    @Autowired
    public void setProperties(PaymentProperties properties) {
        this.properties = properties;
    }

    /**
     * 创建微信支付服务管理器
     * @return WeChatPayServiceManager
     */
    @Bean
    @ConditionalOnMissingBean(WeChatPayServiceManager.class)
    @ConditionalOnProperty(name = "app.pay.wechat.enable", havingValue = "true")
    public WeChatPayServiceManager weChatPayServiceManager() {
        Map<String, WeChatPayService> serviceMap = new HashMap<>();
        // The manager keeps this same map reference, so services put into it during the loop below
        // are visible through the returned manager.
        WeChatPayServiceManager weChatPayServiceManager = new WeChatPayServiceManager(serviceMap);

        // One certificate manager instance holds every merchant's credentials and is handed to
        // each service, which later asks it for that merchant's verifier.
        CertificatesManager certificatesManager = CertificatesManager.getInstance();
        // 1.属性配置文件中获取WeChatPayInfo对象
        Map<String, WeChatPayInfo> infoMap = properties.getWechat().getInfo();
        // 2.循环配置WeChatService
        infoMap.forEach((name, info) -> {
            String mchId = info.getMchId();
            if (serviceMap.get(name) != null) {
                throw new RuntimeException("名为【" + name + "】的WeChatService已经存在，merchantId = "
                        + mchId);
            }
            // A path such as classpath:cert/key.pem has the classpath: prefix stripped and is read
            // as the resource cert/key.pem; any other path is opened as a local file, and the
            // stream is closed by try-with-resources.
            try (InputStream inputStream = info.getPrivateKeyPath().startsWith(ResourceUtils.CLASSPATH_URL_PREFIX)
                    ? new ClassPathResource(info.getPrivateKeyPath().substring(ResourceUtils.CLASSPATH_URL_PREFIX
                    .length())).getInputStream()
                    : new FileInputStream(info.getPrivateKeyPath())) {
                byte[] bytes = inputStream.readAllBytes();
                PrivateKey privateKey = EncryptUtil.getPrivateKey("RSA", bytes);
                // The merchant has to be registered here before getVerifier is called just below,
                // because the verifier is looked up by this mchId; the API v3 key goes in as UTF-8
                // bytes.
                certificatesManager.putMerchant(mchId,
                        new WechatPay2Credentials(mchId, new PrivateKeySigner(info.getMchSerialNo(), privateKey)),
                        info.getApiV3Key().getBytes(StandardCharsets.UTF_8));

                // Requests from this client are signed with the merchant key and serial number,
                // and responses are checked with the merchant's verifier.
                WechatPayHttpClientBuilder builder = WechatPayHttpClientBuilder.create()
                        .withMerchant(mchId, info.getMchSerialNo(), privateKey)
                        .withValidator(new WechatPay2Validator(certificatesManager.getVerifier(mchId)));
                WeChatPayService weChatPayService = new WeChatPayService(builder.build(), info, certificatesManager);
                serviceMap.put(name, weChatPayService);
                log.info("已配置微信支付客户端，merchantId = {}", mchId);

            } catch (Exception exception) {
                // Any failure, such as a missing key file or an unparsable key, is only logged, so
                // this name never reaches the map and later lookups of it fail in the manager.
                log.error("配置微信支付客户端失败，merchantId = {}：", mchId, exception);
            }
        });
        return weChatPayServiceManager;
    }
}
