/*
 * Stand-in for the payment API (api.mch.weixin.qq.com/v3) that WeChatPayService talks to (007_payment),
 * for tests and trials on this machine only; it is not that service and takes no money. An HTTPS server
 * on 127.0.0.1 (port 443 for the fixed address) with a generated certificate for api.mch.weixin.qq.com,
 * written to a PKCS12 trust store for the client JVM. It holds one RSA platform key and certificate,
 * hands the certificate out on GET /v3/certificates encrypted under the merchant's API v3 key, signs
 * every 2xx answer with the platform key, and keeps Native orders and refunds in memory. It answers
 * unpaid: nothing here marks an order paid (setTradeState is for tests). The client JVM needs
 * -Djdk.net.hosts.file naming api.mch.weixin.qq.com as 127.0.0.1, and -Djavax.net.ssl.trustStore=
 * getTrustStore() with the password "changeit" and type PKCS12.
 * Start on its own with: java io.gitee.zhumingjian.cloud.stubs.PaymentApiStub PORT MCHID APIV3KEY
 */
package io.gitee.zhumingjian.cloud.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.time.OffsetDateTime;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class PaymentApiStub {

    public static final String HOST = "api.mch.weixin.qq.com";

    private static final char[] PASSWORD = "changeit".toCharArray();

    private static final Pattern MCHID = Pattern.compile("mchid=\"([^\"]+)\"");

    private static final Pattern ORDER_BY_OUT_TRADE_NO = Pattern.compile("/v3/pay/transactions/out-trade-no/([^/]+)");

    private static final Pattern ORDER_BY_ID = Pattern.compile("/v3/pay/transactions/id/([^/]+)");

    private static final Pattern CLOSE_ORDER = Pattern.compile("/v3/pay/transactions/out-trade-no/([^/]+)/close");

    private static final Pattern REFUND = Pattern.compile("/v3/refund/domestic/refunds/([^/]+)");

    private static final SecureRandom RANDOM = new SecureRandom();

    private final ObjectMapper json = new ObjectMapper();

    private final HttpsServer server;

    private final Path trustStore;

    private final KeyPair platformKey;

    private final X509Certificate platformCertificate;

    private final Map<String, byte[]> apiV3Keys = new ConcurrentHashMap<>();

    private final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();

    private final Map<String, Map<String, Object>> refunds = new ConcurrentHashMap<>();

    public PaymentApiStub(int port) throws Exception {
        platformKey = rsaKeyPair();
        platformCertificate = certificate(platformKey, "Payment platform stand-in", null);
        KeyPair tlsKey = rsaKeyPair();
        X509Certificate tlsCertificate = certificate(tlsKey, HOST, HOST);

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry("tls", tlsKey.getPrivate(), PASSWORD, new X509Certificate[]{tlsCertificate});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("payment-api-stand-in", tlsCertificate);
        trustStore = Files.createTempFile("payment-api-stand-in", ".p12");
        try (OutputStream out = Files.newOutputStream(trustStore)) {
            trusted.store(out, PASSWORD);
        }

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/v3/", this::handle);
    }

    public PaymentApiStub start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A merchant the stand-in serves; its API v3 key encrypts the platform certificate.
     */
    public PaymentApiStub addMerchant(String mchId, String apiV3Key) {
        apiV3Keys.put(mchId, apiV3Key.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /**
     * A PKCS12 trust store (password "changeit") holding the server certificate.
     */
    public Path getTrustStore() {
        return trustStore;
    }

    public String getPlatformSerial() {
        return platformCertificate.getSerialNumber().toString(16).toUpperCase();
    }

    /**
     * For tests: changes an order's trade_state, for example to SUCCESS once the payer has paid.
     */
    public void setTradeState(String outTradeNo, String tradeState) {
        orders.get(outTradeNo).put("trade_state", tradeState);
    }

    /**
     * SHA256withRSA over the message with the platform key, Base64-encoded.
     */
    public String sign(String message) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(platformKey.getPrivate());
        signature.update(message.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    /**
     * AEAD_AES_256_GCM as the payment API uses it for certificates and notifications, Base64-encoded.
     */
    public static String encrypt(byte[] apiV3Key, String associatedData, String nonce, String plaintext)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(apiV3Key, "AES"),
                new GCMParameterSpec(128, nonce.getBytes(StandardCharsets.UTF_8)));
        cipher.updateAAD(associatedData.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8)));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            Matcher mchIdMatcher = MCHID.matcher(authorization == null ? "" : authorization);
            if (authorization == null || !authorization.startsWith("WECHATPAY2-SHA256-RSA2048 ") || !mchIdMatcher.find()
                    || !apiV3Keys.containsKey(mchIdMatcher.group(1))) {
                error(exchange, 401, "SIGN_ERROR", "Authorization missing or merchant unknown", null);
                return;
            }
            String mchId = mchIdMatcher.group(1);
            Map<String, Object> body = "POST".equals(method) ? read(exchange) : Map.of();
            Matcher m;
            if ("GET".equals(method) && path.equals("/v3/certificates")) {
                certificates(exchange, mchId);
            } else if ("POST".equals(method) && path.equals("/v3/pay/transactions/native")) {
                createNativeOrder(exchange, body);
            } else if ("GET".equals(method) && (m = ORDER_BY_OUT_TRADE_NO.matcher(path)).matches()) {
                answerOrder(exchange, orders.get(m.group(1)));
            } else if ("GET".equals(method) && (m = ORDER_BY_ID.matcher(path)).matches()) {
                String transactionId = m.group(1);
                answerOrder(exchange, orders.values().stream()
                        .filter(o -> transactionId.equals(o.get("transaction_id"))).findFirst().orElse(null));
            } else if ("POST".equals(method) && (m = CLOSE_ORDER.matcher(path)).matches()) {
                closeOrder(exchange, m.group(1));
            } else if ("POST".equals(method) && path.equals("/v3/refund/domestic/refunds")) {
                refund(exchange, body);
            } else if ("GET".equals(method) && (m = REFUND.matcher(path)).matches()) {
                Map<String, Object> refund = refunds.get(m.group(1));
                if (refund == null) {
                    error(exchange, 404, "RESOURCE_NOT_EXISTS", "退款单不存在", null);
                } else {
                    answer(exchange, 200, refund);
                }
            } else {
                error(exchange, 404, "NOT_FOUND", "No such API: " + method + " " + path, null);
            }
        } catch (Exception e) {
            error(exchange, 500, "SYSTEM_ERROR", String.valueOf(e), null);
        }
    }

    private void certificates(HttpExchange exchange, String mchId) throws Exception {
        String pem = "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(platformCertificate.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
        String nonce = nonce();
        Map<String, Object> encrypted = new LinkedHashMap<>();
        encrypted.put("algorithm", "AEAD_AES_256_GCM");
        encrypted.put("associated_data", "certificate");
        encrypted.put("nonce", nonce);
        encrypted.put("ciphertext", encrypt(apiV3Keys.get(mchId), "certificate", nonce, pem));
        Map<String, Object> certificate = new LinkedHashMap<>();
        certificate.put("serial_no", getPlatformSerial());
        certificate.put("effective_time", platformCertificate.getNotBefore().toInstant().toString());
        certificate.put("expire_time", platformCertificate.getNotAfter().toInstant().toString());
        certificate.put("encrypt_certificate", encrypted);
        answer(exchange, 200, Map.of("data", List.of(certificate)));
    }

    @SuppressWarnings("unchecked")
    private void createNativeOrder(HttpExchange exchange, Map<String, Object> body) throws Exception {
        Map<String, Object> amount = body.get("amount") instanceof Map ? (Map<String, Object>) body.get("amount") : Map.of();
        for (String field : List.of("appid", "mchid", "description", "out_trade_no", "notify_url")) {
            if (body.get(field) == null || body.get(field).toString().isBlank()) {
                error(exchange, 400, "PARAM_ERROR", "输入源“/body/" + field + "”映射到字段“" + field + "”必填性规则校验失败，此字段为必填项", field);
                return;
            }
        }
        if (!(amount.get("total") instanceof Number) || ((Number) amount.get("total")).intValue() <= 0) {
            error(exchange, 400, "PARAM_ERROR", "amount.total必须为正整数", "amount.total");
            return;
        }
        String outTradeNo = body.get("out_trade_no").toString();
        if (orders.containsKey(outTradeNo)) {
            error(exchange, 400, "OUT_TRADE_NO_USED", "商户订单号重复", "out_trade_no");
            return;
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("appid", body.get("appid"));
        order.put("mchid", body.get("mchid"));
        order.put("out_trade_no", outTradeNo);
        order.put("transaction_id", String.valueOf(4200000000000000000L + RANDOM.nextInt(1_000_000_000)));
        order.put("trade_type", "NATIVE");
        order.put("trade_state", "NOTPAY");
        order.put("trade_state_desc", "订单未支付");
        order.put("amount", Map.of("total", amount.get("total"), "currency", amount.getOrDefault("currency", "CNY")));
        orders.put(outTradeNo, order);
        answer(exchange, 200, Map.of("code_url", "weixin://wxpay/bizpayurl?pr=" + UUID.randomUUID().toString().substring(0, 8)));
    }

    private void answerOrder(HttpExchange exchange, Map<String, Object> order) throws Exception {
        if (order == null) {
            error(exchange, 404, "ORDER_NOT_EXIST", "订单不存在", null);
        } else {
            answer(exchange, 200, order);
        }
    }

    private void closeOrder(HttpExchange exchange, String outTradeNo) throws Exception {
        Map<String, Object> order = orders.get(outTradeNo);
        if (order == null) {
            error(exchange, 404, "ORDER_NOT_EXIST", "订单不存在", null);
        } else if ("SUCCESS".equals(order.get("trade_state"))) {
            error(exchange, 400, "ORDERPAID", "订单已支付", null);
        } else {
            order.put("trade_state", "CLOSED");
            order.put("trade_state_desc", "订单已关闭");
            answer(exchange, 204, null);
        }
    }

    @SuppressWarnings("unchecked")
    private void refund(HttpExchange exchange, Map<String, Object> body) throws Exception {
        Object outTradeNo = body.get("out_trade_no");
        Object transactionId = body.get("transaction_id");
        Map<String, Object> order = orders.values().stream()
                .filter(o -> o.get("out_trade_no").equals(outTradeNo) || o.get("transaction_id").equals(transactionId))
                .findFirst().orElse(null);
        Map<String, Object> amount = body.get("amount") instanceof Map ? (Map<String, Object>) body.get("amount") : Map.of();
        if (body.get("out_refund_no") == null || !(amount.get("refund") instanceof Number)) {
            error(exchange, 400, "PARAM_ERROR", "out_refund_no和amount.refund为必填项", "out_refund_no");
        } else if (order == null) {
            error(exchange, 404, "RESOURCE_NOT_EXISTS", "订单不存在", null);
        } else if (!"SUCCESS".equals(order.get("trade_state"))) {
            error(exchange, 403, "INVALID_REQUEST", "订单未支付，不能退款", null);
        } else {
            Map<String, Object> refund = new LinkedHashMap<>();
            refund.put("refund_id", String.valueOf(50000000000000000L + RANDOM.nextInt(1_000_000_000)));
            refund.put("out_refund_no", body.get("out_refund_no"));
            refund.put("transaction_id", order.get("transaction_id"));
            refund.put("out_trade_no", order.get("out_trade_no"));
            refund.put("channel", "ORIGINAL");
            refund.put("create_time", OffsetDateTime.now().withNano(0).toString());
            refund.put("status", "PROCESSING");
            refund.put("amount", amount);
            refunds.put(body.get("out_refund_no").toString(), refund);
            answer(exchange, 200, refund);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> read(HttpExchange exchange) throws IOException {
        return json.readValue(exchange.getRequestBody(), Map.class);
    }

    /**
     * A signed answer: the platform key signs "timestamp\nnonce\nbody\n".
     */
    private void answer(HttpExchange exchange, int status, Object body) throws Exception {
        byte[] bytes = body == null ? new byte[0] : json.writeValueAsBytes(body);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = nonce();
        exchange.getResponseHeaders().add("Wechatpay-Serial", getPlatformSerial());
        exchange.getResponseHeaders().add("Wechatpay-Timestamp", timestamp);
        exchange.getResponseHeaders().add("Wechatpay-Nonce", nonce);
        exchange.getResponseHeaders().add("Wechatpay-Signature",
                sign(timestamp + "\n" + nonce + "\n" + new String(bytes, StandardCharsets.UTF_8) + "\n"));
        send(exchange, status, bytes);
    }

    private void error(HttpExchange exchange, int status, String code, String message, String field) throws IOException {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        if (field != null) {
            error.put("detail", Map.of("field", field, "location", "body", "issue", message));
        }
        send(exchange, status, json.writeValueAsBytes(error));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().add("Request-ID", UUID.randomUUID().toString());
        if (bytes.length > 0) {
            exchange.getResponseHeaders().add("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String nonce() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    private static KeyPair rsaKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private static X509Certificate certificate(KeyPair keyPair, String commonName, String dnsName) throws Exception {
        long now = System.currentTimeMillis();
        X500Name name = new X500Name("CN=" + commonName);
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, new BigInteger(64, RANDOM),
                new Date(now - 86_400_000L), new Date(now + 365 * 86_400_000L), name, keyPair.getPublic());
        if (dnsName != null) {
            builder.addExtension(Extension.subjectAlternativeName, false,
                    new GeneralNames(new GeneralName(GeneralName.dNSName, dnsName)));
        }
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
    }

    public static void main(String[] args) throws Exception {
        PaymentApiStub stub = new PaymentApiStub(Integer.parseInt(args[0])).addMerchant(args[1], args[2]).start();
        System.out.println("payment API stand-in on 127.0.0.1:" + args[0] + " for merchant " + args[1]
                + "; client JVM: -Djavax.net.ssl.trustStore=" + stub.getTrustStore()
                + " -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12"
                + " -Djdk.net.hosts.file=FILE (FILE lists '127.0.0.1 " + HOST + "' and 127.0.0.1 localhost)");
    }
}
