/*
 * Binds a stream to an activity's lifecycle through RxTransformers, passing no view.
 */
package com.sylarix.androidframe.rx;

import com.trello.rxlifecycle.components.a.a_2;

import rx.Observable;

public final class RxLifecycleUtils {

    public static <T> Observable.Transformer<T, T> bindLifecycle(a_2 activity) {
        return RxTransformers.bindLifecycle(activity, null);
    }
}
