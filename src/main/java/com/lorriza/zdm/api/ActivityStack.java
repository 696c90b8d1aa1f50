/*
 * Holds one shared instance that keeps the open activities, a token-refreshing flag and every
 * backend call. Each call builds an ordered parameter map with params. post or send then adds the
 * current user's token and hands the map to HttpClient, as a form post or, when bytes are given,
 * as an upload. The base URL is read again for each request. Before sending, send installs a
 * TokenRefreshCallback whose requestAgain repeats the same send, so a retry picks up the token
 * current at that moment. requestToken goes out without userToken and carries the refresh token
 * instead.
 */
package com.lorriza.zdm.api;

import android.app.Activity;

import com.google.gson.Gson;
import com.lorriza.zdm.R;
import com.lorriza.zdm.core.App;
import com.lorriza.zdm.core.AppSession;
import com.lorriza.zdm.model.javabean.order.RefundAccountBean;
import com.sylarix.module.common.HttpCallBack;
import com.sylarix.module.http.HttpCallback;
import com.sylarix.module.http.HttpClient;
import com.sylarix.module.http.RequestCallback;
import com.sylarix.module.http.ResponseCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one way to the backend: a method per API call, each posting its parameters with the
 * signed-in user's token. The open activities and the shared token-refreshing flag live here too.
 */
public class ActivityStack {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ActivityStack INSTANCE = new ActivityStack();
    /**
     * Activities in the order they were added, each one at most once.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * volatile, so a write from one thread is seen by reads on other threads without locking.
     */
    private volatile boolean tokenRefreshing;

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        // Activity does not override equals, so contains compares by identity, and adding the same
        // activity twice stores it once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        // Removing an activity that was never added leaves the list unchanged.
        activities.remove(activity);
    }

    public boolean isTokenRefreshing() {
        return tokenRefreshing;
    }

    public void setTokenRefreshing(boolean tokenRefreshing) {
        this.tokenRefreshing = tokenRefreshing;
    }

    /**
     * The backend's base URL: the api_base_url setting, or the system property api.base.url.
     */
    public static String baseUrl() {
        // The resource string is looked up even when the property is set, so App.getInstance()
        // must be non-null. Paths such as "token/refresh" are appended directly, so the base URL
        // needs its trailing slash.
        return System.getProperty("api.base.url", App.getInstance().getString(R.string.api_base_url));
    }

    /**
     * Asks for a new token with the signed-in user's refresh token.
     */
    public void requestToken(com.sylarix.module.common.ResponseCallback callback) {
        // With nobody signed in, the refresh token is sent as an empty string.
        HttpClient.post(baseUrl() + "token/refresh",
                params("refreshToken", AppSession.currentUser == null ? "" : AppSession.currentUser.getRefreshToken()), callback);
    }

    private void post(String path, Map<String, String> params, RequestCallback callback) {
        send(path, params, null, callback);
    }

    /**
     * Sends with the current token: a form, or the bytes of a file when there are some. On an
     * expired token the callback's TokenRefreshCallback refreshes it and sends the same request
     * again.
     */
    private void send(final String path, final Map<String, String> params, final byte[] file,
                      final RequestCallback callback) {
        // The callback's retry hook is replaced on each send, retries included, so it repeats the
        // latest request with the same map and the same bytes.
        callback.setTokenCallback(new TokenRefreshCallback(path) {
            @Override
            public void requestAgain() {
                // Re-enters send with the same map. Its userToken entry is overwritten with the
                // token current at retry time.
                send(path, params, file, callback);
            }
        });
        // Written into the caller's map, so it travels with the other parameters. It is empty when
        // nobody is signed in.
        params.put("userToken", AppSession.currentUser == null ? "" : AppSession.currentUser.getUserToken());
        if (file == null) {
            HttpClient.post(baseUrl() + path, params, callback);
        } else {
            HttpClient.upload(baseUrl() + path, params, file, callback);
        }
    }

    /**
     * Takes alternating keys and values and keeps their order. A null value becomes "" and any
     * other value goes through String.valueOf, so params("type", 2, "itemId", null) gives {type=2,
     * itemId=}. An odd argument count throws ArrayIndexOutOfBoundsException, and a key that is not
     * a String throws ClassCastException.
     */
    private static Map<String, String> params(Object... keysAndValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            params.put((String) keysAndValues[i], value == null ? "" : String.valueOf(value));
        }
        return params;
    }

    public void getDeliveryAddressByLocation(double longitude, double latitude, int type, HttpCallback callback) {
        // The doubles and the int are sent as their String.valueOf text, so 116.4 goes out as
        // "116.4".
        post("store/deliveryByLocation", params("longitude", longitude, "latitude", latitude, "type", type), callback);
    }

    public void getAddressList(HttpCallback callback) {
        post("address/list", params(), callback);
    }

    public void getGroupOnList(String customerId, int pageNum, int pageSize, String itemId, String skuId, String groupType,
                               HttpCallBack callback) {
        post("group/list", params("customerId", customerId, "pageNum", pageNum, "pageSize", pageSize, "itemId", itemId,
                "skuId", skuId, "groupType", groupType), callback);
    }

    public void getGroupDetail(String groupDetailId, String groupId, HttpCallBack callback) {
        post("group/detail", params("groupDetailId", groupDetailId, "groupId", groupId), callback);
    }

    public void getGroupDetailId(String groupId, HttpCallBack callback) {
        post("group/detailId", params("groupId", groupId), callback);
    }

    public void getProductDetail(String itemId, String skuId, double latitude, double longitude, String regionCode,
                                 String storeId, String shopId, String sourceId, String sourceType, HttpCallBack callback) {
        post("product/detail", params("itemId", itemId, "skuId", skuId, "latitude", latitude, "longitude", longitude,
                "regionCode", regionCode, "storeId", storeId, "shopId", shopId, "sourceId", sourceId, "sourceType", sourceType), callback);
    }

    /**
     * Copies the caller's entries into a fresh map, so the userToken added later leaves skuParams
     * untouched. Here a null value becomes "null", unlike in params, which sends "".
     */
    public void getProductSku(Map<String, Object> skuParams, HttpCallBack callback) {
        Map<String, String> params = params();
        for (Map.Entry<String, Object> entry : skuParams.entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        post("product/sku", params, callback);
    }

    public void checkOrder(String sourceId, String groupActivityId, String sourceType, String channel, String count,
                           String itemId, String itemType, String skuId, String shopId, String addressId,
                           String regionCode, HttpCallback callback) {
        post("order/check", params("sourceId", sourceId, "groupActivityId", groupActivityId, "sourceType", sourceType,
                "channel", channel, "count", count, "itemId", itemId, "itemType", itemType, "skuId", skuId,
                "shopId", shopId, "addressId", addressId, "regionCode", regionCode), callback);
    }

    /**
     * Sends the bytes of a photo; the answer's "all" is its URL.
     */
    public void uploadPhoto(byte[] photo, String fileName, ResponseCallback callback) {
        // Passes the bytes to send, which then uses HttpClient.upload instead of a form post.
        send("file/upload", params("fileName", fileName), photo, callback);
    }

    public void getMyInfo(ResponseCallback callback) {
        post("customer/myInfo", params(), callback);
    }

    /**
     * Saves the whole profile; an empty logo keeps the stored one. The answer's integralNum is the
     * reward this save earned.
     */
    public void saveMyInfo(String sex, String address, String nickName, String fullName, String birthDay, String logo,
                           ResponseCallback callback) {
        // All six fields go out on every save, and a null field is sent as an empty string.
        post("customer/saveMyInfo", params("sex", sex, "address", address, "nickName", nickName, "fullName", fullName,
                "birthDay", birthDay, "logo", logo), callback);
    }

    public void getRefundCauses(int firstLvCauseId, int secondLvCauseId, ResponseCallback callback) {
        post("refund/causes", params("firstLvCauseId", firstLvCauseId, "secondLvCauseId", secondLvCauseId), callback);
    }

    public void getOrderList(String orderId, String memberId, ResponseCallback callback) {
        post("order/list", params("orderId", orderId, "memberId", memberId), callback);
    }

    public void getRefundAccount(String orderId, int accountType, String bankAccount, String accountName,
                                 ResponseCallback callback) {
        post("refund/account", params("orderId", orderId, "accountType", accountType, "bankAccount", bankAccount,
                "accountName", accountName), callback);
    }

    public void getRefundGifts(String orderId, String memberId, ResponseCallback callback) {
        post("refund/gifts", params("orderId", orderId, "memberId", memberId), callback);
    }

    public void submitRefundForm(int orderType, String orderId, String refundCauseId, String refundRefundCauseId,
                                 String refundMoney, String refundImg, String delayTime, String customerContactPhone,
                                 String customerRemarks, RefundAccountBean refundAccount, ResponseCallback callback) {
        // refundAccount is sent as one JSON string. For a null bean, Gson produces the string
        // "null".
        post("refund/submitForm", params("orderType", orderType, "orderId", orderId, "refundCauseId", refundCauseId,
                "refundRefundCauseId", refundRefundCauseId, "refundMoney", refundMoney, "refundImg", refundImg,
                "delayTime", delayTime, "customerContactPhone", customerContactPhone, "customerRemarks", customerRemarks,
                "refundAccount", new Gson().toJson(refundAccount)), callback);
    }

    public void submitRefundDetails(String orderId, String refundCauseId, String refundRefundCauseId, String customerMoney,
                                    String customerContactPhone, String customerRemarks, RefundAccountBean refundAccount,
                                    ResponseCallback callback) {
        // Serialised the same way as in submitRefundForm.
        post("refund/submitDetails", params("orderId", orderId, "refundCauseId", refundCauseId,
                "refundRefundCauseId", refundRefundCauseId, "customerMoney", customerMoney,
                "customerContactPhone", customerContactPhone, "customerRemarks", customerRemarks,
                "refundAccount", new Gson().toJson(refundAccount)), callback);
    }

    public void getBusinessPayMethod(String orderNo, HttpCallback callback) {
        post("pay/methods", params("orderNo", orderNo), callback);
    }

    public void getWaitPayInfo(String orderId, HttpCallback callback) {
        post("pay/waitInfo", params("orderId", orderId), callback);
    }

    public void confirmPayment(int orderId, String virtualOrderId, HttpCallback callback) {
        post("pay/confirm", params("orderId", orderId, "virtualOrderId", virtualOrderId), callback);
    }

    public void closeOrder(String orderNo, String closeCause, HttpCallback callback) {
        post("order/close", params("orderNo", orderNo, "closeCause", closeCause), callback);
    }

    public void getOrderStatus(int orderId, int goodsModel, HttpCallback callback) {
        post("order/status", params("orderId", orderId, "goodsModel", goodsModel), callback);
    }

    public void applyRefund(int orderId, String reason, HttpCallback callback) {
        post("order/applyRefund", params("orderId", orderId, "reason", reason), callback);
    }

    public void submitPayment(String orderNo, int payType, int payChannel, String payNo, String deductMoney,
                              HttpCallback callback) {
        post("pay/submit", params("orderNo", orderNo, "payType", payType, "payChannel", payChannel, "payNo", payNo,
                "deductMoney", deductMoney), callback);
    }
}
