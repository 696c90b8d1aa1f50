package com.sylarix.androidframe.framework.mvp.base.presenter;

import android.content.Context;

import com.sylarix.androidframe.framework.mvp.base.BaseView;
import com.sylarix.androidframe.framework.mvp.base.MvpPresenter;

/**
 * Holds the view while it is attached, the context the requests run in, and the paging state
 * (pages count from 1).
 */
public class BasePresenter<V extends BaseView> implements MvpPresenter<V> {
    protected Context context;
    private V view;
    private int pageIndex = 1;
    private int pageSize = 10;

    public BasePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    /**
     * Drops the view, then runs onDetach and onDestroy.
     */
    @Override
    public void detachView() {
        view = null;
        onDetach();
        onDestroy();
    }

    public void onDetach() {
    }

    public void onDestroy() {
    }

    public V getView() {
        return view;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void nextPage() {
        pageIndex++;
    }
}
