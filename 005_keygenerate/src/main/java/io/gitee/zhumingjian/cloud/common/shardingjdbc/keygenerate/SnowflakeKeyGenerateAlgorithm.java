/*
 * Supplies ShardingSphere with keys by asking the shared SnowFlakeUtil instance for one id per
 * requested key, logging each id at debug level.
 */
package io.gitee.zhumingjian.cloud.common.shardingjdbc.keygenerate;

import io.gitee.zhumingjian.cloud.common.core.snowflake.SnowFlakeUtil;

import java.util.Collection;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.shardingsphere.infra.algorithm.core.context.AlgorithmSQLContext;
import org.apache.shardingsphere.infra.algorithm.keygen.core.KeyGenerateAlgorithm;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Key generate algorithm that produces ids from the snowflake generator.
 */
public class SnowflakeKeyGenerateAlgorithm implements KeyGenerateAlgorithm {
    private static final Logger log = LoggerFactory.getLogger(SnowflakeKeyGenerateAlgorithm.class);

    @Override
    public String getType() {
        // This name is what key generator configuration refers to when selecting this algorithm.
        return "KEY_SNOWFLAKE";
    }

    /**
     * The properties are not read; initialisation only logs a message.
     */
    public void init(Properties props) {
        log.info("初始化SnowflakeKeyGenerateAlgorithm");
    }

    public Collection<? extends Comparable<?>> generateKeys(AlgorithmSQLContext algorithmSQLContext, final int keyGenerateCount) {
        // Produces exactly keyGenerateCount ids in generation order, so a count of zero or less
        // yields an empty list.
        return IntStream.range(0, keyGenerateCount).mapToObj(i -> SnowFlakeUtil.getInstance().nextId())
        .peek((l) -> log.debug("生成了一个新的ID：{}", l))
        .collect(Collectors.toList());
    }
}
