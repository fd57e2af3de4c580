package io.gitee.zhumingjian.cloud.common.core.json;

import io.gitee.zhumingjian.cloud.common.core.exception.JsonException;

import java.util.List;
import java.util.Map;

import lombok.Data;
import org.junit.jupiter.api.Test;
import org.springframework.core.ParameterizedTypeReference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class JsonUtilTest {

    @Data
    static class Bean {
        private Long id;
        private String name;
    }

    @Test
    void writesLongsAsStringsAndReadsBack() {
        Bean bean = new Bean();
        bean.setId(1234567890123456789L);
        bean.setName("n");
        String json = JsonUtil.obj2Json(bean);
        assertEquals("{\"id\":\"1234567890123456789\",\"name\":\"n\"}", json);
        assertEquals(bean, JsonUtil.json2Obj(json, Bean.class));

        List<Bean> list = JsonUtil.json2List("[{'id':1,'other':2}]", Bean.class);
        assertEquals(1L, list.get(0).getId());
        Map<String, Long> map = JsonUtil.json2Map("{\"a\":\"5\"}", String.class, Long.class);
        assertEquals(5L, map.get("a"));
        Map<String, List<Bean>> typed = JsonUtil.json2Obj("{\"k\":[{\"name\":\"x\"}]}",
                new ParameterizedTypeReference<Map<String, List<Bean>>>() { });
        assertEquals("x", typed.get("k").get(0).getName());
    }

    @Test
    void badJsonGivesJsonException() {
        assertThrows(JsonException.class, () -> JsonUtil.json2Obj("{bad", Bean.class));
        assertThrows(JsonException.class, () -> JsonUtil.json2List("{}", Bean.class));
        assertThrows(JsonException.class, () -> JsonUtil.json2Map("[", String.class, Long.class));
        assertThrows(IllegalArgumentException.class, () -> JsonUtil.json2Obj("", new ParameterizedTypeReference<Bean>() { }));
    }
}
