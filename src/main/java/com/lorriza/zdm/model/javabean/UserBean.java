/*
 * Plain bean for the signed-in customer, with a getter and a setter for each field; every field
 * starts null. Gson fills it from stored JSON, and AppSession.saveUser merges a new bean into it
 * field by field, skipping fields that are empty. ActivityStack sends userToken with its requests
 * and sends refreshToken when asking for a new token.
 */
package com.lorriza.zdm.model.javabean;

/**
 * The signed-in customer.
 */
public class UserBean {
    private String customerId;
    private String mobile;
    private String userNick;
    private String customerLogo;
    private String userToken;
    private String userSecret;
    private String refreshToken;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getCustomerLogo() {
        return customerLogo;
    }

    public void setCustomerLogo(String customerLogo) {
        this.customerLogo = customerLogo;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserSecret() {
        return userSecret;
    }

    public void setUserSecret(String userSecret) {
        this.userSecret = userSecret;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
