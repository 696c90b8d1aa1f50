/*
 * Base screen that is its own MvpView, adding toasts, a lazily built StatusBarHelper and a
 * blocking loading dialog to the lifecycle-aware a_2 base.
 */
package com.sylarix.androidframe.ui.base.mvp.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.sylarix.androidframe.framework.mvp.base.MvpPresenter;
import com.sylarix.androidframe.ui.base.mvp.MvpView;
import com.trello.rxlifecycle.components.a.a_2;

/**
 * Screen template: sets getLayoutId(), calls afterSetContentView(), creates the presenter with
 * newPresenter() and attaches this view, then onInitialize(). The presenter is detached in
 * onDestroy.
 */
public abstract class MvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends a_2 implements MvpView {
    protected Context mContext;
    private P presenter;
    private StatusBarHelper statusBarHelper;
    private ProgressDialog loadingDialog;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the hooks run, so afterSetContentView, newPresenter and onInitialize can all
        // use it.
        mContext = this;
        setContentView(getLayoutId());
        afterSetContentView();
        presenter = newPresenter();
        // newPresenter may return null for a screen without a presenter; onDestroy checks again.
        if (presenter != null) {
            // Unchecked cast: a subclass must implement V itself, or the error shows only where
            // presenter code uses the view as V.
            presenter.attachView((V) this);
        }
        onInitialize();
    }

    protected abstract int getLayoutId();

    protected abstract P newPresenter();

    protected abstract void onInitialize();

    protected void afterSetContentView() {
    }

    public void onViewDestroyed() {
    }

    public P getPresenter() {
        return presenter;
    }

    public StatusBarHelper getStatusBarHelper() {
        // Built on first use only.
        if (statusBarHelper == null) {
            statusBarHelper = new StatusBarHelper(this);
        }
        return statusBarHelper;
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showTip(String msg) {
        showToast(msg);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            // Not cancelable, so Back does not dismiss it; only hideLoading does.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void goBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and the presenter detached before super.onDestroy, so the
        // presenter's onDetach and onDestroy run while the activity is still live.
        hideLoading();
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
