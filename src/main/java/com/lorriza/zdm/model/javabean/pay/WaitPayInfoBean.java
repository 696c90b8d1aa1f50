package com.lorriza.zdm.model.javabean.pay;

/**
 * What an unpaid order still asks for: its number, the amount to pay and the seconds left to pay.
 */
public class WaitPayInfoBean {
    private String orderNo;
    private String payMoney;
    private long remainTime;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public long getRemainTime() {
        return remainTime;
    }
}
