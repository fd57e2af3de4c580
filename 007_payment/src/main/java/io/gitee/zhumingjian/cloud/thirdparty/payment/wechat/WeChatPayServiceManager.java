/*
 * Looks up a WeChatPayService by the configuration name it was registered under, in a map shared
 * with the code that filled it.
 */
package io.gitee.zhumingjian.cloud.thirdparty.payment.wechat;

import io.gitee.zhumingjian.cloud.common.core.util.StringUtil;

import java.util.Map;

/**
 * 微信支付服务管理器，管理多个微信支付，方便调用
 *
 */
public final class WeChatPayServiceManager {

    /**
     * 微信支付服务集合
     */
    private final Map<String, WeChatPayService> serviceMap;

    public WeChatPayServiceManager(Map<String, WeChatPayService> serviceMap) {
        this.serviceMap = serviceMap;
    }

    /**
     * 通过名字获取指定的WeChatPayService
     * @param name 名字
     * @return WeChatPayService
     */
    public WeChatPayService getWeChatPayService(String name) {
        // Null or empty names, and names with no service, including entries whose setup failed,
        // raise IllegalArgumentException instead of returning null.
        if (StringUtil.isNullOrEmpty(name)) {
            throw new IllegalArgumentException("名称不能为空");
        }
        WeChatPayService weChatPayService = serviceMap.get(name);
        if (weChatPayService == null) {
            throw new IllegalArgumentException("名为：【" + name + "】的支付配置不存在，请检查您的SpringBoot配置文件，" +
                    "详情可参考WeChatPayProperties类");
        }
        return weChatPayService;
    }
}
