/*
 * Decodes a token with hutool and returns its payload claims as a map, without verifying the
 * signature or expiry.
 */
package io.gitee.zhumingjian.cloud.common.jwt;

import cn.hutool.jwt.JWT;
import cn.hutool.jwt.JWTUtil;

import java.util.Map;

public class JWTUtils {

    /**
     * 获取token里面的自定义数据
     */
    public static Map<String, Object> getJwtClaims(String token) {
        JWT jwt = JWTUtil.parseToken(token);
        return jwt.getPayloads();
    }
}
