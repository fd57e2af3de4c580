package io.gitee.zhumingjian.cloud.common.mybatis;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import io.gitee.zhumingjian.cloud.common.mybatis.base.BaseRequest;

import lombok.Data;
import org.apache.ibatis.annotations.Mapper;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * A MyBatis-Plus application over H2 with one table (schema.sql), its entity and mapper.
 */
@SpringBootApplication
public class MybatisTestApp {

    @Data
    public static class Item {
        @TableId(type = IdType.ASSIGN_ID)
        private Long id;
        private String name;
    }

    @Mapper
    public interface ItemMapper extends BaseMapper<Item> {
    }

    public static class ItemRequest extends BaseRequest<Item> {
    }
}
