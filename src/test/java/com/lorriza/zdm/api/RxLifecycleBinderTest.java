/*
 * Checks how RxLifecycleBinder.bindLifecycle ties a stream to the context it is given. The
 * subscribe helper builds a stream from an OnSubscribe that keeps its subscriber in source, so
 * each test can push values by hand. It records each delivery in seen, tagged with whether it
 * arrived on the main looper. With a LifecycleActivity the stream is expected to complete at
 * destroy and drop later values. With the application context, values are expected only to be
 * delivered on the main looper, whatever happens to an activity.
 */
package com.lorriza.zdm.api;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.lorriza.zdm.ServerRule;
import com.trello.rxlifecycle.components.a.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

@RunWith(RobolectricTestRunner.class)
public class RxLifecycleBinderTest {

    public static class LifecycleActivity extends a_2 {
    }

    private final List<String> seen = new ArrayList<>();
    /**
     * Set by the OnSubscribe callback; tests emit through it, so it must be set before any onNext
     * call.
     */
    private Subscriber<? super String> source;

    private void subscribe(android.content.Context context) throws Exception {
        RxLifecycleBinder.bindLifecycle(context, new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                source = subscriber;
            }
        }).subscribe(new Subscriber<String>() {
            @Override
            public void onNext(String value) {
                seen.add(value + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@other"));
            }

            @Override
            public void onCompleted() {
                seen.add("completed");
            }

            @Override
            public void onError(Throwable e) {
                seen.add("error");
            }
        });
        // Subscription may complete only after subscribe returns, so the helper waits for source;
        // otherwise source.onNext in a test could hit null.
        ServerRule.await(() -> source != null);
    }

    @Test
    public void streamOfALifecycleActivityStopsAtItsDestroy() throws Exception {
        ActivityController<LifecycleActivity> controller = Robolectric.buildActivity(LifecycleActivity.class).setup();
        subscribe(controller.get());
        source.onNext("a");
        ServerRule.await(() -> seen.size() == 1);

        controller.pause().stop().destroy();
        source.onNext("b");
        // Gives a late delivery of "b" time to show up, so its absence from seen means something.
        ServerRule.idleFor(200);

        assertEquals("[a@main, completed]", seen.toString());
    }

    @Test
    public void streamOfAnotherContextGetsOnlyTheDefaultTransformer() throws Exception {
        ActivityController<LifecycleActivity> controller = Robolectric.buildActivity(LifecycleActivity.class).setup();
        subscribe(RuntimeEnvironment.getApplication());
        // Destroying an unrelated activity must not end a stream bound to the application context;
        // the value still arrives, on the main looper.
        controller.pause().stop().destroy();
        source.onNext("a");
        ServerRule.await(() -> seen.size() == 1);

        assertEquals("[a@main]", seen.toString());
    }
}
