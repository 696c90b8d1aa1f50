package com.lorriza.zdm.view.product.productArea.speediness;

import com.lorriza.zdm.model.javabean.shopcart.QuicklyDeliveryShopBean;

import java.util.List;

/**
 * The answer of the delivery lookup for a point: the stores whose delivery area holds it.
 */
public class DeliveryAddressByLocationBean {
    private List<QuicklyDeliveryShopBean> storeList;

    public List<QuicklyDeliveryShopBean> getStoreList() {
        return storeList;
    }
}
