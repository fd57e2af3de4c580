package io.gitee.zhumingjian.cloud.common.core.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * 密钥工具类，从PEM格式的密钥文件内容中读取私钥（PKCS#8）和公钥（X.509）。
 */
public class EncryptUtil {

    /**
     * 读取PKCS#8格式的私钥（-----BEGIN PRIVATE KEY-----）
     *
     * @param algorithm 算法名称，如 RSA、ECDSA
     * @param key       PEM密钥文件内容
     * @return 私钥
     * @throws GeneralSecurityException 密钥格式错误或算法不支持
     */
    public static PrivateKey getPrivateKey(String algorithm, byte[] key) throws GeneralSecurityException {
        return keyFactory(algorithm).generatePrivate(new PKCS8EncodedKeySpec(pemToDer(key)));
    }

    /**
     * 读取X.509格式的公钥（-----BEGIN PUBLIC KEY-----）
     *
     * @param algorithm 算法名称，如 RSA、ECDSA
     * @param key       PEM密钥文件内容
     * @return 公钥
     * @throws GeneralSecurityException 密钥格式错误或算法不支持
     */
    public static PublicKey getPublicKey(String algorithm, byte[] key) throws GeneralSecurityException {
        return keyFactory(algorithm).generatePublic(new X509EncodedKeySpec(pemToDer(key)));
    }

    private static KeyFactory keyFactory(String algorithm) throws GeneralSecurityException {
        // The JDK's KeyFactory knows ECDSA keys only as "EC".
        return KeyFactory.getInstance("ECDSA".equalsIgnoreCase(algorithm) ? "EC" : algorithm);
    }

    private static byte[] pemToDer(byte[] pem) {
        // Drops the -----BEGIN/END ...----- lines and all whitespace, leaving the Base64 body.
        String body = new String(pem, StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "")
                .replaceAll("\\s", "");
        return Base64.getDecoder().decode(body);
    }
}
