/*
 * Response to creating a native order: adds one string field to the inherited error fields, with
 * equality covering both.
 */
package io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.response;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 创建native订单响应。
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
public class CreateNativeOrderResponse extends WeChatPayErrorResponse {
    /**
     * Lombok derives getCode_url and setCode_url from this snake_case name.
     */
    private String code_url;
}
