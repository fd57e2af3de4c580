/*
 * Holds the result of an order query: the app, merchant, order and transaction identifiers, the
 * trade type, the trade state and its description, and the payer, on top of the error fields
 * inherited from WeChatPayErrorResponse. Each field has a plain getter and setter, and no logic
 * links the fields.
 */
package io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.response;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 查询订单 返回值
 */
@ToString
@EqualsAndHashCode(callSuper = true)
public class QueryTransactionResponse extends WeChatPayErrorResponse{
    /**
     * Equality and hashing also compare the inherited error fields because of callSuper = true,
     * but toString prints only the fields declared here.
     */
    private String appid;
    private String mchid;
    private String out_trade_no;
    private String transaction_id;
    private String trade_type;
    private String trade_state;
    private String trade_state_desc;
    /**
     * This stays null until setPayer is called, so check it for null before reading the openid.
     */
    private Payer payer;

    public String getAppid() {
        return appid;
    }

    public String getMchid() {
        return mchid;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public String getTrade_type() {
        return trade_type;
    }

    public String getTrade_state() {
        return trade_state;
    }

    public String getTrade_state_desc() {
        return trade_state_desc;
    }

    public Payer getPayer() {
        return payer;
    }

    public void setAppid(final String appid) {
        this.appid = appid;
    }

    public void setMchid(final String mchid) {
        this.mchid = mchid;
    }

    public void setOut_trade_no(final String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public void setTransaction_id(final String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public void setTrade_type(final String trade_type) {
        this.trade_type = trade_type;
    }

    public void setTrade_state(final String trade_state) {
        this.trade_state = trade_state;
    }

    public void setTrade_state_desc(final String trade_state_desc) {
        this.trade_state_desc = trade_state_desc;
    }

    public void setPayer(final Payer payer) {
        this.payer = payer;
    }

    /**
     * Lombok generates the getter, setter, toString, equals and hashCode for the single openid
     * field.
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class Payer {
        private String openid;
    }
}
