/*
 * Runs two startup checks on the MyBatis-Plus setup as soon as Spring supplies the application
 * context, and only logs what it finds, so a missing setting never stops the application. The
 * pagination check warns unless an interceptor bean exists and holds a PaginationInnerInterceptor.
 * The ID check logs which IdentifierGenerator bean is in use, or that none is configured.
 */
package io.gitee.zhumingjian.cloud.common.mybatis.config;

import com.baomidou.mybatisplus.core.incrementer.IdentifierGenerator;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class MybatisConfigChecker implements ApplicationContextAware {

    private static final Logger log = LoggerFactory.getLogger(MybatisConfigChecker.class);

    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // The context must be stored before the checks run, because both of them read this field.
        this.applicationContext = applicationContext;
        this.checkPaginationInnerInterceptor();
        this.checkIdentifierGenerator();
    }

    private void checkPaginationInnerInterceptor() {
        try {
            // getBean throws a BeansException when no bean of this type exists or when several do,
            // so both cases end in the same warning.
            MybatisPlusInterceptor mybatisPlusInterceptor = applicationContext.getBean(MybatisPlusInterceptor.class);
            // anyMatch on an empty list gives false, so an interceptor with no inner interceptors
            // also triggers the warning.
            boolean result = mybatisPlusInterceptor.getInterceptors().stream()
                    .anyMatch(item -> item instanceof PaginationInnerInterceptor);
            if (!result) {
                log.warn("未配置 Mybatis-Plus 分页插件，基于 IPage 的分页可能不会生效，配置方式参考：https://baomidou.com/plugins/pagination");
            }
        } catch (BeansException e) {
            log.warn("未配置 Mybatis-Plus 分页插件，基于 IPage 的分页可能不会生效，配置方式参考：https://baomidou.com/plugins/pagination");
        }
    }

    private void checkIdentifierGenerator() {
        try {
            IdentifierGenerator identifierGenerator = applicationContext.getBean(IdentifierGenerator.class);
            log.info("Mybatis-plus 将使用ID生成器：{}",identifierGenerator.getClass().getName());
        } catch (Exception e) {
            log.info("未配置 Mybatis-plus ID生成器");
        }
    }
}
