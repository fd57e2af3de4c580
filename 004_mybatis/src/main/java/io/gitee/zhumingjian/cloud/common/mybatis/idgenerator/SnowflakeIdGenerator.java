/*
 * Gives MyBatis-Plus its IDs from the shared SnowFlakeUtil instance, whatever entity is being
 * inserted.
 */
package io.gitee.zhumingjian.cloud.common.mybatis.idgenerator;

import com.baomidou.mybatisplus.core.incrementer.IdentifierGenerator;

import io.gitee.zhumingjian.cloud.common.core.snowflake.SnowFlakeUtil;

public class SnowflakeIdGenerator implements IdentifierGenerator {
    @Override
    public Number nextId(Object entity) {
        return SnowFlakeUtil.getInstance().nextId();
    }
}
