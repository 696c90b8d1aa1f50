/*
 * Read-only address record with getters only, so its values come from the backend's JSON through
 * Gson. Any field the answer lacks stays null, or 0 for the numbers.
 */
package com.lorriza.zdm.model.javabean.customer;

/**
 * A delivery address of the customer. inRange and isDefault are "1"/"0" flags, isSelected and
 * isCrossBorderBusiness are 1/0.
 */
public class AddressBean {
    private String receiverName;
    private String receiverMobile;
    private String provinceName;
    private String cityName;
    private String cityCode;
    private String regionName;
    /**
     * The field names are the JSON keys Gson maps by, so locationAdress and detailAdress must keep
     * this spelling.
     */
    private String locationAdress;
    private String detailAdress;
    /**
     * Held as strings, so test them against "1" rather than treating them as booleans.
     */
    private String isDefault;
    private String inRange;
    private int isSelected;
    private int isCrossBorderBusiness;
    private String realName;
    private String cardNo;
    /**
     * Both are 0.0 when the answer lacks them, and that value is also a valid point.
     */
    private double latitude;
    private double longitude;

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getLocationAdress() {
        return locationAdress;
    }

    public String getDetailAdress() {
        return detailAdress;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public String getInRange() {
        return inRange;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public int getIsCrossBorderBusiness() {
        return isCrossBorderBusiness;
    }

    public String getRealName() {
        return realName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
