package com.lorriza.zdm.model.javabean.pay;

import java.util.List;

/**
 * The ways the order's business takes payment.
 */
public class BusinessPayMethodBean {
    private String businessName;
    private List<PayMethod> payMethods;

    public String getBusinessName() {
        return businessName;
    }

    public List<PayMethod> getPayMethods() {
        return payMethods;
    }

    /** One way to pay: its type, its channel (the payment service) and its name. */
    public static class PayMethod {
        private int payType;
        private int payChannel;
        private String name;

        public int getPayType() {
            return payType;
        }

        public int getPayChannel() {
            return payChannel;
        }

        public String getName() {
            return name;
        }
    }
}
