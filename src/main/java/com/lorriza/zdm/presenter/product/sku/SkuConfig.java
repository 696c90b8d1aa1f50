package com.lorriza.zdm.presenter.product.sku;

/**
 * Where an order from the SKU dialog comes from: store, shop and address, and its source
 * (sourceType "1" is a group buy, sourceId then the group detail id to join, empty to open one).
 */
public class SkuConfig {
    public String storeId;
    public String shopId;
    public String sourceId;
    public String sourceType;
    public String addressId;
}
