/*
 * A refund cause as the backend sends it: its id, its name and the id of its parent cause, read
 * through getters only.
 */
package com.lorriza.zdm.model.javabean.order;

/**
 * A refund cause; first-level causes have parentId 0.
 */
public class RefundCauseBean {
    private int causeId;
    private String causeName;
    private int parentId;

    public int getCauseId() {
        return causeId;
    }

    public String getCauseName() {
        return causeName;
    }

    public int getParentId() {
        return parentId;
    }
}
