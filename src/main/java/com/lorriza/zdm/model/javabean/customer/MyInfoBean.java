/*
 * Profile record read from the backend through Gson. Only the four fields the user edits have
 * setters, while logo, address, phone and integralNum have getters only.
 */
package com.lorriza.zdm.model.javabean.customer;

/**
 * The customer's profile as the backend sends it; integralNum is the reward still to be had for
 * completing it (0 when there is none).
 */
public class MyInfoBean {
    /**
     * The field names match the JSON keys Gson fills them from.
     */
    private String nickName;
    private String fullName;
    private String sex;
    private String birthDay;
    private String logo;
    private String address;
    private String phone;
    /**
     * Because this is an int, a key missing from the answer also reads as 0.
     */
    private int integralNum;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getLogo() {
        return logo;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public int getIntegralNum() {
        return integralNum;
    }
}
