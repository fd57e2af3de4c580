/*
 * Generates 64-bit snowflake IDs from one process-wide instance. Each ID packs the milliseconds
 * since a configured start, a 5-bit data-center ID, a 5-bit worker ID and a 12-bit sequence into a
 * long. init may succeed only once, and getInstance builds a default instance from hutool-derived
 * IDs if none exists. nextId is synchronized and tracks the last timestamp and sequence, absorbing
 * small backward clock steps. The decoding methods split an ID back into its parts.
 */
package io.gitee.zhumingjian.cloud.common.core.snowflake;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.RandomUtil;

import io.gitee.zhumingjian.cloud.common.core.util.DateTimeUtil;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

public final class SnowFlakeUtil {

    /**
     * volatile so the unlocked null check in getInstance sees a fully constructed instance.
     */
    private volatile static SnowFlakeUtil instance;

    /**
     * The property passed to init, kept only so getSnowFlakeProperty can return it.
     */
    private static SnowFlakeProperty snowFlakeProperty;

    // 机器ID、数据中心ID位数
    private static final long WORKER_ID_BITS = 5L;
    private static final long DATA_CENTER_ID_BITS = 5L;
    /**
     * ~(-1L << 5) keeps just the low five bits set, giving the largest allowed ID.
     */
    private static final long MAX_WORKER_ID = ~(-1L << WORKER_ID_BITS); // 31
    private static final long MAX_DATA_CENTER_ID = ~(-1L << DATA_CENTER_ID_BITS); // 31
    private static final long SEQUENCE_BITS = 12L;
    private static final long SEQUENCE_MASK = ~(-1L << SEQUENCE_BITS); // 4095

    // 时间偏移（毫秒）
    private static final long TIME_OFFSET = 2000L;

    // 时间戳向左移位数
    private static final long TIMESTAMP_LEFT_SHIFT = SEQUENCE_BITS + WORKER_ID_BITS + DATA_CENTER_ID_BITS; // 22
    /**
     * Bit layout from low to high: sequence in bits 0–11, worker in 12–16, data center in 17–21,
     * elapsed milliseconds from bit 22 up.
     */
    private static final long DATA_CENTER_ID_SHIFT = SEQUENCE_BITS + WORKER_ID_BITS; // 17
    private static final long WORKER_ID_SHIFT = SEQUENCE_BITS; // 12

    private final long startTimestamp;
    private final long workerId;
    private final long dataCenterId;

    private long sequence = 0L;

    /**
     * Starts at -1 so the first nextId call always takes the new-millisecond branch.
     */
    private long lastTimestamp = -1L;

    /**
     * Synchronized on the class, the same monitor getInstance locks. A second call throws even if
     * it passes the same property.
     */
    public synchronized static void init(SnowFlakeProperty snowFlakeProperty){
        if (SnowFlakeUtil.instance == null) {
            SnowFlakeUtil.snowFlakeProperty = snowFlakeProperty;
            SnowFlakeUtil.instance = new SnowFlakeUtil(snowFlakeProperty);
        }else {
            throw new IllegalStateException("SnowFlakeUtil已经初始化，请不要重复调用初始化");
        }
    }

    /**
     * Double-checked creation: the outer check skips locking once an instance exists, and the
     * inner check stops two racing threads both calling init, which would throw.
     */
    public static SnowFlakeUtil getInstance(){
        if (instance == null) {
            synchronized (SnowFlakeUtil.class) {
                if (instance == null) {
                    init(getDefaultSnowFlakeProperty());
                }
            }
        }
        return instance;
    }

    /**
     * 生成下一个ID
     */
    public synchronized long nextId() {
        long timestamp = DateTimeUtil.getCurrentTimestamp();

        // 检查时钟回拨
        if (timestamp < lastTimestamp) {
            // A backward jump under 2000 ms is absorbed by reusing lastTimestamp. For example,
            // last 1000 and now 999 continues at 1000 with the next sequence, while a gap of 2000
            // ms or more throws.
            if (lastTimestamp - timestamp >= TIME_OFFSET) {
                throw new IllegalStateException(String.format("时钟发生回拨。拒绝生成 %s 毫秒内的ID",  lastTimestamp - timestamp));
            }
            timestamp = lastTimestamp;
        }
        // 如果是同一毫秒内
        if (timestamp == lastTimestamp) {
            // Within one millisecond the sequence counts up and wraps from 4095 to 0. On the wrap
            // it spins into a later millisecond and keeps sequence 0 there.
            sequence = (sequence + 1) & SEQUENCE_MASK;
            if (sequence == 0) {
                timestamp = waitNextMillis(lastTimestamp);
            }
        } else {
            // A new millisecond starts the sequence at a random value from hutool's RandomUtil
            // bounded by SEQUENCE_MASK, not at zero.
            sequence = RandomUtil.randomLong(SEQUENCE_MASK);
        }
        lastTimestamp = timestamp;

        // Example: one ms after start, data center 1, worker 2, sequence 3 gives
        // (1<<22)|(1<<17)|(2<<12)|3 = 4333571. A timestamp earlier than startTimestamp makes the
        // first part negative.
        return ((timestamp - startTimestamp) << TIMESTAMP_LEFT_SHIFT) |
                (dataCenterId << DATA_CENTER_ID_SHIFT) |
                (workerId << WORKER_ID_SHIFT) |
                sequence;
    }

    /**
     * Private; only reached through init. It rejects a null or out-of-range worker ID, then
     * data-center ID, then a null start timestamp, in that order.
     */
    private SnowFlakeUtil(SnowFlakeProperty property) {

        Long workerId = property.getWorkerId();
        if (workerId == null){
            throw new IllegalArgumentException("工作机器不能为空");
        }
        if (workerId > MAX_WORKER_ID || workerId < 0) {
            throw new IllegalArgumentException("工作机器ID必须在0到31之间");
        }
        this.workerId = workerId;

        Long dataCenterId = property.getDataCenterId();
        if (dataCenterId == null){
            throw new IllegalArgumentException("数据中心不能为空");
        }
        if (dataCenterId > MAX_DATA_CENTER_ID || dataCenterId < 0) {
            throw new IllegalArgumentException("数据中心ID必须在0到31之间");
        }
        this.dataCenterId = dataCenterId;

        Long startTimestamp = property.getStartTimestamp();
        if (startTimestamp == null){
            throw new IllegalArgumentException("起始时间戳不能为空");
        }
        this.startTimestamp = startTimestamp;
    }

    /**
     * 等待下一个毫秒
     */
    private long waitNextMillis(long lastTimestamp) {
        // Busy-waits, re-reading the clock until it passes lastTimestamp, and returns the first
        // later millisecond seen.
        long timestamp = DateTimeUtil.getCurrentTimestamp();
        while (timestamp <= lastTimestamp) {
            timestamp = DateTimeUtil.getCurrentTimestamp();
        }
        return timestamp;
    }

    public static long getDefaultWorkerId() {
        // Passes the default data-center ID and the limit 31 to hutool's IdUtil to pick a worker
        // ID.
        return IdUtil.getWorkerId(getDefaultDataCenterId(), MAX_WORKER_ID);
    }

    public static long getDefaultDataCenterId() {
        return IdUtil.getDataCenterId(MAX_DATA_CENTER_ID);
    }

    public static long getDefaultStartTimestamp() {
        // 2024-01-01 12:00:00 UTC
        return 1704110400000L;
    }

    /**
     * Decodes with this instance's startTimestamp, so an ID made with a different start yields a
     * shifted time.
     */
    public SnowflakeIdInfo getInfo(long snowflakeId) {
        long timestamp = getGenerateDateTime(snowflakeId);
        // The same timestamp, turned into a time in the system default zone.
        LocalDateTime issueDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneId.systemDefault());
        return new SnowflakeIdInfo().setIssueDateTime(issueDateTime)
                .setTimestamp(timestamp)
                .setDataCenterId(getDataCenterId(snowflakeId))
                .setSequence(snowflakeId & SEQUENCE_MASK)
                .setWorkerId(getWorkerId(snowflakeId));
    }

    public long getGenerateDateTime(long id) {
        // Shifts out the low 22 bits, keeps 41 bits of elapsed time and adds the start back; for
        // 4333571 that is 1 + startTimestamp.
        return ((id >> TIMESTAMP_LEFT_SHIFT) & 0x1FF_FFFF_FFFFL) + startTimestamp;
    }

    public long getWorkerId(long id) {
        // Shift by 12, mask 31: 4333571 >> 12 is 1058, and 1058 & 31 is 2.
        return (id >> WORKER_ID_SHIFT) & ((1L << WORKER_ID_BITS) - 1);
    }

    public long getDataCenterId(long id) {
        // Shift by 17, mask 31: 4333571 >> 17 is 33, and 33 & 31 is 1.
        return (id >> DATA_CENTER_ID_SHIFT) & ((1L << DATA_CENTER_ID_BITS) - 1);
    }

    /**
     * Builds the fallback settings used by getInstance when init was never called.
     */
    private static SnowFlakeProperty getDefaultSnowFlakeProperty(){
        SnowFlakeProperty snowFlakeProperty = new SnowFlakeProperty();
        snowFlakeProperty.setStartTimestamp(getDefaultStartTimestamp());
        snowFlakeProperty.setWorkerId(getDefaultWorkerId());
        snowFlakeProperty.setDataCenterId(getDefaultDataCenterId());
        return snowFlakeProperty;
    }

    public static SnowFlakeProperty getSnowFlakeProperty() {
        return snowFlakeProperty;
    }
}
