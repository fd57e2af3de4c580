package io.gitee.zhumingjian.cloud.thirdparty.oss.provider.aliyun;

import com.sun.net.httpserver.HttpServer;

import io.gitee.zhumingjian.cloud.common.core.file.exception.FileExistedException;
import io.gitee.zhumingjian.cloud.common.core.file.exception.FileThirdPartyException;
import io.gitee.zhumingjian.cloud.common.core.file.exception.FileThrowableException;
import io.gitee.zhumingjian.cloud.common.core.file.option.SaveFileOption;
import io.gitee.zhumingjian.cloud.stubs.ObjectStorageStub;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class AliyunOSSClientTest {

    private ObjectStorageStub stub;

    private AliyunOSSClient client;

    private AliyunOSSInfo info;

    @BeforeEach
    void start() throws Exception {
        stub = new ObjectStorageStub(0).start();
        info = new AliyunOSSInfo();
        info.setEndpoint("127.0.0.1:" + stub.getPort());
        info.setAccessKeyId("test-id");
        info.setAccessKeySecret("test-secret");
        info.setBucket("test-bucket");
        client = new AliyunOSSClient(info);
    }

    @AfterEach
    void stop() {
        stub.stop();
    }

    private static SaveFileOption option(boolean override) throws Exception {
        return new SaveFileOption.Builder().savePath("docs/").saveName("a").extension("txt").isOverride(override).build();
    }

    private void save(boolean override, String text) throws Exception {
        client.saveFile(option(override), new ByteArrayInputStream(text.getBytes()));
    }

    private String stored() throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + stub.getPort() + "/test-bucket/docs/a.txt").openStream()) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    void savesAndGuardsOverride() throws Exception {
        save(false, "first");
        assertEquals("first", stored());

        FileExistedException e = assertThrows(FileExistedException.class, () -> save(false, "second"));
        assertEquals("docs/a.txt", e.getPath());
        assertEquals("first", stored());

        save(true, "third");
        assertEquals("third", stored());
    }

    @Test
    void unreachableServiceGivesFileThrowableException() {
        stub.stop();
        assertThrows(FileThrowableException.class, () -> save(false, "x"));
    }

    @Test
    void gatewayErrorPageGivesFileThirdPartyException() throws Exception {
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes();
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        gateway.start();
        try {
            info.setEndpoint("127.0.0.1:" + gateway.getAddress().getPort());
            client = new AliyunOSSClient(info);
            assertThrows(FileThirdPartyException.class, () -> save(false, "x"));
        } finally {
            gateway.stop(0);
        }
    }

    @Test
    void accessUriNamesBucketOnEndpoint() {
        assertEquals("https://test-bucket." + info.getEndpoint() + "/docs/a.txt", client.getAccessURI("docs/a.txt"));
    }
}
