/*
 * Settings read by SnowFlakeUtil's constructor: start epoch in milliseconds, worker ID and
 * data-center ID, each null until set.
 */
package io.gitee.zhumingjian.cloud.common.core.snowflake;

import lombok.Data;

@Data
public class SnowFlakeProperty {

    private Long startTimestamp = null;

    private Long workerId = null;

    private Long dataCenterId = null;
}
