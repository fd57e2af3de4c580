/*
 * Wraps one preconfigured Jackson ObjectMapper that turns objects into JSON and parses JSON back
 * into beans, typed maps, lists or generic types. It also converts between object shapes. The
 * mapper is built once when the class loads and every method reuses it. Most failures are rethrown
 * as JsonException, but the ParameterizedTypeReference overload rejects blank input with
 * IllegalArgumentException and wraps parse errors in RuntimeException.
 */
package io.gitee.zhumingjian.cloud.common.core.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.gitee.zhumingjian.cloud.common.core.exception.JsonException;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.springframework.core.ParameterizedTypeReference;

public class JsonUtil {

    /**
     * Shared by every method; it is public and mutable, so any configuration change made elsewhere
     * affects all calls here.
     */
    public final static ObjectMapper defaultObjectMapper = getDefaultObjectMapper();

    private static ObjectMapper getDefaultObjectMapper() {
        ObjectMapper defaultObjectMapper = new ObjectMapper();
        // Writes long, Long and BigDecimal values as JSON strings, so 1234567890123456789L becomes
        // "1234567890123456789" in quotes and stays exact for clients that read numbers as
        // doubles.
        SimpleModule simpleModule =
                new SimpleModule()
                        .addSerializer(Long.TYPE, ToStringSerializer.instance)
                        .addSerializer(Long.class, ToStringSerializer.instance)
                        .addSerializer(BigDecimal.class, ToStringSerializer.instance);
        defaultObjectMapper.registerModule(simpleModule);
        // When reading, single-quoted JSON is accepted and unknown properties are ignored rather
        // than failing. When writing, beans with no properties become {} and dates are written as
        // text, not epoch numbers.
        defaultObjectMapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES,true);
        defaultObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        defaultObjectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        defaultObjectMapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        // Uses the JVM default time zone, and writes null fields instead of omitting them.
        defaultObjectMapper.setTimeZone(TimeZone.getDefault());
        defaultObjectMapper.setSerializationInclusion(JsonInclude.Include.ALWAYS);
        return defaultObjectMapper;
    }

    public static String obj2Json(Object obj){
        try {
            return defaultObjectMapper.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new JsonException("Java对象转Json异常", e);
        }
    }

    public static <T> T json2Obj(String jsonStr, Class<T> beanType){
        try {
            return defaultObjectMapper.readValue(jsonStr, beanType);
        } catch (Exception e) {
            throw new JsonException("Json转Java对象异常", e);
        }
    }

    public static <T> T json2Obj(String jsonStr, ParameterizedTypeReference<T> reference) {
        // Rejects a null or empty string, or a null reference, before any parsing.
        if (jsonStr == null || jsonStr.isEmpty() || reference == null) {
            throw new IllegalArgumentException("参数不能为空");
        }

        try {
            // Builds the JavaType from the reference's full generic Type, so a target such as
            // List<Foo> yields Foo elements rather than untyped maps.
            JavaType javaType = defaultObjectMapper.getTypeFactory().constructType(reference.getType());
            return defaultObjectMapper.readValue(jsonStr, javaType);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("JSON解析失败: " + e.getMessage(), e);
        }
    }

    public static <K, V> Map<K, V> json2Map(String jsonData, Class<K> keyType, Class<V> valueType) {
        // Builds a Map<K, V> type so keys and values are deserialized into the given classes.
        JavaType javaType = defaultObjectMapper.getTypeFactory().constructParametricType(Map.class, keyType, valueType);
        try {
            return defaultObjectMapper.readValue(jsonData, javaType);
        } catch (Exception e) {
            throw new JsonException("Json转Map对象异常", e);
        }
    }

    public static <T> List<T> json2List(String jsonData, Class<T> beanType) {
        JavaType javaType = defaultObjectMapper.getTypeFactory().constructParametricType(List.class, beanType);
        try {
            return defaultObjectMapper.readValue(jsonData, javaType);
        } catch (Exception e) {
            throw new JsonException("Json转List对象异常", e);
        }
    }

    /**
     * Returns the source cast directly when it already has the target type. Otherwise it lets
     * Jackson rebuild it through convertValue, and the Map branch and the fallback make the same
     * call.
     */
    public static <T> T convertObject(Object source, Class<T> targetType) {
        if (targetType.isInstance(source)) {
            return targetType.cast(source);
        }

        if (source instanceof Map) {
            return defaultObjectMapper.convertValue(source, targetType);
        }

        return defaultObjectMapper.convertValue(source, targetType);
    }

}
