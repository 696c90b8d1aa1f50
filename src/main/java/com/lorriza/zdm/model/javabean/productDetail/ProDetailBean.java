package com.lorriza.zdm.model.javabean.productDetail;

/**
 * A product as its detail page shows it, with the price of the chosen SKU.
 */
public class ProDetailBean {
    private String localItemId;
    private String itemName;
    private int itemType;
    private String groupActivityId;
    private String skuName;
    private String price;

    public String getLocalItemId() {
        return localItemId;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemType() {
        return itemType;
    }

    public String getGroupActivityId() {
        return groupActivityId;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getPrice() {
        return price;
    }
}
