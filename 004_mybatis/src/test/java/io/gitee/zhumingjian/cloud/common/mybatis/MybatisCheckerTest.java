package io.gitee.zhumingjian.cloud.common.mybatis;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import static org.junit.jupiter.api.Assertions.assertTrue;

@ExtendWith(OutputCaptureExtension.class)
@SpringBootTest(classes = MybatisTestApp.class)
class MybatisCheckerTest {

    @Test
    void warnsWithoutPaginationPluginOrGenerator(CapturedOutput output) {
        assertTrue(output.getAll().contains("未配置 Mybatis-Plus 分页插件"));
        assertTrue(output.getAll().contains("未配置 Mybatis-plus ID生成器"));
    }
}
