/*
 * Stand-in for the obfuscated name rx.e.c of RxJava 1 (its Schedulers): e() hands on to the real
 * background scheduler.
 */
package rx.e;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class c {
    public static Scheduler e() {
        return Schedulers.io();
    }
}
