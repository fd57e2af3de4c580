package io.gitee.zhumingjian.cloud.thirdparty.payment;

import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class PaymentTestApp {
}
