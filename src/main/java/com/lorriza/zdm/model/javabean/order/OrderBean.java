package com.lorriza.zdm.model.javabean.order;

public class OrderBean {
}
