/*
 * Turns each searched place into a one-item observable that runs its delivery lookup, buffers when
 * downstream lags, and is bound to the lifecycle of the controller's context.
 */
package com.lorriza.zdm.view.customer.addressmanage;

import com.sylarix.androidframe.rx.RxLifecycleUtils;
import com.lorriza.zdm.model.javabean.found.MapInfoBean;

import rx.Observable;
import rx.functions.Func1;

class DeliveryCheckFunc implements Func1<MapInfoBean, Observable<MapInfoBean>> {
    final PoiSearchController controller;

    DeliveryCheckFunc(PoiSearchController controller) {
        this.controller = controller;
    }

    @Override
    public Observable<MapInfoBean> call(MapInfoBean bean) {
        // The controller's context is cast to the type the lifecycle binding takes, so a
        // controller built with any other kind of context fails here with a ClassCastException.
        return Observable.create(new DeliveryCheckOnSubscribe(this, bean))
                .onBackpressureBuffer()
                .compose(RxLifecycleUtils.bindLifecycle((com.trello.rxlifecycle.components.a.a_2) controller.context));
    }
}
