/*
 * Scheduler helper that delegates to RxTransformers.bindLifecycle: background work, main-thread
 * delivery, and an end at the activity's DESTROY.
 */
package com.sylarix.androidframe.rxjava;

import com.sylarix.androidframe.framework.mvp.base.BaseView;
import com.sylarix.androidframe.rx.RxTransformers;
import com.trello.rxlifecycle.components.a.a_2;

import rx.Observable;

public final class RxUtils {

    public static <T> Observable.Transformer<T, T> applySchedulers(a_2 activity, BaseView view) {
        return RxTransformers.bindLifecycle(activity, view);
    }
}
