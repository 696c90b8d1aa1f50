/*
 * Declares what a payment screen exposes: getters for its order, pending-payment info, chosen pay
 * method and PayPresenterImpl, plus setters for order status, pay enablement, refreshing and
 * loading flags.
 */
package com.lorriza.zdm.view.pay.common;

import com.lorriza.zdm.model.javabean.order.OrderBean;
import com.lorriza.zdm.model.javabean.pay.BusinessPayMethodBean;
import com.lorriza.zdm.model.javabean.pay.WaitPayInfoBean;

public interface OrderPayView {
    OrderBean getOrder();

    WaitPayInfoBean getWaitPayInfo();

    void setOrderStatus(int orderStatus);

    void setPayEnabled(boolean enabled);

    void setRefreshing(boolean refreshing);

    void setLoading(boolean loading);

    boolean isLoading();

    PayPresenterImpl getPresenter();

    BusinessPayMethodBean getPayMethod();
}
