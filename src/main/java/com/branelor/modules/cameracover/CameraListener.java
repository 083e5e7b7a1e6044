package com.branelor.modules.cameracover;

import com.otaliastudios.cameraview.d_2;

/**
 * Forwards the camera's picture bytes into the cover decode; the bytes travel with the callback
 * until they are saved.
 */
class CameraListener extends d_2 {

    final CameraCoverActivity activity;

    CameraListener(CameraCoverActivity coverActivity) {
        this.activity = coverActivity;
    }

    @Override
    public void h(byte[] jpeg) {

        CameraCoverActivity.decodeCapture(activity, new PictureCallback(this, jpeg));
    }
}
