/*
 * Handles the cover decoded for a gallery capture. A null bitmap or a null source path re-enables
 * the capture button and shows an error toast. Otherwise the bitmap, the source path and the
 * gallery image view's size go to saveCaptured.
 */
package com.branelor.modules.cameracover;

import android.graphics.Bitmap;

import app.StringRes;

import util.ToastHelper;

class GalleryDecodeRunnable implements Runnable {

    final GalleryDecodeCallback callback;
    final Bitmap bitmap;

    GalleryDecodeRunnable(GalleryDecodeCallback reference, Bitmap bitmap) {
        this.callback = reference;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {

        if (this.bitmap == null) {
            CameraCoverActivity.getCaptureButton(this.callback.activity).setEnabled(true);
            ToastHelper.showToast(callback.activity, StringRes.cover_load_error);
            return;
        }

        if (callback.path == null) {
            CameraCoverActivity.getCaptureButton(this.callback.activity).setEnabled(true);
            ToastHelper.showToast(callback.activity, StringRes.image_load_error);
            return;
        }

        // No picture bytes are passed for a gallery capture; the size comes from coverImage, which
        // is set only in gallery mode.
        CameraCoverActivity.saveCaptured(callback.activity, null, callback.path, this.bitmap,
                CameraCoverActivity.getCoverImage(this.callback.activity).getWidth(),
                CameraCoverActivity.getCoverImage(callback.activity).getHeight());
    }
}
