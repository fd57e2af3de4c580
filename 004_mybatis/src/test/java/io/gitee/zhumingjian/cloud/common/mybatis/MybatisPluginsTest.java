package io.gitee.zhumingjian.cloud.common.mybatis;

import com.baomidou.mybatisplus.core.metadata.IPage;

import io.gitee.zhumingjian.cloud.common.core.snowflake.SnowFlakeUtil;
import io.gitee.zhumingjian.cloud.common.core.snowflake.SnowflakeIdInfo;
import io.gitee.zhumingjian.cloud.common.mybatis.MybatisTestApp.Item;
import io.gitee.zhumingjian.cloud.common.mybatis.MybatisTestApp.ItemMapper;
import io.gitee.zhumingjian.cloud.common.mybatis.MybatisTestApp.ItemRequest;
import io.gitee.zhumingjian.cloud.common.mybatis.idgenerator.SnowflakeIdGenerator;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

@ExtendWith(OutputCaptureExtension.class)
@SpringBootTest(classes = {MybatisTestApp.class, MybatisPlugins.class},
        properties = {"app.snow-flake.data-center-id=5", "app.snow-flake.worker-id=9"})
class MybatisPluginsTest {

    @Autowired
    ItemMapper itemMapper;

    private static Item item(String name) {
        Item item = new Item();
        item.setName(name);
        return item;
    }

    @Test
    void insertedRowsGetSnowflakeIds() {
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            Item item = item("id-" + i);
            itemMapper.insert(item);
            SnowflakeIdInfo info = SnowFlakeUtil.getInstance().getInfo(item.getId());
            assertEquals(5, info.getDataCenterId());
            assertEquals(9, info.getWorkerId());
            assertTrue(ids.add(item.getId()));
            assertEquals("id-" + i, itemMapper.selectById(item.getId()).getName());
        }
    }

    @Test
    void requestPagesThroughRows() {
        itemMapper.delete(null);
        for (int i = 0; i < 25; i++) {
            itemMapper.insert(item("page-" + i));
        }
        ItemRequest request = new ItemRequest();
        request.setCurrentPage(2L);
        request.setPageSize(10L);
        IPage<Item> page = itemMapper.selectPage(request.page(), null);
        assertEquals(10, page.getRecords().size());
        assertEquals(25, page.getTotal());
        assertTrue(request.isMore());

        ItemRequest last = new ItemRequest();
        last.setCurrentPage(3L);
        last.setPageSize(10L);
        assertEquals(5, itemMapper.selectPage(last.page(), null).getRecords().size());
        assertFalse(last.isMore());

        ItemRequest noSize = new ItemRequest();
        noSize.setCurrentPage(1L);
        assertThrows(IllegalArgumentException.class, noSize::page);
        assertThrows(IllegalArgumentException.class, new ItemRequest()::page);
    }

    @Test
    void checkerFindsPluginAndGenerator(CapturedOutput output) {
        assertFalse(output.getAll().contains("未配置 Mybatis-Plus 分页插件"));
        assertTrue(output.getAll().contains("Mybatis-plus 将使用ID生成器：" + SnowflakeIdGenerator.class.getName()));
    }
}
