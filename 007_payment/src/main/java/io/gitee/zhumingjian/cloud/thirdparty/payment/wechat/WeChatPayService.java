/*
 * Calls the WeChat Pay v3 API for one merchant through an HTTP client that signs requests and
 * validates responses. Order, refund and close calls turn request beans into maps with
 * BeanExtendUtils, replacing nested objects with their own maps, serialize them with JsonUtil and
 * post them; query calls build a GET URL. Both helpers parse the reply into the given response
 * type, and each public call throws WeChatPayException when the reply reports failure. Callback
 * handling uses the same merchant's API v3 key for AES decryption and the shared
 * CertificatesManager for signature checks.
 */
package io.gitee.zhumingjian.cloud.thirdparty.payment.wechat;

import com.wechat.pay.contrib.apache.httpclient.auth.Verifier;
import com.wechat.pay.contrib.apache.httpclient.cert.CertificatesManager;
import com.wechat.pay.contrib.apache.httpclient.exception.NotFoundException;
import com.wechat.pay.contrib.apache.httpclient.util.AesUtil;

import io.gitee.zhumingjian.cloud.common.core.json.JsonUtil;
import io.gitee.zhumingjian.cloud.common.core.util.BeanExtendUtils;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.callback.WeChatPayCallBackRequest;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.exception.WeChatPayException;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.request.CloseOrderRequest;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.request.CreateNativeOrderRequest;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.request.QueryRefundRequest;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.request.QueryTransactionRequest;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.request.RefundRequest;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.response.CloseOrderResponse;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.response.CreateNativeOrderResponse;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.response.QueryRefundResponse;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.response.QueryTransactionResponse;
import io.gitee.zhumingjian.cloud.thirdparty.payment.wechat.response.RefundResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 微信支付客户端
 *
 */
public class WeChatPayService {

    private static final Logger log = LoggerFactory.getLogger(WeChatPayService.class);

    /**
     * 微信支付相关信息
     */
    private final WeChatPayInfo weChatPayInfo;

    /**
     * 带微信支付认证信息的HttpClient
     */
    private final CloseableHttpClient weChatPayHttpClient;

    /**
     * 用于微信回调数据的AES-256-GCM解密
     */
    private final AesUtil aesUtil;

    /**
     * 微信支付证书管理器
     */
    private final CertificatesManager certificatesManager;

    public WeChatPayService(CloseableHttpClient weChatPayHttpClient,
                            WeChatPayInfo weChatPayInfo,
                            CertificatesManager certificatesManager) {
        this.weChatPayHttpClient = weChatPayHttpClient;
        this.weChatPayInfo = weChatPayInfo;
        this.certificatesManager = certificatesManager;
        // The API v3 key's UTF-8 bytes are the AES key later used by decryptCallBackBody, so the
        // service cannot be built without that key.
        this.aesUtil = new AesUtil(weChatPayInfo.getApiV3Key().getBytes(StandardCharsets.UTF_8));
    }


    @SuppressWarnings("all")
    public CreateNativeOrderResponse createNativeOrder(CreateNativeOrderRequest request) {
        // The request bean becomes a map first; appid and mchid are then put from this merchant's
        // configuration, overwriting any values already under those keys.
        Map<String, Object> requestMap = BeanExtendUtils.beanToMap(request, true);
        requestMap.put("appid", weChatPayInfo.getAppId());
        requestMap.put("mchid", weChatPayInfo.getMchId());
        CreateNativeOrderRequest.Amount amount = request.getAmount();
        // Each nested object that is present is turned into its own map and put back under the
        // same key, replacing the entry the top-level conversion produced for it.
        if (amount != null) {
            Map<String, Object> amountMap = BeanExtendUtils.beanToMap(amount, true);
            requestMap.put("amount", amountMap);
        }
        CreateNativeOrderRequest.Detail detail = request.getDetail();
        if (detail != null) {
            Map<String, Object> detailMap = BeanExtendUtils.beanToMap(detail, true);
            List<CreateNativeOrderRequest.Detail.GoodsDetail> goods_detail = detail.getGoods_detail();
            // A null or empty goods list leaves the detail map's goods_detail entry as converted;
            // otherwise every goods item is mapped separately into a list of maps.
            if (goods_detail != null && !goods_detail.isEmpty()) {
                detailMap.put("goods_detail", goods_detail.stream()
                        .map(e -> BeanExtendUtils.beanToMap(e, true))
                        .collect(Collectors.toList()));
            }
            requestMap.put("detail", detailMap);
        }
        CreateNativeOrderRequest.SceneInfo scene_info = request.getScene_info();
        if (scene_info != null) {
            Map<String, Object> sceneInfoMap = BeanExtendUtils.beanToMap(scene_info, true);
            CreateNativeOrderRequest.SceneInfo.StoreInfo store_info = scene_info.getStore_info();
            if (store_info != null) {
                Map<String, Object> storeInfoMap = BeanExtendUtils.beanToMap(store_info, true);
                sceneInfoMap.put("store_info", storeInfoMap);
            }
            requestMap.put("scene_info", sceneInfoMap);
        }
        CreateNativeOrderRequest.SettleInfo settle_info = request.getSettle_info();
        if (settle_info != null) {
            Map<String, Object> settleInfoMap = BeanExtendUtils.beanToMap(settle_info, true);
            requestMap.put("settle_info", settleInfoMap);
        }
        String json = JsonUtil.obj2Json(requestMap);
        // A null result means the reply had no body, which counts as a failure here, unlike in
        // closeOrder.
        CreateNativeOrderResponse createNativeOrderResponse = sendPostJsonRequest(
                "https://api.mch.weixin.qq.com/v3/pay/transactions/native", json, CreateNativeOrderResponse.class);
        if (null == createNativeOrderResponse) {
            throw new WeChatPayException("Native下单失败，响应结果为空");
        }
        // A reply reporting failure is thrown with the reply attached, so callers can read its
        // message and fields.
        if (!createNativeOrderResponse.isSuccess()) {
            throw new WeChatPayException("Native下单失败，" + createNativeOrderResponse.getMessage(),
                    createNativeOrderResponse);
        }
        return createNativeOrderResponse;
    }


    /**
     * 微信支付通过订单Id查询订单信息
     * @param request QueryTransactionRequest
     * @return QueryTransactionResponse
     */
    public QueryTransactionResponse queryTransactionByTransactionId(QueryTransactionRequest request) {
        // The transaction id goes into the path and the configured mchid into the query string: id
        // 42 with merchant 100 gives .../transactions/id/42?mchid=100.
        String url = String.format("https://api.mch.weixin.qq.com/v3/pay/transactions/id/%s?mchid=%s",
                request.getTransaction_id(), weChatPayInfo.getMchId());
        QueryTransactionResponse queryTransactionResponse = sendGetRequest(url, QueryTransactionResponse.class);
        // A parsed reply that reports failure becomes the payload of the thrown exception.
        if (!queryTransactionResponse.isSuccess()) {
            throw new WeChatPayException(queryTransactionResponse);
        }
        return queryTransactionResponse;
    }

    /**
     * 微信支付通过商户订单号查询订单信息
     * @param request QueryTransactionRequest
     * @return QueryTransactionResponse
     */
    public QueryTransactionResponse queryTransactionByOutTradeNo(QueryTransactionRequest request) {
        // Same flow as the lookup by transaction id, but keyed by the merchant's own order number.
        String url = String.format("https://api.mch.weixin.qq.com/v3/pay/transactions/out-trade-no/%s?mchid=%s",
                request.getOut_trade_no(), weChatPayInfo.getMchId());
        QueryTransactionResponse queryTransactionResponse = sendGetRequest(url, QueryTransactionResponse.class);
        if (!queryTransactionResponse.isSuccess()) {
            throw new WeChatPayException(queryTransactionResponse);
        }
        return queryTransactionResponse;
    }

    /**
     * 微信支付通过商户退款单号查询退款单信息
     * @param request QueryRefundRequest
     * @return QueryRefundResponse
     */
    public QueryRefundResponse queryRefundByOutTradeNo(QueryRefundRequest request) {
        // Only the merchant refund number goes into this URL; no mchid is added here.
        String url = String.format("https://api.mch.weixin.qq.com/v3/refund/domestic/refunds/%s",
                request.getOut_refund_no());
        QueryRefundResponse queryRefundResponse = sendGetRequest(url, QueryRefundResponse.class);
        if (!queryRefundResponse.isSuccess()) {
            throw new WeChatPayException(queryRefundResponse);
        }
        return queryRefundResponse;
    }

    /**
     * 微信支付通过商户订单号关闭订单
     * 过程：
     * 关闭订单后，当前订单号为商户号和订单号的组合不可以再使用，可以直接更换商户订单号重新发起支付，
     * 但是推荐使用查单接口，如果查询到未支付的情况下，调用关单接口，后再重新支付，避免出现一单多付的情况。
     * 如果用户在使用支付控件支付时，查询到用户已支付，请不要关单，直接按照支付成功处理即可。
     * @param request CloseOrderRequest
     */
    public void closeOrder(CloseOrderRequest request) {
        String url = String.format("https://api.mch.weixin.qq.com/v3/pay/transactions/out-trade-no/%s/close",
                request.getOut_trade_no());
        // The body carries nothing but this merchant's mchid, while the order number travels in
        // the path.
        Map<String, String> requestMap = new HashMap<>(1);
        requestMap.put("mchid", weChatPayInfo.getMchId());
        String requestJson = JsonUtil.obj2Json(requestMap);
        CloseOrderResponse closeOrderResponse = sendPostJsonRequest(url, requestJson, CloseOrderResponse.class);
        // 微信关闭订单的接口在成功的情况下是无响应数据的
        if (closeOrderResponse != null && !closeOrderResponse.isSuccess()) {
            throw new WeChatPayException("关闭订单失败，" + closeOrderResponse.getMessage(), closeOrderResponse);
        }
    }

    /**
     * 微信支付退款
     * @param request RefundRequest
     * @return RefundResponse
     */
    @SuppressWarnings("all")
    public RefundResponse refund(RefundRequest request) {
        String url = "https://api.mch.weixin.qq.com/v3/refund/domestic/refunds";
        // Built like the Native order body, except that no appid or mchid is added from
        // configuration; amount with its from list, and the goods list, are each replaced by maps
        // when present and non-empty.
        Map<String, Object> requestMap = BeanExtendUtils.beanToMap(request, true);
        RefundRequest.Amount amount = request.getAmount();
        if (amount != null) {
            Map<String, Object> amountMap = BeanExtendUtils.beanToMap(amount, true);
            List<RefundRequest.From> from = amount.getFrom();
            if (from != null && !from.isEmpty()) {
                amountMap.put("from", amount.getFrom().stream()
                        .map(e -> BeanExtendUtils.beanToMap(e, true))
                        .collect(Collectors.toList()));
            }
            requestMap.put("amount", amountMap);
        }
        List<RefundRequest.GoodsDetail> goods_detail = request.getGoods_detail();
        if (goods_detail != null && !goods_detail.isEmpty()) {
            requestMap.put("goods_detail", goods_detail.stream()
                    .map(e -> BeanExtendUtils.beanToMap(e, true))
                    .collect(Collectors.toList()));
        }
        // An empty reply and a reply reporting failure both become WeChatPayException, the latter
        // carrying the reply.
        RefundResponse refundResponse = sendPostJsonRequest(url, JsonUtil.obj2Json(requestMap), RefundResponse.class);
        if (null == refundResponse) {
            throw new WeChatPayException("退款失败，响应结果为空");
        }
        if (!refundResponse.isSuccess()) {
            throw new WeChatPayException("退款失败，" + refundResponse.getMessage(), refundResponse);
        }
        return refundResponse;
    }


    /**
     * 发送HTTP的POST请求
     * @param requestUrl 请求地址
     * @param jsonData 请求的JSON数据
     * @param clazz 返回值类型
     * @param <T> 返回值
     * @return 响应结果，无响应数据时为null
     */
    private <T> T sendPostJsonRequest(String requestUrl, String jsonData, Class<T> clazz) {
        // The body is sent as UTF-8 JSON and a JSON reply is requested; the response is closed by
        // try-with-resources once its body is read.
        StringEntity entity = new StringEntity(jsonData,"utf-8");
        entity.setContentType("application/json");
        HttpPost httpPost = new HttpPost(requestUrl);
        httpPost.setHeader("Accept", "application/json");
        httpPost.setEntity(entity);
        try(CloseableHttpResponse response = weChatPayHttpClient.execute(httpPost)){
            HttpEntity responseEntity = response.getEntity();
            // A response without an entity falls through to return null, which is how a bodiless
            // success reaches closeOrder.
            if (null != responseEntity) {
                String responseStr = EntityUtils.toString(responseEntity);
                return JsonUtil.json2Obj(responseStr, clazz);
            }
        } catch (IOException e) {
            // I/O errors from sending or reading are wrapped in WeChatPayException rather than
            // turned into null.
            throw new WeChatPayException(e);
        }
        return null;
    }

    /**
     * 发送HTTP GET 请求
     * @param requestUrl 请求URL
     * @param clazz 返回类型
     * @param <T> 类型
     * @return T
     */
    private<T> T sendGetRequest(String requestUrl, Class<T> clazz) {
        HttpGet httpGet = new HttpGet(requestUrl);
        httpGet.setHeader("Accept", "application/json");
        // Any exception while sending, reading or parsing, not only I/O, is wrapped in
        // WeChatPayException.
        try(CloseableHttpResponse response = weChatPayHttpClient.execute(httpGet)) {
            String responseStr = EntityUtils.toString(response.getEntity());
            return JsonUtil.json2Obj(responseStr, clazz);
        } catch (Exception e) {
            throw new WeChatPayException(e);
        }
    }


    /**
     * 微信支付回调数据解密：
     * WeChatPayCallBackRequest对象中的Resource属性中的Ciphertext中是加密字段，需要解密
     * 解密后可得到JSON数据，可以直接通过JsonUtil#json2Obj方法转换
     * @param request 微信支付回调通知参数
     * @return 解密后的内容
     */
    public String decryptCallBackBody(WeChatPayCallBackRequest request) {
        try {
           // Associated data and nonce from the notification's resource are passed as UTF-8 bytes,
           // with the ciphertext string, to AES-GCM decryption under the API v3 key; a wrong key
           // or altered data raises GeneralSecurityException, which is wrapped.
           return aesUtil.decryptToString(
                    request.getResource().getAssociated_data().getBytes(StandardCharsets.UTF_8),
                    request.getResource().getNonce().getBytes(StandardCharsets.UTF_8),
                    request.getResource().getCiphertext()
            );
        } catch (GeneralSecurityException e) {
            throw new WeChatPayException("微信支付回调解密异常", e);
        }
    }


    /**
     * 校验应答签名
     * @param timestamp 时间戳
     * @param nonceStr 随机字符串
     * @param serialNo 微信平台证书序列号
     * @param body 回调数据
     * @param signature 签名内容，需要进行Base64解码
     * @return boolean
     */
    public boolean verifySign(String timestamp, String nonceStr, String serialNo,
                              String body, String signature) {
        // The signed message is timestamp, nonce and body, each followed by a newline: for 123,
        // abc and {} it is 123\nabc\n{}\n.
        String signStr = Stream.of(timestamp, nonceStr, body)
                .collect(Collectors.joining("\n", "", "\n"));
        Verifier verifier;
        try {
            // A verifier exists only for merchants registered with the certificate manager; a
            // NotFoundException becomes WeChatPayException instead of a false result.
            verifier = certificatesManager.getVerifier(weChatPayInfo.getMchId());
        } catch (NotFoundException e) {
            throw new WeChatPayException("微信支付校验签名异常", e);
        }
        // serialNo selects the platform certificate to check against, and the signature is passed
        // as received for the verifier to decode.
        return verifier.verify(serialNo, signStr.getBytes(StandardCharsets.UTF_8), signature);
    }

}
