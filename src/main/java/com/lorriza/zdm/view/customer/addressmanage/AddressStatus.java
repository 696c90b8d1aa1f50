/*
 * Two int selection states for an address row; the address list compares getIsSelected() against
 * SELECTED.
 */
package com.lorriza.zdm.view.customer.addressmanage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AddressStatus {
    /**
     * 地址正常
     */
    int NORMAL = 0;

    /**
     * 地址被选中
     */
    int SELECTED = 1;
}
