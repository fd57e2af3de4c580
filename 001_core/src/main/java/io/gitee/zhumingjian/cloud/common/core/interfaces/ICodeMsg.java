/*
 * Contract for objects that carry a numeric status code together with a message.
 */
package io.gitee.zhumingjian.cloud.common.core.interfaces;

public interface ICodeMsg {

    /**
     * 获取状态码
     */
    Integer getCode();

    /**
     * 获取消息
     */
    String getMsg();
}
