/*
 * The same subscriber base under another package; it only forwards the view to its parent.
 */
package com.sylarix.androidframe.rxjava;

import com.sylarix.androidframe.framework.mvp.base.BaseView;

public abstract class BaseSubscriber<T> extends com.sylarix.androidframe.rx.BaseSubscriber<T> {

    public BaseSubscriber(BaseView view) {
        super(view);
    }
}
