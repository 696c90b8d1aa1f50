/*
 * Stand-in for the obfuscated name com.trello.rxlifecycle.components.a.a_2 of RxLifecycle: the real
 * RxAppCompatActivity, which gives bindUntilEvent(ActivityEvent).
 */
package com.trello.rxlifecycle.components.a;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public abstract class a_2 extends RxAppCompatActivity {
}
