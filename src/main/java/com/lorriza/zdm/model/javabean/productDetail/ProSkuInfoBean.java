/*
 * A product's SKU list, each SKU carrying its id, its name, its price as text and its stock count;
 * every field is read through getters only.
 */
package com.lorriza.zdm.model.javabean.productDetail;

import java.util.List;

/**
 * The SKUs of a product.
 */
public class ProSkuInfoBean {
    private List<Sku> skuList;

    public List<Sku> getSkuList() {
        return skuList;
    }

    public static class Sku {
        private String skuId;
        private String skuName;
        private String price;
        private int stock;

        public String getSkuId() {
            return skuId;
        }

        public String getSkuName() {
            return skuName;
        }

        public String getPrice() {
            return price;
        }

        public int getStock() {
            return stock;
        }
    }
}
