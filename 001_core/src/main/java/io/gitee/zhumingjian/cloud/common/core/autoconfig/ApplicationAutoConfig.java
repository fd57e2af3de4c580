/*
 * Enables binding of AppProperties and, when this bean is initialised, completes the snowflake ID
 * settings and starts the generator. Each of start timestamp, data center ID and worker ID left
 * null is replaced by a SnowFlakeUtil default, written back into the shared SnowFlakeProperty and
 * logged as a warning; only then is SnowFlakeUtil.init called with that filled-in object.
 */
package io.gitee.zhumingjian.cloud.common.core.autoconfig;

import io.gitee.zhumingjian.cloud.common.core.snowflake.SnowFlakeProperty;
import io.gitee.zhumingjian.cloud.common.core.snowflake.SnowFlakeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import lombok.AllArgsConstructor;
import lombok.Value;
import lombok.experimental.NonFinal;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;

/**
 * @Desc 应用启动处理
 */
@EnableConfigurationProperties(AppProperties.class)
@Value
@NonFinal
@AllArgsConstructor
@Slf4j
public class ApplicationAutoConfig implements InitializingBean {
    AppProperties appProperties;

    @Override
    public void afterPropertiesSet() {
        initSnowFlake();
    }

    /**
     * 雪花ID初始化
     */
    private void initSnowFlake() {
        SnowFlakeProperty snowFlake = this.appProperties.getSnowFlake();
        Long dataCenterId = snowFlake.getDataCenterId();
        Long workerId = snowFlake.getWorkerId();
        Long startTimestamp = snowFlake.getStartTimestamp();

        // Defaults go into the property object itself before init, so init and later readers of
        // AppProperties see effective values; the locals only feed the final log line.
        if (startTimestamp == null) {
            long defaultStartTimestamp = SnowFlakeUtil.getDefaultStartTimestamp();
            snowFlake.setStartTimestamp(defaultStartTimestamp);
            startTimestamp = defaultStartTimestamp;
            log.warn("雪花ID - 未配置起始时间戳，将设定为：{}", startTimestamp);
        }

        if (dataCenterId == null) {
            long defaultDataCenterId = SnowFlakeUtil.getDefaultDataCenterId();
            snowFlake.setDataCenterId(defaultDataCenterId);
            dataCenterId = defaultDataCenterId;
            log.warn("雪花ID - 未配置数据中心ID，将自动生成，建议设置固定的数据中心ID，以避免应用重启后改变");
        }
        if (workerId == null) {
            long defaultWorkerId = SnowFlakeUtil.getDefaultWorkerId();
            snowFlake.setWorkerId(defaultWorkerId);
            workerId = defaultWorkerId;
            log.warn("雪花ID - 未配置WorkerID，将自动生成，建议设置固定的WorkerID，以避免应用重启后改变");
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SnowFlakeUtil.init(snowFlake);
        // startTimestamp is read as epoch milliseconds and printed in the JVM default time zone,
        // whose ID is appended to the text.
        log.info("雪花ID - 数据中心ID: {} | WorkerID: {} | 起始时间：{} ({}) 详细配置请参考：SnowFlakeProperty", dataCenterId, workerId, startTimestamp, simpleDateFormat.format(new Date(startTimestamp)) + " " + TimeZone.getDefault().getID());
    }
}
