/*
 * MVP fragment base that binds ButterKnife fields to the root view and unbinds them after the
 * parent's unbind.
 */
package com.lorriza.zdm.base;

import android.view.View;

import butterknife.ButterKnife;

import com.sylarix.androidframe.ui.base.mvp.MvpPresenter;
import com.sylarix.androidframe.ui.base.mvp.MvpView;
import com.sylarix.androidframe.ui.base.mvp.view.fragment.MvpFragment;

public abstract class BasePresenterFragment<V extends MvpView, P extends MvpPresenter<V>> extends MvpFragment<V, P> {
    @Override
    protected void bindViews(View rootView) {
        ButterKnife.bind(this, rootView);
    }

    @Override
    protected void unbindViews() {
        super.unbindViews();
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();
    }

    public View findViewById(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        // Unlike BaseFragment, a missing root view throws here instead of returning null, so
        // callers must not look up views before rootView is set.
        throw new NullPointerException("mRootView为空");
    }
}
