package com.lorriza.zdm.model.javabean.shopcart;

import java.util.List;

/**
 * A store with quick delivery and its delivery area: the corners as [latitude, longitude].
 */
public class QuicklyDeliveryShopBean {
    private String storeName;
    private List<double[]> area;

    public String getStoreName() {
        return storeName;
    }

    public List<double[]> getArea() {
        return area;
    }
}
