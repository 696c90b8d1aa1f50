package com.sylarix.androidframe.ui.base.mvp.view.fragment;

import android.os.Bundle;

import com.sylarix.androidframe.ui.base.AbsFragment;
import com.sylarix.androidframe.ui.base.mvp.MvpPresenter;
import com.sylarix.androidframe.ui.base.mvp.MvpView;

/**
 * AbsFragment with a presenter: created with newPresenter() and attached to this fragment's view
 * interface in onCreate, detached in onDestroy.
 */
public abstract class MvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends AbsFragment {
    private P presenter;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = newPresenter();
        presenter.attachView((V) this);
    }

    protected abstract P newPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
