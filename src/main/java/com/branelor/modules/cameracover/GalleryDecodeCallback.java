package com.branelor.modules.cameracover;

import android.graphics.Bitmap;

/** Takes the cover decoded for a gallery image to the UI thread, with the image's path. */
class GalleryDecodeCallback implements CameraCoverActivity.BitmapCallback {

    final CameraCoverActivity activity;
    final String path;

    GalleryDecodeCallback(CameraCoverActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // Handed on through runOnUiThread, so the runnable may touch views whichever thread calls
        // this.
        activity.runOnUiThread(new GalleryDecodeRunnable(this, bitmap));
    }
}
