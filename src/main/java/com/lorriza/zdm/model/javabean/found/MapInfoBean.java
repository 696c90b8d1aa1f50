/*
 * Mutable holder for a chosen map location, filled through setters while a place is resolved and
 * read back later. Coordinates, the address lines, the selected region name, the area corners and
 * the store list have both getters and setters. The province, city and region names and codes have
 * setters only in this class.
 */
package com.lorriza.zdm.model.javabean.found;

import com.amap.api.maps2d.model.LatLng;
import com.lorriza.zdm.model.javabean.shopcart.QuicklyDeliveryShopBean;

import java.util.List;

/**
 * A place on the map: where it is, its names and codes, the delivery area it belongs to
 * (aPointLatLngs, the corners of that area) and the stores a lookup found delivering to it.
 */
public class MapInfoBean {
    /**
     * Both coordinates stay 0.0 until they are set.
     */
    private double latitude;
    private double longitude;
    private String locationAddress;
    private String locationDetailAddress;
    private String provinceCode;
    private String province;
    private String cityCode;
    private String currentCity;
    private String regionCode;
    private String selectedRegionName;
    /**
     * Stored as given and not copied, so later changes to the caller's list show through
     * getaPointLatLngs.
     */
    private List<LatLng> aPointLatLngs;
    /**
     * Held by reference in the same way, so the getter returns the caller's own list, or null if
     * it was never set.
     */
    private List<QuicklyDeliveryShopBean> quicklyDeliveryShopBeans;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getLocationDetailAddress() {
        return locationDetailAddress;
    }

    public void setLocationDetailAddress(String locationDetailAddress) {
        this.locationDetailAddress = locationDetailAddress;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getSelectedRegionName() {
        return selectedRegionName;
    }

    public void setSelectedRegionName(String selectedRegionName) {
        this.selectedRegionName = selectedRegionName;
    }

    public List<LatLng> getaPointLatLngs() {
        return aPointLatLngs;
    }

    public void setaPointLatLngs(List<LatLng> aPointLatLngs) {
        this.aPointLatLngs = aPointLatLngs;
    }

    public List<QuicklyDeliveryShopBean> getQuicklyDeliveryShopBeans() {
        return quicklyDeliveryShopBeans;
    }

    public void setQuicklyDeliveryShopBeans(List<QuicklyDeliveryShopBean> quicklyDeliveryShopBeans) {
        this.quicklyDeliveryShopBeans = quicklyDeliveryShopBeans;
    }
}
