/*
 * Narrows the framework presenter contract to views of type MvpView.
 */
package com.sylarix.androidframe.ui.base.mvp;

public interface MvpPresenter<V extends MvpView> extends com.sylarix.androidframe.framework.mvp.base.MvpPresenter<V> {
}
