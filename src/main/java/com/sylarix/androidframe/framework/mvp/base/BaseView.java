/*
 * The two message callbacks that every view in this MVP layer provides.
 */
package com.sylarix.androidframe.framework.mvp.base;

public interface BaseView {
    void showToast(String msg);

    void showMessage(String msg);
}
