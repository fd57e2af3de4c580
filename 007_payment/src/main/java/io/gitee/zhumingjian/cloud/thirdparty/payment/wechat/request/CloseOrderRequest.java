/*
 * Request body naming the order to close by its merchant order number.
 */
package io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.request;

import lombok.Data;

@Data
public class CloseOrderRequest {

    private String out_trade_no;
}
