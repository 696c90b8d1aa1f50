/*
 * Stand-in for AMap search's PoiItem (com.amap.api.services), whose servers can't be reached from
 * here: one place of the POI data file amap/pois.json.
 */
package com.amap.api.services.core;

public class PoiItem {
    private String title;
    private String snippet;
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String adCode;
    private String adName;
    private double latitude;
    private double longitude;

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(latitude, longitude);
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAdName() {
        return adName;
    }
}
