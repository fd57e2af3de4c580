package io.gitee.zhumingjian.cloud.common.core.web.resubmit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest(classes = RepeatSubmitTestApp.class)
class RepeatSubmitDisabledTest {

    @Autowired
    ApplicationContext context;

    @Autowired
    RepeatSubmitTestApp.Service service;

    @Test
    void withoutPropertyMethodsRunUnchecked() {
        assertTrue(context.getBeansOfType(RepeatSubmitAspect.class).isEmpty());
        service.byName("a");
        service.byName("a");
        service.neither("a");
        assertEquals(3, service.runs());
    }
}
