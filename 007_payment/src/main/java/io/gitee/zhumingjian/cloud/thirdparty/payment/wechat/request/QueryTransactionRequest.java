/*
 * Lombok data holder with two order identifiers for a transaction query.
 */
package io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.request;

import lombok.Data;

@Data
public class QueryTransactionRequest {
    private String transaction_id;
    private String out_trade_no;
}
