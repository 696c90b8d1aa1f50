package com.lorriza.zdm.model.javabean.group;

import java.util.List;

/**
 * One page of a product's open group buys.
 */
public class GroupOnListBean {
    private int pageNum;
    private int total;
    private List<GroupOnDetailBean> list;

    public int getPageNum() {
        return pageNum;
    }

    public int getTotal() {
        return total;
    }

    public List<GroupOnDetailBean> getList() {
        return list;
    }
}
