package com.lorriza.zdm.model.javabean.order;

import java.util.List;

/**
 * The gifts of an order that go back with its refund.
 */
public class RefundGiftListBean {
    private List<Gift> giftList;

    public List<Gift> getGiftList() {
        return giftList;
    }

    public static class Gift {
        private String giftName;
        private int giftNum;

        public String getGiftName() {
            return giftName;
        }

        public int getGiftNum() {
            return giftNum;
        }
    }
}
