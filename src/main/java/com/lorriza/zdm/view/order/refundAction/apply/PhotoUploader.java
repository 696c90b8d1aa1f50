/*
 * Starts uploading every bitmap in a list when its stream is subscribed. Each bitmap is encoded to
 * bytes under a generated file name and gets a PhotoUploadCallback that shares the subscriber.
 * Those callbacks, not this loop, emit the addresses and end the stream.
 */
package com.lorriza.zdm.view.order.refundAction.apply;

import android.content.Context;
import android.graphics.Bitmap;

import com.sylarix.androidframe.common.image.BitmapUtils;
import com.lorriza.zdm.api.ActivityStack;
import com.lorriza.zdm.core.AppSession;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

class PhotoUploader implements Observable.OnSubscribe<String> {
    final RefundApplyRepositoryImpl repository;
    final ArrayList bitmaps;
    final Context context;

    PhotoUploader(RefundApplyRepositoryImpl repository, ArrayList bitmaps, Context context) {
        this.repository = repository;
        this.bitmaps = bitmaps;
        this.context = context;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        emitUploads(subscriber);
    }

    /**
     * An empty list sends nothing, so no callback ever calls onCompleted; the presenter only
     * reaches this with a non-empty list.
     */
    public void emitUploads(Subscriber<? super String> subscriber) {

        // 逐张上传，每张图片单独回调
        for (int i = 0; i < bitmaps.size(); i++) {
            final Bitmap bitmap = (Bitmap) bitmaps.get(i);
            // Names follow the pattern <mobile>_<millis>_self_photo.jpg, and AppSession.user must
            // be set.
            String fileName = AppSession.user.getMobile() + "_" + System.currentTimeMillis() + "_self_photo.jpg";
            byte bytes[] = BitmapUtils.toByteArray(bitmap,
                    75);
            ActivityStack.getInstance().uploadPhoto(bytes, fileName,
                    new PhotoUploadCallback(this, context, false, false, subscriber));
        }
    }
}
