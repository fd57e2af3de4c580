/*
 * Stand-in for the object-storage service that AliyunOSSClient talks to (006_aliyun), for tests and
 * trials on this machine only; it is not that service. An HTTP server on 127.0.0.1 that keeps objects
 * in memory under /BUCKET/KEY, the path form the SDK uses for an IP endpoint: PUT stores, GET returns,
 * and a PUT with x-oss-forbid-overwrite: true onto an existing key is refused with 409 FileAlreadyExists.
 * Start on its own with: java io.gitee.zhumingjian.cloud.stubs.ObjectStorageStub [port]
 */
package io.gitee.zhumingjian.cloud.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectStorageStub {

    private final HttpServer server;

    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    /**
     * @param port the port to listen on, 0 for a free one
     */
    public ObjectStorageStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public ObjectStorageStub start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The path is /BUCKET/KEY; the pair is the object's name here.
        String name = exchange.getRequestURI().getPath().substring(1);
        String method = exchange.getRequestMethod();
        if ("PUT".equals(method)) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            boolean forbidOverwrite = "true".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("x-oss-forbid-overwrite"));
            if (forbidOverwrite && objects.containsKey(name)) {
                error(exchange, 409, "FileAlreadyExists", "The object you specified already exists and can not be overwritten.");
                return;
            }
            objects.put(name, body);
            exchange.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
            reply(exchange, 200, new byte[0]);
        } else if ("GET".equals(method)) {
            byte[] body = objects.get(name);
            if (body == null) {
                error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                return;
            }
            reply(exchange, 200, body);
        } else {
            error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + UUID.randomUUID() + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>\n";
        exchange.getResponseHeaders().add("Content-Type", "application/xml");
        reply(exchange, status, xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(byte[] body) {
        try {
            return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(body));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        ObjectStorageStub stub = new ObjectStorageStub(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("object-storage stand-in on 127.0.0.1:" + stub.getPort() + " (endpoint 127.0.0.1:" + stub.getPort() + ")");
    }
}
