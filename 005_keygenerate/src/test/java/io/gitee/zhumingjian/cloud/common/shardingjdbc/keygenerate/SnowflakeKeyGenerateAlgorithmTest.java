package io.gitee.zhumingjian.cloud.common.shardingjdbc.keygenerate;

import io.gitee.zhumingjian.cloud.common.core.snowflake.SnowFlakeUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.shardingsphere.driver.api.yaml.YamlShardingSphereDataSourceFactory;
import org.apache.shardingsphere.infra.algorithm.keygen.core.KeyGenerateAlgorithm;
import org.apache.shardingsphere.infra.spi.type.typed.TypedSPILoader;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SnowflakeKeyGenerateAlgorithmTest {

    @Test
    void shardingSphereFillsKeysFromSnowflake() throws Exception {
        try (Connection h2 = DriverManager.getConnection("jdbc:h2:mem:keygen;DB_CLOSE_DELAY=-1;MODE=MySQL", "sa", "")) {
            h2.createStatement().execute("create table t_order (order_id bigint primary key, user_id int)");
        }
        DataSource dataSource = YamlShardingSphereDataSourceFactory.createDataSource(
                new File(getClass().getResource("/sharding.yaml").toURI()));
        long before = System.currentTimeMillis();
        try (Connection connection = dataSource.getConnection()) {
            try (PreparedStatement insert = connection.prepareStatement("insert into t_order (user_id) values (?), (?)")) {
                insert.setInt(1, 1);
                insert.setInt(2, 2);
                assertEquals(2, insert.executeUpdate());
            }
            for (int user = 3; user <= 4; user++) {
                try (PreparedStatement insert = connection.prepareStatement("insert into t_order (user_id) values (?)")) {
                    insert.setInt(1, user);
                    insert.executeUpdate();
                }
            }
            Set<Long> keys = new HashSet<>();
            try (ResultSet rows = connection.createStatement().executeQuery("select order_id from t_order")) {
                while (rows.next()) {
                    long key = rows.getLong(1);
                    assertTrue(keys.add(key));
                    long issued = SnowFlakeUtil.getInstance().getGenerateDateTime(key);
                    assertTrue(Math.abs(issued - before) < 10000, "key time " + issued + " not near " + before);
                }
            }
            assertEquals(4, keys.size());
        }
    }

    @Test
    void zeroKeysGiveEmptyCollection() {
        KeyGenerateAlgorithm algorithm = TypedSPILoader.getService(KeyGenerateAlgorithm.class, "KEY_SNOWFLAKE", new Properties());
        assertTrue(algorithm instanceof SnowflakeKeyGenerateAlgorithm);
        assertTrue(algorithm.generateKeys(null, 0).isEmpty());
    }
}
