/*
 * Fragment base that binds ButterKnife fields to the root view and unbinds them after the parent's
 * unbind. findViewById searches rootView and returns null while it is unset.
 */
package com.lorriza.zdm.base;

import android.view.View;

import butterknife.ButterKnife;

import com.sylarix.androidframe.ui.base.AbsFragment;

public abstract class BaseFragment extends AbsFragment {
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
        return null;
    }
}
