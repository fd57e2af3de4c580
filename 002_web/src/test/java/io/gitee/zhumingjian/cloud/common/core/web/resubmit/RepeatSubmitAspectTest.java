package io.gitee.zhumingjian.cloud.common.core.web.resubmit;

import io.gitee.zhumingjian.cloud.common.core.web.exception.RepeatSubmitException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

@SpringBootTest(classes = RepeatSubmitTestApp.class, properties = "app.web.enable-repeat-submit-aspect=true")
class RepeatSubmitAspectTest {

    @Autowired
    RepeatSubmitTestApp.Service service;

    @Test
    void arbiterByNameAndByClassGuardTheMethod() {
        assertEquals("a", service.byName("a"));
        assertThrows(RepeatSubmitException.class, () -> service.byName("a"));
        assertEquals(1, service.runs());

        assertEquals("a", service.byClass("a"));
        assertThrows(RepeatSubmitException.class, () -> service.byClass("a"));
        assertEquals(2, service.runs());
    }

    @Test
    void bothOrNeitherAttributeIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> service.both("b"));
        assertThrows(IllegalArgumentException.class, () -> service.neither("b"));
    }
}
