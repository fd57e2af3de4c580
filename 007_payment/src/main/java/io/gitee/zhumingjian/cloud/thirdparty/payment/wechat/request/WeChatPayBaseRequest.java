/*
 * Lombok data holder for appid and mchid with generated accessors.
 */
package io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.request;

import lombok.Data;

@Data
public class WeChatPayBaseRequest {
    private String appid;
    private String mchid;
}
