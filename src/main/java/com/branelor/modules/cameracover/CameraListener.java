/*
 * Forwards each picture taken by CameraCoverActivity's camera view to decodeCapture, with a
 * PictureCallback holding this listener and the picture bytes.
 */
package com.branelor.modules.cameracover;

import com.otaliastudios.cameraview.PictureResult;

class CameraListener extends com.otaliastudios.cameraview.CameraListener {

    final CameraCoverActivity activity;

    CameraListener(CameraCoverActivity coverActivity) {
        this.activity = coverActivity;
    }

    @Override
    public void onPictureTaken(PictureResult result) {

        CameraCoverActivity.decodeCapture(activity, new PictureCallback(this, result.getData()));
    }
}
