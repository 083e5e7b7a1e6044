/*
 * Handles the cover decoded for a camera picture. The capture button is re-enabled first, and a
 * null bitmap only shows an error toast. Otherwise the picture bytes and the cover go to
 * saveCaptured at the camera view's size.
 */
package com.branelor.modules.cameracover;

import android.graphics.Bitmap;

import app.StringRes;

import util.ToastHelper;

class PictureReadyRunnable implements Runnable {

    final PictureCallback callback;
    final Bitmap bitmap;

    PictureReadyRunnable(PictureCallback reference, Bitmap bitmap) {
        this.callback = reference;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {

        CameraCoverActivity activity = callback.listener.activity;
        CameraCoverActivity.getCaptureButton(activity).setEnabled(true);

        if (bitmap == null) {
            ToastHelper.showToast(activity, StringRes.cover_load_error);
        } else {
            CameraCoverActivity.saveCaptured(activity, callback.data, null, bitmap,
                    CameraCoverActivity.getCameraView(activity).getWidth(),
                    CameraCoverActivity.getCameraView(activity).getHeight());

            // The camera is closed after the save has been handed to saveImage.
            CameraCoverActivity.getCameraView(activity).close();
        }
    }
}
