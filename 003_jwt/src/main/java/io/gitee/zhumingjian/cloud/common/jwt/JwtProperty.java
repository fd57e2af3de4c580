package io.gitee.zhumingjian.cloud.common.jwt;

import io.jsonwebtoken.SignatureAlgorithm;

import java.util.concurrent.TimeUnit;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * JWT配置，绑定自 app.jwt
 */
@Data
@ConfigurationProperties("app.jwt")
public class JwtProperty {
    /**
     * 签名算法，HS开头为对称加密（使用secret），其余为非对称加密（使用privateKey和publicKey）
     */
    private SignatureAlgorithm signatureAlgorithm = SignatureAlgorithm.HS256;

    /**
     * 对称加密密钥，至少32字节
     */
    private String secret;

    /**
     * 私钥文件位置（PKCS#8 PEM），如 classpath:jwt/private.pem、file:/data/private.pem
     */
    private String privateKey;

    /**
     * 公钥文件位置（X.509 PEM），如 classpath:jwt/public.pem、file:/data/public.pem
     */
    private String publicKey;

    /**
     * 过期时长，单位为timeUnit
     */
    private long expire = 2;

    /**
     * 过期时长单位
     */
    private TimeUnit timeUnit = TimeUnit.HOURS;

    /**
     * token前缀，如 "Bearer "
     */
    private String prefix = "";
}
