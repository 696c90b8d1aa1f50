/*
 * Stream transformers for RxJava 1. One moves work to a background pool and results to the main
 * thread; the other also ends the stream at an activity's DESTROY event.
 */
package com.sylarix.androidframe.rx;

import com.sylarix.androidframe.framework.mvp.base.BaseView;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.a.a_2;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class RxTransformers {

    /**
     * Subscribes in the background and delivers on the main thread.
     */
    public static <T> Observable.Transformer<T, T> defaultTransformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // Subscription and upstream work run on the io pool, and every notification then
                // moves to the Android main looper, so subscribers may touch views.
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * The default transformer, with the stream ended at the activity's DESTROY.
     */
    public static <T> Observable.Transformer<T, T> bindLifecycle(final a_2 activity, BaseView view) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // The lifecycle binding is applied before the schedulers, so the stream completes
                // once the activity emits DESTROY, wherever it was running.
                return observable.compose(activity.<T>bindUntilEvent(ActivityEvent.DESTROY))
                        .compose(RxTransformers.<T>defaultTransformer());
            }
        };
    }
}
