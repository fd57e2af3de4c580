/*
 * Binds the app.web settings and, only when app.web.enable-repeat-submit-aspect is set, registers
 * the aspect that checks annotated methods before they run.
 */
package io.gitee.zhumingjian.cloud.common.core.web.config;

import io.gitee.zhumingjian.cloud.common.core.web.resubmit.RepeatSubmitAspect;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

@EnableConfigurationProperties(value = {WebProperties.class })
@Data
public class WebAutoConfig {

    private static final Logger log = LoggerFactory.getLogger(WebAutoConfig.class);



    // With no havingValue, this matches when the property exists and is not false, so the aspect
    // is absent by default.
    @Bean
    @ConditionalOnProperty(name = "app.web.enable-repeat-submit-aspect")
    public RepeatSubmitAspect repeatSubmitAspect(){
        log.info("已启用防重提交切面");
        return new RepeatSubmitAspect();
    }
}
