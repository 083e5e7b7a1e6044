package com.branelor.modules.cameracover;

import android.graphics.Bitmap;

/** Takes the cover decoded for a camera capture to the UI thread, with the picture's bytes. */
class PictureCallback implements CameraCoverActivity.BitmapCallback {

    final CameraListener listener;
    final byte[] data;

    PictureCallback(CameraListener listener, byte[] data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // Posted through the listener's activity, so the runnable reaches the views on the UI
        // thread, together with the picture bytes.
        listener.activity.runOnUiThread(new PictureReadyRunnable(this, bitmap));
    }
}
