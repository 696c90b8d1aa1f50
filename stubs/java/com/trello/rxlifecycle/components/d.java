/*
 * Stand-in for the obfuscated name com.trello.rxlifecycle.components.d of RxLifecycle: the real
 * framework RxFragment, which gives bindUntilEvent(FragmentEvent).
 */
package com.trello.rxlifecycle.components;

public abstract class d extends RxFragment {
}
