/*
 * Presenter contract: a view of type V is attached, then later detached.
 */
package com.sylarix.androidframe.framework.mvp.base;

public interface MvpPresenter<V> {
    void attachView(V view);

    void detachView();
}
