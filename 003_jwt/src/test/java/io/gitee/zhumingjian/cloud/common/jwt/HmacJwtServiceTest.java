package io.gitee.zhumingjian.cloud.common.jwt;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest(classes = JwtTestApp.class, properties = {"app.jwt.secret=" + HmacJwtServiceTest.SECRET,
        "app.jwt.prefix=Bearer ", "app.jwt.expire=5", "app.jwt.time-unit=MINUTES"})
class HmacJwtServiceTest {
    static final String SECRET = "0123456789abcdef0123456789abcdef";

    @Autowired
    ApplicationContext context;

    @Autowired
    IJwtService jwtService;

    private static JwtOption option() {
        JwtOption option = new JwtOption();
        option.setSubject("user-1");
        option.setPayload(Map.of("role", "admin"));
        return option;
    }

    /**
     * A service over another configuration, to make tokens the application's service did not issue.
     */
    private static String tokenFrom(String secret, long expire) {
        JwtProperty property = new JwtProperty();
        property.setSecret(secret);
        property.setExpire(expire);
        property.setTimeUnit(TimeUnit.SECONDS);
        return new DefaultJwtService(property).generateJWT(option());
    }

    @Test
    void contextHoldsOneDefaultJwtService() {
        assertEquals(1, context.getBeansOfType(IJwtService.class).size());
        assertInstanceOf(DefaultJwtService.class, jwtService);
    }

    @Test
    void issuesAndVerifiesPrefixedToken() {
        String prefixed = jwtService.generateJWT(option());
        assertTrue(prefixed.startsWith("Bearer "));
        String token = prefixed.substring("Bearer ".length());
        jwtService.checkJwt(token);
        assertTrue(jwtService.isTokenValid(token));
        assertFalse(jwtService.isExpired(token));
        Map<String, Object> claims = jwtService.getJwtClaims(token, true);
        assertEquals("user-1", claims.get("sub"));
        assertEquals("admin", claims.get("role"));
    }

    @Test
    void foreignMalformedAndExpiredTokensAreRefused() {
        String foreign = tokenFrom("another-secret-another-secret-0123", 60);
        assertThrows(JWTException.class, () -> jwtService.checkJwt(foreign));
        assertFalse(jwtService.isTokenValid(foreign));
        assertThrows(JWTException.class, () -> jwtService.getJwtClaims(foreign, true));
        // Read without verification, the foreign token's claims still come back.
        assertEquals("admin", jwtService.getJwtClaims(foreign, false).get("role"));
        assertEquals("user-1", JWTUtils.getJwtClaims(foreign).get("sub"));

        assertThrows(JWTException.class, () -> jwtService.checkJwt("not.a.token"));
        assertThrows(JWTException.class, () -> jwtService.isTokenValid("not-a-token"));

        String expired = tokenFrom(SECRET, -10);
        assertTrue(jwtService.isExpired(expired));
        assertFalse(jwtService.isTokenValid(expired));
        assertThrows(JWTException.class, () -> jwtService.checkJwt(expired));
    }

    @Test
    void emptySecretRefusesToSign() {
        assertThrows(JWTException.class, () -> tokenFrom("", 60));
    }
}
