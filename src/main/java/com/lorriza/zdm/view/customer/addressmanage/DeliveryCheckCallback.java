/*
 * Finishes the delivery lookup for one place. It parses the server reply, attaches the returned
 * store list to that place, and passes the place on. Each of its three callbacks emits the place
 * once and then completes, so the observable built by DeliveryCheckOnSubscribe yields one item
 * whatever the outcome.
 */
package com.lorriza.zdm.view.customer.addressmanage;

import android.content.Context;

import com.sylarix.androidframe.utils.json.parser.JsonParserBuilder;
import com.sylarix.module.http.HttpCallback;
import com.sylarix.module.http.HttpResponse;
import com.sylarix.module.http.JsonResponse;
import com.lorriza.zdm.view.product.productArea.speediness.DeliveryAddressByLocationBean;

import rx.Subscriber;

class DeliveryCheckCallback extends HttpCallback {
    final DeliveryCheckOnSubscribe onSubscribe;
    final Subscriber subscriber;

    DeliveryCheckCallback(DeliveryCheckOnSubscribe onSubscribe, Context context, Subscriber subscriber) {
        super(context);
        this.onSubscribe = onSubscribe;
        this.subscriber = subscriber;
    }

    @Override
    public void onResult(HttpResponse response) {
        // The reply data is parsed as a DeliveryAddressByLocationBean, and only its store list is
        // kept.
        DeliveryAddressByLocationBean deliveryAddressByLocationBean = new JsonParserBuilder().build().fromJson(response.getData(), DeliveryAddressByLocationBean.class);
        // The shared place object is changed in place, so the list later gathered by toList holds
        // the same objects that the search produced.
        onSubscribe.bean.setQuicklyDeliveryShopBeans(deliveryAddressByLocationBean.getStoreList());

        subscriber.onNext(onSubscribe.bean);
        subscriber.onCompleted();
    }

    /** No answer or a refusal: the place goes on unchanged, so toList still finishes. */
    @Override
    public void onError(int code) {
        subscriber.onNext(onSubscribe.bean);
        subscriber.onCompleted();
    }

    @Override
    public void onFailure(JsonResponse response) {
        super.onFailure(response);
        onError(0);
    }
}
