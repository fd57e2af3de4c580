package io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.response;

/**
 * 关闭订单响应。
 *
 */
public class CloseOrderResponse extends WeChatPayErrorResponse {

}
