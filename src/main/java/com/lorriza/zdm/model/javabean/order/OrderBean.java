package com.lorriza.zdm.model.javabean.order;

/**
 * One order of the customer. orderStatus: 1 unpaid, 2 paid not sent, 3 sent, 4 done, 5 closed,
 * 6 refund applied.
 */
public class OrderBean {
    private int orderId;
    private String orderNo;
    private String customerId;
    private int orderStatus;
    private int orderType;
    /** 1 Alipay, 2 WeChat, 3 bank card. */
    private int payType;
    private String orderMoney;
    private String goodsName;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getCustomerId() {
        return customerId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getPayType() {
        return payType;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public String getGoodsName() {
        return goodsName;
    }
}
