package io.gitee.zhumingjian.cloud.common.core.autoconfig;

import io.gitee.zhumingjian.cloud.common.core.snowflake.SnowFlakeUtil;
import io.gitee.zhumingjian.cloud.common.core.snowflake.SnowflakeIdInfo;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest(properties = {"app.snow-flake.data-center-id=3", "app.snow-flake.worker-id=17",
        "app.snow-flake.start-timestamp=1700000000000"})
class ApplicationAutoConfigTest {

    @SpringBootApplication
    static class App {
    }

    @Test
    void startUpInitialisesSnowFlakeFromProperties() {
        SnowFlakeUtil util = SnowFlakeUtil.getInstance();
        long before = System.currentTimeMillis();
        SnowflakeIdInfo info = util.getInfo(util.nextId());
        assertEquals(3, info.getDataCenterId());
        assertEquals(17, info.getWorkerId());
        assertTrue(Math.abs(info.getTimestamp() - before) < 2000);
        assertEquals(1700000000000L, SnowFlakeUtil.getSnowFlakeProperty().getStartTimestamp());
    }
}
