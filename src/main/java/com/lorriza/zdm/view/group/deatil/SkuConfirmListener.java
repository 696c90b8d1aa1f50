/*
 * Turns a confirmed SKU choice into an order submission and reports the outcome through a
 * SkuCallback. onSkuConfirmed signals the start, then builds an OrderRequest from the product, the
 * chosen SKU parameters and the SkuConfig. It submits the request via OrderSubmitter and maps the
 * returned type to a result code, which it passes on with the returned data.
 */
package com.lorriza.zdm.view.group.deatil;

import android.content.ContentValues;
import android.content.Context;
import android.widget.Button;

import com.lorriza.zdm.model.javabean.productDetail.ProDetailBean;
import com.lorriza.zdm.presenter.order.OrderSubmitter;
import com.lorriza.zdm.presenter.product.sku.SkuCallback;
import com.lorriza.zdm.presenter.product.sku.SkuConfig;
import com.lorriza.zdm.view.productDetail.NewProdetailSkuDialog;

import java.util.Map;

/**************************************************
 * 描    述：sku confirm 监听
 **************************************************
 */
public class SkuConfirmListener implements NewProdetailSkuDialog.SkuDialogListener {

    private Context context;
    ProDetailBean product;
    SkuConfig skuConfig;
    SkuCallback callback;

    /**
     * Package-private, so only code in this package can create it; the callback may be null, and
     * then submission still runs but nothing is reported.
     */
    SkuConfirmListener(Context context, ProDetailBean product, SkuConfig skuConfig, SkuCallback skuCallback) {
        this.context = context;
        this.callback = skuCallback;
        this.skuConfig = skuConfig;
        this.product = product;
    }

    @Override
    public void onSkuConfirmed(final Map<String, Object> skuParams, Button button) {
        final OrderSubmitter submitter = OrderSubmitter.getInstance(context);
        if (callback != null) {
            callback.onSubmitStart();

        }
        submitter.submit(buildOrderRequest(product, skuParams, skuConfig), new OrderSubmitter.OrderCallback() {
            @Override
            public void onResult(int type, ContentValues data) {
                // 将下单返回的类型转换为回调结果码
                int result = 1;
                if (type == 9) {
                    result = 5;
                } else if (type == 10) {
                    result = 1;
                } else if (type == 11) {
                    result = 2;
                } else if (type == 12) {
                    result = 3;
                } else if (type == 7 || type == 6) {
                    // For types 6, 7 and 0 the data also gets order parameters rebuilt from the
                    // same product, SKU map and store and shop ids, plus the product's item type,
                    // before it reaches the callback.
                    data.put("orderParams", submitter.buildOrderParams(product, skuParams, skuConfig.storeId, skuConfig.shopId, true));
                    data.put("proType", product.getItemType());
                    result = 4;
                } else if (type == 0) {
                    data.put("orderParams", submitter.buildOrderParams(product, skuParams, skuConfig.storeId, skuConfig.shopId, true));
                    data.put("proType", product.getItemType());
                    result = 0;
                } else {
                    result = 6;
                }
                if (callback != null) {
                    callback.onSubmitResult(result, data);
                }
            }
        });
    }

    @Override
    public void onSkuCancelled(Map<String, Object> skuParams, Button button) {

    }

    /**
     * skuParams must hold non-null ItemCount, SkuId and RegionCode entries, since each is turned
     * into a string with toString(); the channel is always "1".
     */
    public OrderSubmitter.OrderRequest buildOrderRequest(ProDetailBean product, Map<String, Object> skuParams, SkuConfig skuConfig) {
        OrderSubmitter.OrderRequest req = new OrderSubmitter.OrderRequest();
        req.sourceId = skuConfig.sourceId;
        req.groupActivityId = product.getGroupActivityId();
        req.sourceType = skuConfig.sourceType;
        req.channel = "1";
        req.count = skuParams.get("ItemCount").toString();
        req.itemId = product.getLocalItemId();
        req.itemType = String.valueOf(product.getItemType());
        req.skuId = skuParams.get("SkuId").toString();
        req.shopId = skuConfig.shopId;
        req.addressId = skuConfig.addressId;
        req.regionCode = skuParams.get("RegionCode").toString();
        return req;
    }

}
