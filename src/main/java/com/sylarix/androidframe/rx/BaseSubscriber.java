/*
 * RxJava 1 subscriber base that maps onNext to onSuccess and onError to onFailure, so subclasses
 * implement just two hooks.
 */
package com.sylarix.androidframe.rx;

import com.sylarix.androidframe.framework.mvp.base.BaseView;

import rx.Subscriber;

/**
 * Hands each value to onSuccess and an error to onFailure.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    public BaseSubscriber(BaseView view) {
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    /**
     * Completion is ignored, so a stream that ends without values calls neither hook.
     */
    @Override
    public void onCompleted() {
    }
}
