/*
 * Lombok data holder carrying one merchant refund number for a refund query.
 */
package io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.request;

import lombok.Data;

@Data
public class QueryRefundRequest {
    private String out_refund_no;
}
