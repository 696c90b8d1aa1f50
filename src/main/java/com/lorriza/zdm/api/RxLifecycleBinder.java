/*
 * Wraps an Observable so that it stops at a lifecycle event of the component behind it, then
 * applies RxTransformers.defaultTransformer. bindLifecycle builds the Observable from an
 * OnSubscribe and passes it to a LifecycleBuilder made from a Context. Each builder constructor
 * sets at most one provider field. applyLifecycle uses the activity provider first, then either
 * fragment provider. With no provider the source is not bound to anything but still gets the
 * default transformer.
 */
package com.lorriza.zdm.api;

import android.content.Context;
import android.support.annotation.ad;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.sylarix.androidframe.rx.RxTransformers;

import rx.Observable;

public final class RxLifecycleBinder {

    /**
     * 创建 Observable 并绑定到 Context 的生命周期
     */
    public static <T> Observable<T> bindLifecycle(@ad Context ctx, @ad Observable.OnSubscribe<T> source) {
        return new LifecycleBuilder(ctx).applyLifecycle(Observable.create(source));
    }

    public static class LifecycleBuilder {
        private com.trello.rxlifecycle.components.a.a_2 activityProvider;
        private com.trello.rxlifecycle.components.d fragmentProvider;
        private com.trello.rxlifecycle.components.a.d supportFragmentProvider;

        public LifecycleBuilder(Context ctx) {
            // Only a Context that is also an a_2 gets bound. Any other Context leaves all three
            // fields null, so the stream runs without a lifecycle limit.
            if (ctx instanceof com.trello.rxlifecycle.components.a.a_2) {
                activityProvider = (com.trello.rxlifecycle.components.a.a_2) ctx;
            }
        }

        public LifecycleBuilder(com.trello.rxlifecycle.components.a.a_2 provider) {
            activityProvider = provider;
        }

        public LifecycleBuilder(com.trello.rxlifecycle.components.d provider) {
            fragmentProvider = provider;
        }

        public LifecycleBuilder(com.trello.rxlifecycle.components.a.d provider) {
            supportFragmentProvider = provider;
        }

        @SuppressWarnings("unchecked")
        private <T> Observable<T> applyLifecycle(@ad Observable<T> source) {
            Observable<T> bound = null;
            if (activityProvider != null) {
                bound = source.compose(activityProvider.bindUntilEvent(ActivityEvent.DESTROY));
            } else {
                if (fragmentProvider != null) {
                    // Fragment providers bind until DESTROY_VIEW, not DESTROY, so a fragment's
                    // stream ends when its view goes even if the fragment itself lives on.
                    bound = source.compose(fragmentProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW));
                } else if (supportFragmentProvider != null) {
                    bound = source.compose(supportFragmentProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW));
                }
            }
            // The default transformer is composed after the lifecycle binding, in every branch
            // including the unbound one.
            return (bound != null ? bound : source).compose(RxTransformers.<T>defaultTransformer());
        }
    }

}
