package com.lorriza.zdm.model.javabean.group;

import java.util.List;

/**
 * A group buy: its group (groupId, groupStatus, needNum) and, when there is one, the team
 * (groupDetailId, groupDetailStatus) with its members.
 */
public class GroupOnDetailBean {
    private String groupId;
    private String groupDetailId;
    private int groupStatus;
    private String groupDetailStatus;
    private int needNum;
    private List<CustomerModel> customers;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupDetailId() {
        return groupDetailId;
    }

    /**
     * 0 when the answer had none.
     */
    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(String groupStatus) {
        this.groupStatus = Integer.parseInt(groupStatus);
    }

    public String getGroupDetailStatus() {
        return groupDetailStatus;
    }

    public void setGroupDetailStatus(String groupDetailStatus) {
        this.groupDetailStatus = groupDetailStatus;
    }

    public int getNeedNum() {
        return needNum;
    }

    public List<CustomerModel> getCustomers() {
        return customers;
    }
}
