/*
 * Sends an order check to the backend and hands its answer to the caller as a type plus flat
 * string values; it also builds the order's JSON for the confirmation page. submit passes the
 * OrderRequest fields to ActivityStack.checkOrder and routes success, refusal and network failure
 * to the one OrderCallback. buildOrderParams makes no network call and reads only the product, the
 * SKU map and its own arguments.
 */
package com.lorriza.zdm.presenter.order;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.Gson;
import com.lorriza.zdm.api.ActivityStack;
import com.lorriza.zdm.model.javabean.productDetail.ProDetailBean;
import com.sylarix.module.http.HttpCallback;
import com.sylarix.module.http.JsonResponse;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Sends an order to the backend's order check, which answers the order's type. */
public class OrderSubmitter {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static OrderSubmitter instance;
    private final Context context;

    private OrderSubmitter(Context context) {
        this.context = context;
    }

    public static synchronized OrderSubmitter getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the shared instance does
            // not hold on to an activity.
            instance = new OrderSubmitter(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The callback gets the answer's type and data, or type -1 with "msg" when refused or unanswered.
     */
    public void submit(OrderRequest req, final OrderCallback callback) {
        // The arguments follow checkOrder's parameter order; since most are Strings, swapping two
        // of them would still compile.
        ActivityStack.getInstance().checkOrder(req.sourceId, req.groupActivityId, req.sourceType, req.channel, req.count,
                req.itemId, req.itemType, req.skuId, req.shopId, req.addressId, req.regionCode, new HttpCallback(context) {
                    @Override
                    public void onSuccess(JsonResponse response) throws Exception {
                        JSONObject data = new JSONObject(response.getData());
                        ContentValues values = new ContentValues();
                        // Copies each key of the answer's data as text, so numbers and nested
                        // objects arrive in string form; for example {"type":2,"msg":"x"} gives
                        // type "2" and msg "x" in the values.
                        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            values.put(key, data.getString(key));
                        }
                        // The type is read again as an int from the same data; a data object
                        // without "type" makes getInt throw here.
                        callback.onResult(data.getInt("type"), values);
                    }

                    @Override
                    public void onFailure(JsonResponse response) {
                        // Runs the base handling first, then reports the refusal's message as type
                        // -1.
                        super.onFailure(response);
                        onError(response.getMessage());
                    }

                    @Override
                    public void onError(int statusCode) {
                        // A network failure gets a fixed message in place of a server message and
                        // is reported as type -1 the same way.
                        onError("网络请求失败");
                    }

                    private void onError(String msg) {
                        ContentValues values = new ContentValues();
                        values.put("msg", msg);
                        callback.onResult(-1, values);
                    }
                });
    }

    /** The order as JSON, for the order confirmation page. */
    public String buildOrderParams(ProDetailBean product, Map<String, Object> skuParams, String storeId, String shopId,
                                   boolean immediateBuy) {
        // A LinkedHashMap keeps insertion order, so the JSON lists the keys in the order they are
        // put here.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("itemId", product.getLocalItemId());
        params.put("itemType", product.getItemType());
        params.put("groupActivityId", product.getGroupActivityId());
        // The SKU map is read under the capitalised keys "SkuId" and "ItemCount", unlike the JSON
        // keys they feed.
        params.put("skuId", skuParams.get("SkuId"));
        params.put("count", skuParams.get("ItemCount"));
        params.put("storeId", storeId);
        params.put("shopId", shopId);
        params.put("immediateBuy", immediateBuy);
        return new Gson().toJson(params);
    }

    public static class OrderRequest {
        public String sourceId;
        public String groupActivityId;
        public String sourceType;
        public String channel;
        public String count;
        public String itemId;
        public String itemType;
        public String skuId;
        public String shopId;
        public String addressId;
        public String regionCode;
    }

    public interface OrderCallback {
        void onResult(int type, ContentValues data);
    }
}
