package io.gitee.zhumingjian.cloud.common.core.snowflake;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SnowFlakeUtilTest {

    private static SnowFlakeProperty property(Long dataCenterId, Long workerId) {
        SnowFlakeProperty property = new SnowFlakeProperty();
        property.setStartTimestamp(SnowFlakeUtil.getDefaultStartTimestamp());
        property.setDataCenterId(dataCenterId);
        property.setWorkerId(workerId);
        return property;
    }

    @Test
    void initRefusesIdsOutsideRangeOrMissing() {
        assertThrows(IllegalArgumentException.class, () -> SnowFlakeUtil.init(property(1L, 32L)));
        assertThrows(IllegalArgumentException.class, () -> SnowFlakeUtil.init(property(1L, -1L)));
        assertThrows(IllegalArgumentException.class, () -> SnowFlakeUtil.init(property(32L, 1L)));
        assertThrows(IllegalArgumentException.class, () -> SnowFlakeUtil.init(property(null, 1L)));
        assertThrows(IllegalArgumentException.class, () -> SnowFlakeUtil.init(property(1L, null)));
        SnowFlakeProperty noStart = property(1L, 1L);
        noStart.setStartTimestamp(null);
        assertThrows(IllegalArgumentException.class, () -> SnowFlakeUtil.init(noStart));
    }

    @Test
    void idsIncreaseAndAreUnique() {
        SnowFlakeUtil util = SnowFlakeUtil.getInstance();
        Set<Long> ids = new HashSet<>();
        long last = -1;
        for (int i = 0; i < 20000; i++) {
            long id = util.nextId();
            assertTrue(id > last);
            assertTrue(ids.add(id));
            last = id;
        }
        assertThrows(IllegalStateException.class, () -> SnowFlakeUtil.init(property(1L, 1L)));
    }
}
