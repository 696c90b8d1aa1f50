package com.lorriza.zdm.view.customer.addressmanage;

import com.lorriza.zdm.model.javabean.found.MapInfoBean;

/**
 * POI选中的回调
 */
public interface OnLocationSelectListener {
    /**
     * POI选中回调
     * @param result 包含的选中的POI信息
     */
    void onLocationSelect(MapInfoBean result);
}
