package com.lorriza.zdm.model.javabean.group;

/**
 * A member of a group buy: head picture and the line shown beside it.
 */
public class CustomerModel {
    private String picUrl;
    private String content;

    public String getPicUrl() {
        return picUrl;
    }

    public String getContent() {
        return content;
    }
}
