/*
 * Marker view type for this UI layer; it adds nothing to BaseView.
 */
package com.sylarix.androidframe.ui.base.mvp;

import com.sylarix.androidframe.framework.mvp.base.BaseView;

public interface MvpView extends BaseView {
}
