/*
 * Issues and checks JSON Web Tokens with jjwt, using an HMAC secret or an asymmetric key file from
 * JwtProperty, as the configured algorithm's isHmac flag decides. generateJWT signs with the
 * secret or private key and prepends the configured prefix. checkJwt and isTokenValid build a
 * fresh parser on each call with the secret or public key, and differ only in how failures
 * surface. getJwtClaims can run checkJwt before reading the payload through JWTUtils, while
 * isExpired relies on hutool alone.
 */
package io.gitee.zhumingjian.cloud.common.jwt;

import cn.hutool.jwt.JWTValidator;

import io.gitee.zhumingjian.cloud.common.core.util.EncryptUtil;
import io.gitee.zhumingjian.cloud.common.core.util.StringUtil;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.JwtParser;
import io.jsonwebtoken.JwtParserBuilder;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.MalformedJwtException;
import io.jsonwebtoken.security.Keys;
import io.jsonwebtoken.security.SignatureException;

import java.io.InputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.ResourceUtils;

public class DefaultJwtService implements IJwtService, InitializingBean, BeanNameAware {

    private static final Logger log = LoggerFactory.getLogger(DefaultJwtService.class);

    private final JwtProperty jwtProperty;
    /**
     * Spring sets this through setBeanName before afterPropertiesSet runs; it is used only in the
     * startup log line.
     */
    private  String beanName;
    public DefaultJwtService(JwtProperty jwtProperty) {
        this.jwtProperty = jwtProperty;
    }

    /**
     * 根据配置和JwtOption和自定参数自动创建token
     *
     * @param jwtOption jwt生成选项包括主题，payload自定义数据
     * @throws JWTException JWT签发失败，主要有两种情况，1、对称加密签名场景下，secret为空，2、非对称加密签名场景下privateKey为空
     */
    @Override
    public String generateJWT(JwtOption jwtOption) throws JWTException {
        JwtBuilder jwtBuilder = Jwts.builder();

        // 设置主题
        if (StringUtil.isNotNullOrEmpty(jwtOption.getSubject())) {
            jwtBuilder.setSubject(jwtOption.getSubject());
        }

        // 签名
        if (jwtProperty.getSignatureAlgorithm().isHmac()) {
            if (StringUtil.isNullOrEmpty(jwtProperty.getSecret())) {
                throw new JWTException(String.format("JWT签发失败：算法%s为对称加密算法，secret不能为空", jwtProperty.getSignatureAlgorithm()));
            }
            // The secret's bytes come from getBytes() in the platform default charset. jjwt's
            // hmacShaKeyFor throws if they are under 32 bytes (256 bits), and that exception is
            // not wrapped in JWTException.
            jwtBuilder.signWith(Keys.hmacShaKeyFor(jwtProperty.getSecret().getBytes()), jwtProperty.getSignatureAlgorithm());
        } else {
            if (StringUtil.isNullOrEmpty(jwtProperty.getPrivateKey())) {
                throw new JWTException(String.format("JWT签发失败：算法%s为对称非加密算法，privateKey不能为空", jwtProperty.getSignatureAlgorithm()));
            }
            try {
                // The key setting is a Spring resource location. It is opened as a URL, so a
                // classpath key packed inside a jar is read as well as a file on disk.
                try (InputStream inputStream = ResourceUtils.getURL(jwtProperty.getPrivateKey()).openStream()) {
                    byte[] bytes = inputStream.readAllBytes();
                    // The algorithm's family name is passed to EncryptUtil along with the raw file
                    // bytes to build the key.
                    PrivateKey privateKey = EncryptUtil.getPrivateKey(jwtProperty.getSignatureAlgorithm().getFamilyName(), bytes);
                    jwtBuilder.signWith(privateKey, jwtProperty.getSignatureAlgorithm());
                }
            } catch (Exception e) {
                // Any failure, whether from I/O or key decoding, is logged with the location and
                // cause, then rethrown as a JWTException without the cause.
                log.error("JWT签发失败：读取私钥文件{}失败", jwtProperty.getPrivateKey(), e);
                throw new JWTException("JWT签名失败");
            }

        }

        // 插入自定义数据部分
        if (jwtOption.getPayload() != null && !jwtOption.getPayload().isEmpty()) {
            // Claims are added after the subject and before iat/exp. A payload key named sub
            // therefore replaces the subject, while iat or exp keys are overwritten by the values
            // set below.
            jwtOption.getPayload().forEach(jwtBuilder::claim);
        }

        // 签发时间
        Date now = new Date();
        jwtBuilder.setIssuedAt(now)
                // 过期时间
                .setExpiration(new Date(System.currentTimeMillis() + jwtProperty.getTimeUnit().toMillis(jwtProperty.getExpire())));

        String token = jwtBuilder.compact();
        // The prefix is joined verbatim, while checkJwt and isTokenValid parse their argument as
        // given, so the string passed to them must be the token without it.
        return jwtProperty.getPrefix() + token;
    }


    /**
     * 根据配置签名算法校验JWT
     *
     * @throws JWTException
     */
    @Override
    public void checkJwt(String token) throws JWTException {

        // A parser is built on each call, so an asymmetric public key file is reread every time.
        JwtParserBuilder builder = Jwts.parserBuilder();

        if (jwtProperty.getSignatureAlgorithm().isHmac()) {
            if (StringUtil.isNullOrEmpty(jwtProperty.getSecret())) {
                throw new JWTException(String.format("JWT校验失败：算法%s为对称加密算法，secret不能为空", jwtProperty.getSignatureAlgorithm()));
            }
            builder.setSigningKey(Keys.hmacShaKeyFor(jwtProperty.getSecret().getBytes()));
        } else {
            // Only the public key is needed to verify an asymmetric signature; the private key
            // setting is not read here.
            if (StringUtil.isNullOrEmpty(jwtProperty.getPublicKey())) {
                throw new JWTException(String.format("JWT校验失败：算法%s为对称非加密算法，publicKey不能为空", jwtProperty.getSignatureAlgorithm()));
            }
            try {
                try (InputStream inputStream = ResourceUtils.getURL(jwtProperty.getPublicKey()).openStream()) {
                    byte[] bytes = inputStream.readAllBytes();
                    PublicKey publicKey = EncryptUtil.getPublicKey(jwtProperty.getSignatureAlgorithm().getFamilyName(), bytes);
                    builder.setSigningKey(publicKey);
                }
            } catch (Exception e) {
                log.error("JWT校验失败：读取公钥文件{}失败", jwtProperty.getPublicKey(), e);
                throw new JWTException("JWT校验失败");
            }
        }
        // Each jjwt failure maps to its own message: bad signature, expired, malformed (cause
        // dropped), and anything else, such as an unsigned token, with its cause kept.
        try {
            JwtParser parser = builder.build();
            // parseClaimsJws needs a signed token and checks both the signature and exp against
            // the current time. The body is discarded, so completing without an exception is the
            // result.
            parser.parseClaimsJws(token).getBody();
        } catch (SignatureException e) {
            throw new JWTException("token签名验证失败", e);
        } catch (ExpiredJwtException e) {
            throw new JWTException("token已过期", e);
        } catch (MalformedJwtException e) {
            // Token 格式无效
            throw new JWTException("token格式不正确");
        } catch (Exception e) {
            // 其他解析异常
            throw new JWTException("JWT校验失败", e);
        }
    }

    /**
     * 获取token里面的自定义数据
     */
    @Override
    public Map<String, Object> getJwtClaims(String token, boolean verify) throws JWTException {
        // With verify false, the payload is read without any signature or expiry check.
        if (verify) {
            this.checkJwt(token);
        }
        // hutool decodes the claims from the same string again, so a checked token is parsed
        // twice.
        return JWTUtils.getJwtClaims(token);
    }

    /**
     * 判断token是否过期
     */
    @Override
    public boolean isExpired(String token) {
        try {
            // Only the date claims are examined, with no signature check. Any exception, including
            // one from an unparsable string, counts as expired and returns true.
            JWTValidator.of(token).validateDate();
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 根据配置签名算法校验JWT
     *
     * @throws JWTException
     */
    @Override
    public boolean isTokenValid(String token) {
        // Key setup repeats checkJwt, so any change to key handling has to be made in both.
        JwtParserBuilder builder = Jwts.parserBuilder();
        if (jwtProperty.getSignatureAlgorithm().isHmac()) {
            if (StringUtil.isNullOrEmpty(jwtProperty.getSecret())) {
                throw new JWTException(String.format("JWT校验失败：算法%s为对称加密算法，secret不能为空", jwtProperty.getSignatureAlgorithm()));
            }
            builder.setSigningKey(Keys.hmacShaKeyFor(jwtProperty.getSecret().getBytes()));
        } else {
            if (StringUtil.isNullOrEmpty(jwtProperty.getPublicKey())) {
                throw new JWTException(String.format("JWT校验失败：算法%s为对称非加密算法，publicKey不能为空", jwtProperty.getSignatureAlgorithm()));
            }
            try {
                try (InputStream inputStream = ResourceUtils.getURL(jwtProperty.getPublicKey()).openStream()) {
                    byte[] bytes = inputStream.readAllBytes();
                    PublicKey publicKey = EncryptUtil.getPublicKey(jwtProperty.getSignatureAlgorithm().getFamilyName(), bytes);
                    builder.setSigningKey(publicKey);
                }
            } catch (Exception e) {
                log.error("JWT校验失败：读取公钥文件{}失败", jwtProperty.getPublicKey(), e);
                throw new JWTException("JWT校验失败");
            }
        }
        // Returns false only for a bad signature or an expired token. A malformed token, any other
        // parse error and missing key configuration throw JWTException instead.
        try {
            JwtParser parser = builder.build();
            parser.parseClaimsJws(token);
            return true;
        } catch (SignatureException e) {
            // 签名验证失败
            return false;
        } catch (ExpiredJwtException e) {
            // Token 已过期
            return false;
        } catch (MalformedJwtException e) {
            // Token 格式无效
            throw new JWTException("token格式不正确");
        } catch (Exception e) {
            // 其他解析异常
            throw new JWTException("JWT校验失败", e);
        }
    }

    @Override
    public void afterPropertiesSet() {
        // Spring calls setBeanName before this callback, so the logged name is already set.
        log.info("已添加JWT服务 @Resource(\"{}\")", beanName);
    }


    @Override
    public void setBeanName(String name) {
        this.beanName = name;
    }
}
