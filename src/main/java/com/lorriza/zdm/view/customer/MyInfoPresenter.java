/*
 * Forwards the profile screen's requests to ActivityStack and passes each answer to MyInfoView
 * through the shared Callback base. Loading keeps the base's failure handling, which shows the
 * server's message. Save and upload send a refusal to the same view method as an acceptance,
 * leaving the view to tell them apart. Upload also reports a missing answer through onUploadError
 * in place of the base's network message.
 */
package com.lorriza.zdm.view.customer;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorriza.zdm.api.ActivityStack;
import com.lorriza.zdm.model.javabean.customer.MyInfoBean;
import com.sylarix.androidframe.common.image.BitmapUtils;
import com.sylarix.androidframe.framework.mvp.base.presenter.BasePresenter;
import com.sylarix.androidframe.utils.json.JsonUtils;
import com.sylarix.module.http.HttpResult;
import com.sylarix.module.http.ResponseCallback;

/**
 * Loads and saves the profile and uploads the avatar; the answers reach the view on the main
 * thread, and are dropped once the view is detached.
 */
public class MyInfoPresenter extends BasePresenter<MyInfoContract.MyInfoView> {

    public MyInfoPresenter(Context context) {
        super(context);
    }

    public void loadMyInfo() {
        ActivityStack.getInstance().getMyInfo(new Callback() {
            @Override
            public void onSuccess(HttpResult result) {
                if (getView() != null) {
                    // The data is parsed into a MyInfoBean here, on each successful load.
                    getView().onMyInfoLoaded(JsonUtils.getInstance().fromJson(result.getData(), MyInfoBean.class));
                }
            }
        });
    }

    public void saveMyInfo(String sex, String address, String nickName, String fullName, String birthDay,
                           String logoUrl) {
        ActivityStack.getInstance().saveMyInfo(sex, address, nickName, fullName, birthDay, logoUrl, new Callback() {
            @Override
            public void onSuccess(HttpResult result) {
                if (getView() != null) {
                    // Reached for both accepted and refused saves, since onFailure below calls
                    // this method.
                    getView().onSaveResult(result);
                }
            }

            @Override
            public void onFailure(HttpResult result) {
                onSuccess(result); // the view tells a refusal by isSuccess()
            }
        });
    }

    public void uploadAvatar(Bitmap avatar, String imgName) {
        ActivityStack.getInstance().uploadPhoto(BitmapUtils.toByteArray(avatar, 75), imgName, new Callback() {
            @Override
            public void onSuccess(HttpResult result) {
                if (getView() != null) {
                    getView().onUploadResult(result);
                }
            }

            @Override
            public void onFailure(HttpResult result) {
                onSuccess(result); // the view tells a refusal by isSuccess()
            }

            @Override
            public void onResult(int status) {
                if (getView() != null) {
                    getView().onUploadError();
                }
            }
        });
    }

    /** By default a refusal or no answer shows a message. */
    private abstract class Callback extends ResponseCallback {
        /**
         * An inner class rather than a static one, because it reads the presenter's context and
         * getView.
         */
        Callback() {
            super(context, false, false);
        }

        @Override
        public void onFailure(HttpResult result) {
            // Keeps the base handling before showing the server's message.
            super.onFailure(result);
            if (getView() != null) {
                getView().showMessage(result.getMessage());
            }
        }

        @Override
        public void onResult(int status) {
            if (getView() != null) {
                getView().showMessage("网络异常，请稍后重试");
            }
        }
    }
}
