/*
 * Carries a refund result's identifiers, channel, receiving account, times, status and funds
 * account as unparsed strings, alongside the error fields inherited from WeChatPayErrorResponse.
 */
package io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.response;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode(callSuper = true)
public class RefundResponse extends WeChatPayErrorResponse{
    private String refund_id;
    private String out_refund_no;
    private String transaction_id;
    private String out_trade_no;
    private String channel;
    private String user_received_account;
    private String success_time;
    private String create_time;
    private String status;
    private String funds_account;
}
