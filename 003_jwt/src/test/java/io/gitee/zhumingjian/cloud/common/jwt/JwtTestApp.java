package io.gitee.zhumingjian.cloud.common.jwt;

import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class JwtTestApp {
}
