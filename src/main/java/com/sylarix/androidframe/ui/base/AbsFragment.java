package com.sylarix.androidframe.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle.components.a.d;

/**
 * Fragment template: inflates getLayoutId() into rootView, binds the views, then onInitialize().
 * When the view goes, the views are unbound, onViewDestroyed() runs and rootView is dropped.
 */
public abstract class AbsFragment extends d {
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        bindViews(rootView);
        onInitialize();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void bindViews(View rootView);

    protected abstract void onInitialize();

    protected void unbindViews() {
    }

    public void onViewDestroyed() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbindViews();
        onViewDestroyed();
        rootView = null;
    }
}
