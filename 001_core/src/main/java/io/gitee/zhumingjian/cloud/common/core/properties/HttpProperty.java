/*
 * Holds HTTP client settings as plain mutable values: connect, read, write and call timeouts in
 * milliseconds, plus optional proxy and connection-pool sections. Every setter returns its own
 * object so settings can be chained, for example new
 * HttpProperty().setReadTimeoutMs(5000).setPool(new HttpPoolProperty()). The nested types follow
 * the same pattern. proxy and pool stay null until set, so callers of getProxy and getPool must
 * handle null.
 */
package io.gitee.zhumingjian.cloud.common.core.properties;

import java.util.concurrent.TimeUnit;

public class HttpProperty {

    /**
     * 连接超时时间（毫秒）
     */
    private int connectTimeoutMs = 10000;

    /**
     * 读取超时时间（毫秒）
     */
    private int readTimeoutMs = 10000;

    /**
     * 写入超时时间（毫秒）
     */
    private int writeTimeoutMs = 10000;

    /**
     * 请求超时时间（毫秒）
     */
    private int callTimeoutMs = 0;

    /**
     * 代理配置
     */
    private HttpProxyProperty proxy;

    /**
     * 连接池配置
     */
    private HttpPoolProperty pool;

    /**
     * No setter here validates its value; zero or negative timeouts are stored exactly as passed.
     */
    public HttpProperty setConnectTimeoutMs(int connectTimeoutMs) {
        this.connectTimeoutMs = connectTimeoutMs;
        return this;
    }

    public HttpProperty setReadTimeoutMs(int readTimeoutMs) {
        this.readTimeoutMs = readTimeoutMs;
        return this;
    }

    public HttpProperty setWriteTimeoutMs(int writeTimeoutMs) {
        this.writeTimeoutMs = writeTimeoutMs;
        return this;
    }

    public HttpProperty setCallTimeoutMs(int callTimeoutMs) {
        this.callTimeoutMs = callTimeoutMs;
        return this;
    }

    public HttpProperty setProxy(HttpProxyProperty proxy) {
        this.proxy = proxy;
        return this;
    }

    public HttpProperty setPool(HttpPoolProperty pool) {
        this.pool = pool;
        return this;
    }

    public int getConnectTimeoutMs() {
        return connectTimeoutMs;
    }

    public int getReadTimeoutMs() {
        return readTimeoutMs;
    }

    public int getWriteTimeoutMs() {
        return writeTimeoutMs;
    }

    public int getCallTimeoutMs() {
        return callTimeoutMs;
    }

    public HttpProxyProperty getProxy() {
        return proxy;
    }

    public HttpPoolProperty getPool() {
        return pool;
    }

    /**
     * Proxy section, disabled by default with no host or port. The port is boxed, so an unset port
     * reads as null rather than 0.
     */
    public static class HttpProxyProperty {
        /**
         * 是否启用代理
         */
        private boolean enable = false;

        /**
         * 代理服务器IP（enable为true时生效）
         */
        private String proxyHost = null;
        /**
         * 代理服务器端口（enable为true时生效）
         */
        private Integer proxyPort = null;

        public HttpProxyProperty setEnable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public HttpProxyProperty setProxyHost(String proxyHost) {
            this.proxyHost = proxyHost;
            return this;
        }

        public HttpProxyProperty setProxyPort(Integer proxyPort) {
            this.proxyPort = proxyPort;
            return this;
        }

        public boolean isEnable() {
            return enable;
        }

        public String getProxyHost() {
            return proxyHost;
        }

        public Integer getProxyPort() {
            return proxyPort;
        }
    }

    /**
     * Pool section, defaulting to 5 connections and a keep-alive of 5 minutes, stored as 300000
     * ms.
     */
    public static class HttpPoolProperty {

        /**
         * 最大连接数
         */
        private int maxConnections = 5;

        /**
         * 连接池中连接的存活时间（毫秒）
         */
        private long keepAliveDuration = TimeUnit.MINUTES.toMillis(5);

        public HttpPoolProperty setMaxConnections(int maxConnections) {
            this.maxConnections = maxConnections;
            return this;
        }

        /**
         * Converts to milliseconds at set time, so (30, SECONDS) stores 30000. TimeUnit.toMillis
         * saturates at Long.MAX_VALUE instead of overflowing.
         */
        public HttpPoolProperty setKeepAliveDuration(long keepAliveDuration, TimeUnit timeUnit) {
            this.keepAliveDuration = timeUnit.toMillis(keepAliveDuration);
            return this;
        }

        public int getMaxConnections() {
            return maxConnections;
        }

        public long getKeepAliveDuration() {
            return keepAliveDuration;
        }
    }
}
