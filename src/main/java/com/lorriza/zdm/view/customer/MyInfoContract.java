package com.lorriza.zdm.view.customer;

import com.lorriza.zdm.model.javabean.customer.MyInfoBean;
import com.sylarix.androidframe.framework.mvp.base.BaseView;
import com.sylarix.module.http.HttpResult;

/**
 * The profile screen and what its presenter hands it.
 */
public interface MyInfoContract {

    interface MyInfoView extends BaseView {
        /** The profile, on every successful load. */
        void onMyInfoLoaded(MyInfoBean myInfo);

        /** The answer to a save, accepted or refused. */
        void onSaveResult(HttpResult result);

        /** The answer to an avatar upload, accepted or refused. */
        void onUploadResult(HttpResult result);

        /** The upload got no answer. */
        void onUploadError();
    }
}
