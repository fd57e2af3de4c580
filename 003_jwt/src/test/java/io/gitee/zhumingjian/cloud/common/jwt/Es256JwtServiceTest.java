package io.gitee.zhumingjian.cloud.common.jwt;

import io.jsonwebtoken.SignatureAlgorithm;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest(classes = JwtTestApp.class)
class Es256JwtServiceTest extends KeyFileJwtServiceTest {

    @DynamicPropertySource
    static void properties(DynamicPropertyRegistry registry) throws Exception {
        keyFiles(registry, SignatureAlgorithm.ES256);
    }
}
