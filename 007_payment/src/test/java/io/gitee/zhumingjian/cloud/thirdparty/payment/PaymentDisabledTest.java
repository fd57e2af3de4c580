package io.gitee.zhumingjian.cloud.thirdparty.payment;

import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.WeChatPayServiceManager;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest(classes = PaymentTestApp.class, properties = "app.pay.wechat.info.shop.mch-id=1900000001")
class PaymentDisabledTest {

    @Autowired
    ApplicationContext context;

    @Test
    void withoutEnableThereIsNoManager() {
        assertTrue(context.getBeansOfType(WeChatPayServiceManager.class).isEmpty());
    }
}
