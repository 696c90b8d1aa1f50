/*
 * Starts the delivery lookup for one place when it is subscribed to. It sends the place's
 * coordinates and hands the subscriber to a DeliveryCheckCallback, which emits the place and
 * completes.
 */
package com.lorriza.zdm.view.customer.addressmanage;

import com.lorriza.zdm.api.ActivityStack;
import com.lorriza.zdm.model.javabean.found.MapInfoBean;

import rx.Observable;
import rx.Subscriber;

class DeliveryCheckOnSubscribe implements Observable.OnSubscribe<MapInfoBean> {
    final MapInfoBean bean;
    final DeliveryCheckFunc func;

    DeliveryCheckOnSubscribe(DeliveryCheckFunc deliveryCheckFunc, MapInfoBean bean) {
        this.func = deliveryCheckFunc;
        this.bean = bean;
    }

    @Override
    public void call(Subscriber<? super MapInfoBean> subscriber) {
        // Longitude is passed before latitude.
        ActivityStack.getInstance()
                .getDeliveryAddressByLocation(bean.getLongitude(), bean.getLatitude(), 1, new DeliveryCheckCallback(this, func.controller.context, subscriber));
    }
}
