package com.sylarix.androidframe.Component.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.sylarix.module.log.Logger;

import java.io.InputStream;

/**
 * Takes a photo with the camera or picks one from the gallery, and hands the image, cropped to a
 * centred square when cropping is on, to the listener; null when there is no image.
 */
public class PhotoPicker {
    public static final int REQUEST_CAMERA = 1001;
    public static final int REQUEST_GALLERY = 1002;

    private final Activity activity;
    private boolean cropEnabled;
    private OnBitmapListener listener;

    public interface OnBitmapListener {
        void onBitmap(Bitmap bitmap);
    }

    public PhotoPicker(Activity activity, String dir) {
        this.activity = activity;
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    public void setOnBitmapListener(OnBitmapListener listener) {
        this.listener = listener;
    }

    public void takePhoto() {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * The result of the camera (the image in the extra "data") or of the gallery (the image's
     * Uri).
     */
    public void handleResult(Intent data, int requestCode) {
        Bitmap bitmap = null;
        if (data != null && requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            bitmap = (Bitmap) data.getExtras().get("data");
        } else if (data != null && requestCode == REQUEST_GALLERY && data.getData() != null) {
            bitmap = decode(data.getData());
        } else if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        if (bitmap != null && cropEnabled) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        }
        if (listener != null) {
            listener.onBitmap(bitmap);
        }
    }

    private Bitmap decode(Uri uri) {
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Logger.error("PhotoPicker", "image not read: " + uri, e);
            return null;
        }
    }
}
