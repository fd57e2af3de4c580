package io.gitee.zhumingjian.cloud.common.jwt;

import io.jsonwebtoken.SignatureAlgorithm;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.DynamicPropertyRegistry;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Signs with a PEM private key file and verifies with its public key file; subclasses pick RS256 or
 * ES256 and configure the files under app.jwt.*.
 */
abstract class KeyFileJwtServiceTest {

    @Autowired
    IJwtService jwtService;

    @Autowired
    JwtProperty jwtProperty;

    static Path otherPublicKey;

    static Path dir;

    static void keyFiles(DynamicPropertyRegistry registry, SignatureAlgorithm algorithm) throws Exception {
        dir = Files.createTempDirectory("jwt-keys");
        KeyPair pair = keyPair(algorithm);
        Files.writeString(dir.resolve("private.pem"), pem("PRIVATE KEY", pair.getPrivate().getEncoded()));
        Files.writeString(dir.resolve("public.pem"), pem("PUBLIC KEY", pair.getPublic().getEncoded()));
        otherPublicKey = dir.resolve("other.pem");
        Files.writeString(otherPublicKey, pem("PUBLIC KEY", keyPair(algorithm).getPublic().getEncoded()));
        registry.add("app.jwt.signature-algorithm", algorithm::name);
        registry.add("app.jwt.private-key", () -> "file:" + dir.resolve("private.pem"));
        registry.add("app.jwt.public-key", () -> "file:" + dir.resolve("public.pem"));
    }

    private static KeyPair keyPair(SignatureAlgorithm algorithm) throws Exception {
        if (algorithm.isRsa()) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return generator.generateKeyPair();
    }

    private static String pem(String type, byte[] der) {
        return "-----BEGIN " + type + "-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(der)
                + "\n-----END " + type + "-----\n";
    }

    private DefaultJwtService serviceWith(String privateKey, String publicKey) {
        JwtProperty property = new JwtProperty();
        BeanUtils.copyProperties(jwtProperty, property);
        property.setPrivateKey(privateKey);
        property.setPublicKey(publicKey);
        return new DefaultJwtService(property);
    }

    @Test
    void signsWithPrivateKeyAndVerifiesWithPublicKey() {
        String token = jwtService.generateJWT(new JwtOption());
        jwtService.checkJwt(token);
        assertTrue(jwtService.isTokenValid(token));

        DefaultJwtService otherPair = serviceWith(jwtProperty.getPrivateKey(), "file:" + otherPublicKey);
        assertThrows(JWTException.class, () -> otherPair.checkJwt(token));
        assertFalse(otherPair.isTokenValid(token));

        assertThrows(JWTException.class, () -> serviceWith(null, jwtProperty.getPublicKey()).generateJWT(new JwtOption()));
        assertThrows(JWTException.class, () -> serviceWith("file:/missing.pem", null).generateJWT(new JwtOption()));
    }

    @Test
    void readsClasspathKeyFilesPackedInAJar() throws Exception {
        Path jar = dir.resolve("keys.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            for (String name : new String[]{"private.pem", "public.pem"}) {
                out.putNextEntry(new JarEntry("jwt/" + name));
                out.write(Files.readAllBytes(dir.resolve(name)));
            }
        }
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        try (URLClassLoader jarLoader = new URLClassLoader(new URL[]{jar.toUri().toURL()}, loader)) {
            thread.setContextClassLoader(jarLoader);
            DefaultJwtService service = serviceWith("classpath:jwt/private.pem", "classpath:jwt/public.pem");
            String token = service.generateJWT(new JwtOption());
            service.checkJwt(token);
            assertTrue(service.isTokenValid(token));
        } finally {
            thread.setContextClassLoader(loader);
        }
    }
}
