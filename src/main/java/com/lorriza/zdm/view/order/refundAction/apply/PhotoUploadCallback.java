/*
 * Handles the server reply for one photo upload. A non-empty returned address goes to the shared
 * subscriber. Every reply, success or failure, raises the repository's uploadedCount, and the
 * stream completes once replies for the whole batch have arrived. Each instance reads its
 * PhotoUploader's repository, bitmaps list and context, and all instances in a batch share one
 * subscriber.
 */
package com.lorriza.zdm.view.order.refundAction.apply;

import android.content.Context;

import com.sylarix.androidframe.common.text.StringUtils;
import com.sylarix.androidframe.common.toast.ToastUtil;
import com.sylarix.module.http.HttpResult;
import com.sylarix.module.http.ResponseCallback;

import rx.Subscriber;

class PhotoUploadCallback extends ResponseCallback {
    final PhotoUploader uploader;
    final Subscriber subscriber;

    PhotoUploadCallback(PhotoUploader uploader, Context context, boolean showProgress, boolean cancelable,
                        Subscriber subscriber) {
        super(context, showProgress, cancelable);
        this.uploader = uploader;
        this.subscriber = subscriber;
    }

    @Override
    public void onSuccess(HttpResult result) throws Exception {

        // Backslashes are stripped from the "all" field, so a value such as a\/b.jpg is emitted as
        // a/b.jpg.
        String url = result.getString("all").replace("\\", "");

        if (!StringUtils.isEmpty(url)) {
            subscriber.onNext(url);
        }
        // 成功或失败都计数，全部回调后结束
        uploader.repository.uploadedCount++;
        // With three bitmaps, the third reply to arrive makes the count 3 and ends the stream,
        // even if some uploads failed.
        if (uploader.repository.uploadedCount == uploader.bitmaps.size()) {
            subscriber.onCompleted();
        }
    }

    @Override
    public void onResult(int resultCount) {
    }

    @Override
    public void onFailure(HttpResult result) {
        super.onFailure(result);
        ToastUtil.show(uploader.context, result.getMessage());
        // Failures never call onError; they count toward completion like successes, so the stream
        // ends normally with fewer items.
        uploader.repository.uploadedCount++;
        if (uploader.repository.uploadedCount == uploader.bitmaps.size()) {
            subscriber.onCompleted();
        }
    }
}
