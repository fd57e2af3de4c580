/*
 * Binds JwtProperty from configuration and exposes a DefaultJwtService built on it as the
 * IJwtService bean, receiving the properties through the Lombok all-args constructor.
 */
package io.gitee.zhumingjian.cloud.common.jwt;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

@AllArgsConstructor
@EnableConfigurationProperties({JwtProperty.class})
@Data
public class JWTAutoConfig{
    private final JwtProperty jwtProperty;

    @Bean
    public IJwtService defaultJwtService() {
        if(jwtProperty!= null){
            return new DefaultJwtService(jwtProperty);
        }
        return null;
    }

}
