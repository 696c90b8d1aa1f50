/*
 * Stand-in for the obfuscated name com.trello.rxlifecycle.components.a.d of RxLifecycle: the real
 * support-library RxFragment, which gives bindUntilEvent(FragmentEvent).
 */
package com.trello.rxlifecycle.components.a;

import com.trello.rxlifecycle.components.support.RxFragment;

public abstract class d extends RxFragment {
}
