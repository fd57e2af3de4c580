package io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.response;

import io.gitee.zhumingjian.cloud.common.core.util.StringUtil;

import lombok.Data;

/**
 * 微信支付错误响应，所有响应的父类
 *
 */
@Data
public class WeChatPayErrorResponse {

    /**
     * 错误码
     */
    private String code;

    /**
     * 错误描述
     */
    private String message;

    /**
     * 错误详情
     */
    private Detail detail;

    /**
     * 没有返回错误码即为成功
     */
    public boolean isSuccess() {
        return StringUtil.isNullOrEmpty(code);
    }

    @Data
    public static class Detail {
        private String field;
        private Object value;
        private String issue;
        private String location;
    }
}
