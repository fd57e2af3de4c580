/*
 * Binds the app.* settings into one bean and, once binding is finished, warns about a missing
 * service name or version without stopping startup. The nested snowFlake object is the shared
 * instance that ApplicationAutoConfig later completes with defaults.
 */
package io.gitee.zhumingjian.cloud.common.core.autoconfig;

import io.gitee.zhumingjian.cloud.common.core.snowflake.SnowFlakeProperty;
import io.gitee.zhumingjian.cloud.common.core.util.StringUtil;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;

/**
 * @Desc 应用配置
 */
@Data
@Slf4j
@ConfigurationProperties(AppProperties.APP_CONFIG_PREFIX)
public class AppProperties implements InitializingBean {
    public static final String APP_CONFIG_PREFIX = "app";
    /**
     * 版本号
     */
    private String version = "";
    /**
     * 服务名称
     */
    @Value("${spring.application.name:}")
    private String appName;

    /**
     * Nested, so app.snow-flake.* keys bind into this existing instance.
     */
    @NestedConfigurationProperty
    private SnowFlakeProperty snowFlake = new SnowFlakeProperty();

    @Override
    public void afterPropertiesSet() {
        // appName comes from spring.application.name with an empty default, so a missing key
        // arrives here as an empty string; both checks only log.
        if (StringUtil.isNullOrEmpty(this.appName)) {
            log.warn("获取服务名称失败，请在配置文件中添加spring.application.name或app.app-name属性");
        }
        if (StringUtil.isNullOrEmpty(this.version)) {
            log.warn("获取pom文件版本失败，请在配置文件中添加以下配置：app.version: @project.version@");
        }
    }
}
