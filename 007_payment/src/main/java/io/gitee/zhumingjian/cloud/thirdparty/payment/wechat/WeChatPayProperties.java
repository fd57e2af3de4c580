package io.gitee.zhumingjian.cloud.thirdparty.payment.wechat;

import java.util.Map;

import lombok.Data;

/**
 * 微信支付配置，绑定自 app.pay.wechat
 *
 */
@Data
public class WeChatPayProperties {

    /**
     * 是否启用微信支付（app.pay.wechat.enable）
     */
    private boolean enable;

    /**
     * 商户配置，key为服务名称，通过 WeChatPayServiceManager#getWeChatPayService(name) 获取
     */
    private Map<String, WeChatPayInfo> info;
}
