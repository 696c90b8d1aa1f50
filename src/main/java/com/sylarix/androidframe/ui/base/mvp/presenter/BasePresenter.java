/*
 * Presenter base for MvpView views; all attach, detach and paging behaviour comes from the
 * framework BasePresenter it extends.
 */
package com.sylarix.androidframe.ui.base.mvp.presenter;

import android.content.Context;

import com.sylarix.androidframe.ui.base.mvp.MvpPresenter;
import com.sylarix.androidframe.ui.base.mvp.MvpView;

public class BasePresenter<V extends MvpView> extends com.sylarix.androidframe.framework.mvp.base.presenter.BasePresenter<V>
        implements MvpPresenter<V> {

    public BasePresenter(Context context) {
        super(context);
    }
}
