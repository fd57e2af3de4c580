/*
 * Unchecked exception for WeChat Pay failures that may carry the parsed WeChatPayErrorResponse.
 * The two constructors that take a response store it, and one of them builds its message from the
 * response's message. The constructors that take only a cause or a message leave the response
 * null, so callers must null-check what getErrorResponse returns.
 */
package io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.exception;

import io.gitee.zhumingjian.cloud.common.core.util.StringUtil;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.response.WeChatPayErrorResponse;

public class WeChatPayException extends RuntimeException {

    /**
     * Set only by the two response-taking constructors; stays null otherwise.
     */
    private WeChatPayErrorResponse errorResponse;

    public WeChatPayException(WeChatPayErrorResponse errorResponse) {
        // The response is dereferenced here to build the message, so this constructor requires a
        // non-null errorResponse.
        super("微信支付响应异常：" + errorResponse.getMessage());
        this.errorResponse = errorResponse;
    }

    public WeChatPayException(String msg, WeChatPayErrorResponse errorResponse) {
        super(msg);
        this.errorResponse = errorResponse;
    }

    public WeChatPayException(Throwable cause) {
        super(cause);
    }

    public WeChatPayException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public WeChatPayException(String message) {
        super(message);
    }

    public WeChatPayErrorResponse getErrorResponse() {
        return errorResponse;
    }

    /**
     * Builds a multiline summary with one line per detail part, skipping null or empty strings and
     * a null value. A null response, or one without detail, yields only the heading.
     */
    private static String getErrorResponseInfo(WeChatPayErrorResponse errorResponse) {
        // For example, a detail with field "amount.total", a null value and issue "invalid" yields
        // the heading, then "field：amount.total", then "issue：invalid", each on its own line.
        StringBuilder resultBuilder = new StringBuilder("微信支付响应异常");
        if (errorResponse != null && errorResponse.getDetail() != null) {
            WeChatPayErrorResponse.Detail detail = errorResponse.getDetail();
            String field = detail.getField();
            Object value = detail.getValue();
            String issue = detail.getIssue();
            String location = detail.getLocation();

            if (!StringUtil.isNullOrEmpty(field)) {
                resultBuilder.append("\n").append("field：").append(field);
            }
            // Only a null check, because value is an Object; a non-null value is appended through
            // its toString form.
            if (value != null) {
                resultBuilder.append("\n").append("value：").append(value);
            }
            if (!StringUtil.isNullOrEmpty(issue)) {
                resultBuilder.append("\n").append("issue：").append(issue);
            }
            if (!StringUtil.isNullOrEmpty(location)) {
                resultBuilder.append("\n").append("location：").append(location);
            }
        }
        return resultBuilder.toString();
    }
}
