/*
 * Decoded parts of a snowflake ID, filled by SnowFlakeUtil.getInfo. Its chained setters each
 * return the object.
 */
package io.gitee.zhumingjian.cloud.common.core.snowflake;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class SnowflakeIdInfo {

    private LocalDateTime issueDateTime;

    private long timestamp;

    private long dataCenterId;

    private long workerId;

    private long sequence;
}
