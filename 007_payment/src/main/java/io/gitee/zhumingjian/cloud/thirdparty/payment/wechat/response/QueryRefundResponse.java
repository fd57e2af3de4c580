package io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.response;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality and hash code include the inherited error fields, so two responses with the same refund
 * data but different error content are not equal. Every number is a boxed Integer, so a key
 * missing from the response stays null instead of reading as 0.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class QueryRefundResponse extends WeChatPayErrorResponse {

    /**
     * 微信支付退款号<br />
     *     示例值:202105152000999
     */
    private String refund_id;

    /**
     * 商户退款单号<br />
     *     示例值:202105151728999
     */
    private String out_refund_no;

    /**
     * 微信支付订单号<br />
     *     示例值:20210101234475741
     */
    private String transaction_id;

    /**
     * 商户订单号<br />
     *     示例值:25843974859
     */
    private String out_trade_no;

    /**
     * 退款渠道<br />
     *     示例值:ORIGINAL<br />
     *     可选取值：<br />
     *     ORIGINAL：原路退款<br />
     *     BALANCE：退回到余额<br />
     *     OTHER_BALANCE：原账户异常退到其他余额账户<br />
     *     OTHER_BANKCARD：原银行卡异常退到其他银行卡
     */
    private String channel;

    /**
     * 取当前退款单的退款入账方<br />
     *     示例值:招商银行信用卡0403<br />
     *     1）  退回银行卡：<br />
     *     {银行名称}{卡类型}{卡尾号}<br />
     *     2）  退回支付用户零钱:<br />
     *     支付用户零钱<br />
     *     3） 退还商户:<br />
     *     商户余额<br />
     *     4） 退回支付用户零钱通:<br />
     *     支付用户零钱通
     */
    private String user_received_account;

    /**
     * 退款成功时间<br />
     *     示例值:2021-05-15T18:34:56+08:00
     */
    private String success_time;

    /**
     * 退款创建时间<br />
     *     示例值:2021-05-20T08:34:56+08:00
     */
    private String create_time;

    /**
     * 退款状态<br />
     *     示例值:SUCCESS<br />
     *     可选取值:<br />
     *     SUCCESS：退款成功<br />
     *     CLOSED：退款关闭<br />
     *     PROCESSING：退款处理中<br />
     *     ABNORMAL：退款异常
     *     <br />
     *     申请退款之后，退款原路返回的过程中，状态为PROCESSING；退款到账后，状态变为SUCCESS；若有退款直接结转手续费的渠道，手续费会被直接扣除，状态变为SUCCESS；若退款因异常而终止，状态为ABNORMAL。
     *     <br />
     *     没有条件实现原路退款或商户指定了非原路退款的，退款至用户账户（可能是零钱、零钱通或者银行卡），状态直接变为SUCCESS，退款入账信息会提示退款到账的账户。
     */
    private String status;

    /**
     * 资金账户<br />
     *     示例值:UNSETTLED<br />
     *     可选取值:<br />
     *     UNSETTLED : 未结算资金<br />
     *     AVAILABLE : 可用余额<br />
     *     UNAVAILABLE : 不可用余额<br />
     *     OPERATION : 运营户<br />
     *     BASIC : 基本账户（含可用余额和不可用余额）
     */
    private String funds_account;

    /**
     * 金额<br />
     * 订单金额信息
     */
    private Amount amount;

    /**
     * 优惠退款功能<br />
     *     说明：<br />
     *     字段名：优惠退款信息<br />
     *     变量名：promotion_detail<br />
     *     是否必填：否<br />
     *     变量属性：Array[PromotionDetail]<br />
     *     描述：<br />
     *     例如：券或者单品优惠活动，则返回本字段
     */
    private List<PromotionDetail> promotion_detail;

    /**
     * promotion_detail is optional and comes back only for coupons or item discounts, so callers
     * must allow for null. The class is static so it can be created without an enclosing response.
     */
    @Data
    public static class PromotionDetail {
        /**
         * 券ID<br />
         *     示例值:109519
         */
        private String promotion_id;

        /**
         * 优惠范围<br />
         *     示例值:GLOBAL<br />
         *     可选取值:<br />
         *     GLOBAL：全场代金券<br />
         *     SINGLE：单品优惠
         */
        private String scope;

        /**
         * 优惠类型<br />
         *     示例值:COUPON<br />
         *     可选取值：<br />
         *     CASH：充值送代金券<br />
         *     NOCASH：预充值
         */
        private String type;

        /**
         * 优惠券面额<br />
         *     示例值:5
         */
        private Integer amount;

        /**
         * 优惠退款金额<br />
         *     说明：退款金额<br />
         *     示例值:5
         */
        private Integer refund_amount;

        /**
         * 商品列表<br />
         *     说明：单品列表信息
         */
        private List<GoodsDetail> goods_detail;

        /**
         * goods_detail can likewise be null. refund_amount here is per item and separate from the
         * refund_amount of the enclosing promotion.
         */
        @Data
        public static class GoodsDetail {
            /**
             * 商户商品编码<br />
             *     示例值:10293191
             */
            private String merchant_goods_id;

            /**
             * 微信支付商品编码<br />
             *     示例值:16900981
             */
            private String wechatpay_goods_id;

            /**
             * 商品名称<br />
             *     示例值:爆米花
             */
            private String goods_name;

            /**
             * 商品单价<br />
             *     示例值:78
             */
            private Integer unit_price;

            /**
             * 商品退款金额<br />
             *     示例值:3
             */
            private Integer refund_amount;

            /**
             * 商品退货数量<br />
             *     示例值:1
             */
            private Integer refund_quantity;
        }
    }

    /**
     * currency starts as CNY and keeps that value unless another is set, while the other amounts
     * stay null when absent. from may be null or empty, so check it before adding up the funding
     * amounts.
     */
    @Data
    public static class Amount {
        /**
         * 原订单金额<br />
         *     示例值:1
         */
        private Integer total;

        /**
         * 申请退款金额<br />
         *     示例值:3
         */
        private Integer refund;

        /**
         * 退款出资账户及金额<br />
         */
        private List<From> from;

        /**
         * 用户支付金额<br />
         *     示例值:1
         */
        private Integer payer_total;

        /**
         * 用户退款金额<br />
         *     示例值:1
         */
        private Integer payer_refund;

        /**
         * 应结退款金额<br />
         *     示例值:2
         */
        private Integer settlement_refund;

        /**
         * 应结订单金额<br />
         *     说明：订单应结算金额. 示例值:3
         */
        private Integer settlement_total;

        /**
         * 优惠退款金额<br />
         *     示例值:3
         */
        private Integer discount_refund;

        /**
         * 退款币种<br />
         *     示例值:CNY
         */
        private String currency = "CNY";

        /**
         * 手续费退款金额<br />
         *     示例值:1
         */
        private Integer refund_fee;

        /**
         * There is one entry per funding account. account is a plain string, so values other than
         * AVAILABLE and UNAVAILABLE pass through unchanged.
         */
        @Data
        public static class From {
            /**
             * 出资账户类型<br />
             *     示例值:AVAILABLE<br />
             *     可选取值:<br />
             *     AVAILABLE: 可用余额<br />
             *     UNAVAILABLE: 不可用余额
             */
            private String account;

            /**
             * 出资金额<br />
             *     示例值:1
             */
            private Integer amount;
        }
    }
}
