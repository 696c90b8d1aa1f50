package com.lorriza.zdm.presenter.product.sku;

import android.content.ContentValues;

/**
 * Told when an order from the SKU dialog is sent and what came of it.
 */
public interface SkuCallback {
    void onSubmitStart();

    /**
     * result: 0 order can be placed, 1 short of stock, 2 group full, 3 group ended, 4 group order
     * can be placed, 5 already in this group, 6 refused or unknown.
     */
    void onSubmitResult(int result, ContentValues data);
}
