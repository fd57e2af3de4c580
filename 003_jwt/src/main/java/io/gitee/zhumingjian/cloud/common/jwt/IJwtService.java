/*
 * Contract for issuing, verifying and reading JWTs; in getJwtClaims, the check flag selects
 * verification before the claims are read.
 */
package io.gitee.zhumingjian.cloud.common.jwt;

import java.util.Map;

public interface IJwtService {
    String generateJWT(JwtOption jwtOption) throws JWTException;

    void checkJwt(String token) throws JWTException;

    Map<String, Object> getJwtClaims(String token, boolean check) throws JWTException;

    boolean isExpired(String token) throws JWTException;

    boolean isTokenValid(String token) throws JWTException;
}
