package io.gitee.zhumingjian.cloud.common.jwt;

import java.util.Map;

import lombok.Data;

/**
 * JWT生成选项
 */
@Data
public class JwtOption {
    /**
     * 主题
     */
    private String subject;

    /**
     * 自定义数据
     */
    private Map<String, Object> payload;
}
