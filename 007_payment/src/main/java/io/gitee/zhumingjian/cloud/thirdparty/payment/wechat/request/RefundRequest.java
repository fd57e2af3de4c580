/*
 * Lombok-generated mutable holder for a refund request, with top-level identifiers, reason and
 * callback URL, plus nested objects for amounts, per-account splits and goods lines.
 */
package io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.request;

import java.util.List;

import lombok.Data;

@Data
public class RefundRequest {

    private String transaction_id;
    private String out_trade_no;
    private String out_refund_no;
    private String reason;
    private String notify_url;
    private String funds_account;
    private Amount amount;
    /**
     * Lists here and in Amount stay null until set, because Lombok accessors don't create them.
     */
    private List<GoodsDetail> goods_detail;

    @Data
    public static class Amount {
        private Integer total;
        /**
         * Currency starts as CNY and changes only if a setter replaces it.
         */
        private String currency = "CNY";
        private Integer refund;
        private List<From> from;
    }

    @Data
    public static class From {
        private String account;
        private Integer amount;
    }

    @Data
    public static class GoodsDetail {
        private String merchant_goods_id;
        private String wechatpay_goods_id;
        private String goods_name;
        private Integer unit_price;
        private Integer refund_amount;
        private Integer refund_quantity;

    }

}
