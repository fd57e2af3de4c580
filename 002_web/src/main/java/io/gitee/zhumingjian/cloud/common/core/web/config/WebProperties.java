/*
 * Holds settings bound under the app.web prefix.
 */
package io.gitee.zhumingjian.cloud.common.core.web.config;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("app.web")
@Data
public class WebProperties {


    private static final Logger log = LoggerFactory.getLogger(WebProperties.class);

    /**
     * Defaults to false, so repeat-submit checking stays off unless configured.
     */
    private Boolean enableRepeatSubmitAspect = false;

}
