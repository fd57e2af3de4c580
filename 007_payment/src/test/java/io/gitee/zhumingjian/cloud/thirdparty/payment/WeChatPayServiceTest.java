package io.gitee.zhumingjian.cloud.thirdparty.payment;

import io.gitee.zhumingjian.cloud.stubs.PaymentApiStub;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.WeChatPayService;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.WeChatPayServiceManager;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.callback.WeChatPayCallBackRequest;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.exception.WeChatPayException;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.request.CloseOrderRequest;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.request.CreateNativeOrderRequest;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.request.QueryRefundRequest;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.request.QueryTransactionRequest;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.request.RefundRequest;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.response.QueryRefundResponse;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.response.QueryTransactionResponse;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.response.RefundResponse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The payment client from app.pay.wechat.* against the payment API stand-in on 127.0.0.1:443; the
 * surefire configuration points api.mch.weixin.qq.com at this machine.
 */
@SpringBootTest(classes = PaymentTestApp.class)
class WeChatPayServiceTest {
    static final String MCH_ID = "1900000001";
    static final String API_V3_KEY = "0123456789abcdef0123456789abcdef";

    static PaymentApiStub stub;

    @Autowired
    WeChatPayServiceManager manager;

    @DynamicPropertySource
    static void properties(DynamicPropertyRegistry registry) throws Exception {
        stub = new PaymentApiStub(443).addMerchant(MCH_ID, API_V3_KEY).start();
        System.setProperty("javax.net.ssl.trustStore", stub.getTrustStore().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        Path key = Files.createTempFile("apiclient_key", ".pem");
        Files.writeString(key, "-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(
                generator.generateKeyPair().getPrivate().getEncoded()) + "\n-----END PRIVATE KEY-----\n");
        registry.add("app.pay.wechat.enable", () -> "true");
        registry.add("app.pay.wechat.info.shop.mch-id", () -> MCH_ID);
        registry.add("app.pay.wechat.info.shop.app-id", () -> "wx0000000000000001");
        registry.add("app.pay.wechat.info.shop.mch-serial-no", () -> "5157F09EFDC096DE15EBE81A47057A7232F1B8E1");
        registry.add("app.pay.wechat.info.shop.api-v3-key", () -> API_V3_KEY);
        registry.add("app.pay.wechat.info.shop.private-key-path", key::toString);
        registry.add("app.pay.wechat.info.lost.mch-id", () -> "1900000002");
        registry.add("app.pay.wechat.info.lost.api-v3-key", () -> API_V3_KEY);
        registry.add("app.pay.wechat.info.lost.private-key-path", () -> key + ".missing");
    }

    @AfterAll
    static void stop() {
        stub.stop();
    }

    private WeChatPayService service() {
        return manager.getWeChatPayService("shop");
    }

    private static <T> T request(T request, java.util.function.Consumer<T> setter) {
        setter.accept(request);
        return request;
    }

    private String createOrder(String outTradeNo) {
        CreateNativeOrderRequest order = new CreateNativeOrderRequest();
        order.setDescription("测试商品");
        order.setOut_trade_no(outTradeNo);
        order.setNotify_url("https://example.com/notify");
        CreateNativeOrderRequest.Amount amount = new CreateNativeOrderRequest.Amount();
        amount.setTotal(100);
        order.setAmount(amount);
        return service().createNativeOrder(order).getCode_url();
    }

    private QueryTransactionResponse queryByOutTradeNo(String outTradeNo) {
        return service().queryTransactionByOutTradeNo(request(new QueryTransactionRequest(), r -> r.setOut_trade_no(outTradeNo)));
    }

    @Test
    void managerHandsOutServicesByName() {
        assertNotNull(manager.getWeChatPayService("shop"));
        assertThrows(IllegalArgumentException.class, () -> manager.getWeChatPayService("lost"));
        assertThrows(IllegalArgumentException.class, () -> manager.getWeChatPayService(" "));
        assertThrows(IllegalArgumentException.class, () -> manager.getWeChatPayService("unknown"));
    }

    @Test
    void createNativeOrderGivesCodeUrl() {
        assertTrue(createOrder("order-create").startsWith("weixin://"));
        CreateNativeOrderRequest incomplete = new CreateNativeOrderRequest();
        incomplete.setOut_trade_no("order-incomplete");
        WeChatPayException e = assertThrows(WeChatPayException.class, () -> service().createNativeOrder(incomplete));
        assertEquals("PARAM_ERROR", e.getErrorResponse().getCode());
        assertEquals("description", e.getErrorResponse().getDetail().getField());
    }

    @Test
    void queriesReturnTheOrder() {
        createOrder("order-query");
        QueryTransactionResponse byOutTradeNo = queryByOutTradeNo("order-query");
        assertEquals("NOTPAY", byOutTradeNo.getTrade_state());
        assertEquals(MCH_ID, byOutTradeNo.getMchid());
        QueryTransactionResponse byId = service().queryTransactionByTransactionId(
                request(new QueryTransactionRequest(), r -> r.setTransaction_id(byOutTradeNo.getTransaction_id())));
        assertEquals("order-query", byId.getOut_trade_no());
        WeChatPayException e = assertThrows(WeChatPayException.class, () -> queryByOutTradeNo("order-unknown"));
        assertEquals("ORDER_NOT_EXIST", e.getErrorResponse().getCode());
    }

    @Test
    void closedOrderShowsClosed() {
        createOrder("order-close");
        service().closeOrder(request(new CloseOrderRequest(), r -> r.setOut_trade_no("order-close")));
        assertEquals("CLOSED", queryByOutTradeNo("order-close").getTrade_state());
    }

    @Test
    void onlyPaidOrderIsRefunded() {
        createOrder("order-refund");
        RefundRequest refund = new RefundRequest();
        refund.setOut_trade_no("order-refund");
        refund.setOut_refund_no("refund-1");
        RefundRequest.Amount amount = new RefundRequest.Amount();
        amount.setTotal(100);
        amount.setRefund(40);
        refund.setAmount(amount);
        assertThrows(WeChatPayException.class, () -> service().refund(refund));

        stub.setTradeState("order-refund", "SUCCESS");
        RefundResponse refunded = service().refund(refund);
        assertEquals("refund-1", refunded.getOut_refund_no());
        assertEquals("order-refund", refunded.getOut_trade_no());
        QueryRefundResponse queried = service().queryRefundByOutTradeNo(
                request(new QueryRefundRequest(), r -> r.setOut_refund_no("refund-1")));
        assertEquals(refunded.getRefund_id(), queried.getRefund_id());
        assertEquals(40, queried.getAmount().getRefund());
    }

    @Test
    void callbackIsDecryptedAndSignatureChecked() throws Exception {
        String plain = "{\"out_trade_no\":\"order-paid\",\"trade_state\":\"SUCCESS\"}";
        WeChatPayCallBackRequest.Resource resource = new WeChatPayCallBackRequest.Resource();
        resource.setAssociated_data("transaction");
        resource.setNonce("fdasflkja484");
        resource.setCiphertext(PaymentApiStub.encrypt(API_V3_KEY.getBytes(StandardCharsets.UTF_8), "transaction", "fdasflkja484", plain));
        WeChatPayCallBackRequest callBack = new WeChatPayCallBackRequest();
        callBack.setResource(resource);
        assertEquals(plain, service().decryptCallBackBody(callBack));

        String body = "{\"id\":\"EV-2018022511223320873\"}";
        String signature = stub.sign("1700000000\nnonce\n" + body + "\n");
        assertTrue(service().verifySign("1700000000", "nonce", stub.getPlatformSerial(), body, signature));
        assertFalse(service().verifySign("1700000000", "nonce", stub.getPlatformSerial(), body + " ", signature));
    }
}
