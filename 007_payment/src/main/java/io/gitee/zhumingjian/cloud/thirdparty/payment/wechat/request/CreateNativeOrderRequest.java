/*
 * Request body for creating a Native payment order, with top-level order fields plus nested
 * Amount, Detail, SceneInfo and SettleInfo objects. Detail holds a list of GoodsDetail lines, and
 * SceneInfo holds a StoreInfo. Every class is a Lombok @Data bean, so getters, setters, equals,
 * hashCode and toString are generated. Numbers and flags use wrapper types, so any field left
 * unset stays null instead of defaulting to 0 or false.
 */
package io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.request;

import java.util.List;

import lombok.Data;

@Data
public class CreateNativeOrderRequest {

    /**
     * 商品描述
     */
    private String description;

    /**
     * 商户订单号
     */
    private String out_trade_no;

    /**
     * 订单失效时间
     */
    private String time_expire;

    /**
     * 附加数据
     */
    private String attach;

    /**
     * 通知地址
     */
    private String notify_url;

    /**
     * 订单优惠标记
     */
    private String goods_tag;

    /**
     * 电子发票入口开放标识
     */
    private Boolean support_fapiao;

    /**
     * 金额
     */
    private Amount amount;

    /**
     * 优惠功能
     */
    private Detail detail;

    /**
     * 支付场景描述
     */
    private SceneInfo scene_info;

    /**
     * 结算信息
     */
    private SettleInfo settle_info;

    /**
     * Pairs the integer total with its currency code. Both are null until set.
     */
    @Data
    public static class Amount {
        /**
         * 总金额 数值
         */
        private Integer total;

        /**
         * 货币
         */
        private String currency;
    }

    /**
     * Discount data: the original order price and a receipt id. It also holds an optional list of
     * goods lines, and that list stays null unless assigned.
     */
    @Data
    public static class Detail {
        /**
         * 订单原价
         */
        private Integer cost_price;
        /**
         * 商品小票ID
         */
        private String invoice_id;
        /**
         * 单品列表
         */
        private List<GoodsDetail> goods_detail;

        /**
         * One goods line, identified by the merchant-side and WeChat-side codes, with an integer
         * quantity and unit price.
         */
        @Data
        public static class GoodsDetail {
            /**
             * 商户侧商品编码
             */
            private String merchant_goods_id;
            /**
             * 微信侧商品编码
             */
            private String wechatpay_goods_id;
            /**
             * 商品名称
             */
            private String goods_name;
            /**
             * 商品数量
             */
            private Integer quantity;
            /**
             * 商品单价
             */
            private Integer unit_price;
        }

    }

    /**
     * Describes where the payment happens: the payer's client IP, the merchant device and, nested
     * one level down, the store.
     */
    @Data
    public static class SceneInfo {
        /**
         * 用户终端ip
         */
        private String payer_client_ip;
        /**
         * 商户端设备号
         */
        private String device_id;
        /**
         * 门店信息
         */
        private StoreInfo store_info;

        /**
         * Store identity and location: id, name, area code and street address.
         */
        @Data
        public static class StoreInfo {
            /**
             * 商户门店编号
             */
            private String id;
            /**
             * 商户门店名称
             */
            private String name;
            /**
             * 地区编码
             */
            private String area_code;
            /**
             * 详细地址
             */
            private String address;
        }
    }

    /**
     * 结算信息
     */
    @Data
    public static class SettleInfo {
        /**
         * 是否分账
         */
        private Boolean profit_sharing;
    }
}
