package io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.callback;

import lombok.Data;

/**
 * 微信支付回调通知参数
 *
 */
@Data
public class WeChatPayCallBackRequest {
    private Resource resource;

    /**
     * 通知数据，ciphertext为AES-256-GCM加密的内容
     */
    @Data
    public static class Resource {
        private String associated_data;
        private String nonce;
        private String ciphertext;
    }
}
