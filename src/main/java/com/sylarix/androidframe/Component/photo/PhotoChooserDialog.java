/*
 * Wraps an AlertDialog built once in the constructor with two items. Choosing one starts the
 * picker's camera or gallery request, whose result the calling activity must pass to
 * PhotoPicker.handleResult.
 */
package com.sylarix.androidframe.Component.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks whether to take a photo or pick one from the gallery.
 */
public class PhotoChooserDialog {
    private final AlertDialog dialog;

    public PhotoChooserDialog(Activity activity, final PhotoPicker picker) {
        dialog = new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera entry and any other index opens the gallery; the
                        // negative button only closes the dialog.
                        if (which == 0) {
                            picker.takePhoto();
                        } else {
                            picker.pickPhoto();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
