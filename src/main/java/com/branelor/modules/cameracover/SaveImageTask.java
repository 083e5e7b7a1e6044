package com.branelor.modules.cameracover;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.otaliastudios.cameraview.CameraUtils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Draws the chosen cover over the photo (the camera's JPEG bytes, else the gallery image at srcPath)
 * and saves the result as a JPEG, off the UI thread. The photo is cropped to the shape of the view
 * that showed it (width x height) as that view showed it, keeping its resolution; the cover is fitted
 * in its middle, as the cover pager shows it. The callback gets RESULT_OK, ERROR_STORAGE or ERROR_IO
 * on the UI thread.
 */
class SaveImageTask {

    static final int ERROR_STORAGE = 1;
    static final int ERROR_IO = 2;

    interface Callback {
        void onStart();

        void onResult(int code);
    }

    private final String imageFilePath;
    private final byte[] imageData;
    private final String srcPath;
    private final Bitmap cover;
    private final int width;
    private final int height;
    /**
     * Set before execute is called. onStart runs on the caller's thread and onResult runs on the
     * main thread.
     */
    private Callback callback;

    SaveImageTask(String imageFilePath, byte[] imageData, String srcPath, Bitmap cover, int width, int height) {
        this.imageFilePath = imageFilePath;
        this.imageData = imageData;
        this.srcPath = srcPath;
        this.cover = cover;
        this.width = width;
        this.height = height;
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    void execute() {
        if (callback != null) {
            callback.onStart();
        }
        // Bound to the main looper, so the result arrives there whichever thread called execute.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int code = save();
            handler.post(() -> {
                if (callback != null) {
                    callback.onResult(code);
                }
            });
        }).start();
    }

    private int save() {
        Bitmap photo;
        try {
            // turned upright by its EXIF orientation
            photo = CameraUtils.decodeBitmap(imageData != null ? imageData : FileUtils.readFileToByteArray(new File(srcPath)));
        } catch (IOException e) {
            Log.e("SaveImageTask", "cannot read " + srcPath, e);
            return ERROR_IO;
        }
        // A photo that does not decode is reported as ERROR_IO.
        if (photo == null) {
            return ERROR_IO;
        }
        // A size of 0 or less stands for the photo's own size, which means nothing is cropped on
        // that axis.
        float viewWidth = width > 0 ? width : photo.getWidth();
        float viewHeight = height > 0 ? height : photo.getHeight();
        // This is the largest crop of the view's shape that fits in the photo. Example: a
        // 4000x3000 photo and a 1080x1920 view give scale = min(3.704, 1.5625) = 1.5625 and a crop
        // of 1688x3000.
        float scale = Math.min(photo.getWidth() / viewWidth, photo.getHeight() / viewHeight);
        int cropWidth = Math.round(viewWidth * scale);
        int cropHeight = Math.round(viewHeight * scale);
        Bitmap result = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The crop is centred; in the example, left = (4000 - 1688) / 2 = 1156 and top = 0.
        int left = (photo.getWidth() - cropWidth) / 2;
        int top = (photo.getHeight() - cropHeight) / 2;
        canvas.drawBitmap(photo, new Rect(left, top, left + cropWidth, top + cropHeight),
                new Rect(0, 0, cropWidth, cropHeight), null);
        // The cover keeps its aspect ratio and is scaled up or down to fit the crop. Example: a
        // 1000x1000 cover in the 1688x3000 crop gives fit = 1.688, so it is drawn at 1688x1688
        // with its top at 656.
        float fit = Math.min(cropWidth / (float) cover.getWidth(), cropHeight / (float) cover.getHeight());
        int coverWidth = Math.round(cover.getWidth() * fit);
        int coverHeight = Math.round(cover.getHeight() * fit);
        int coverLeft = (cropWidth - coverWidth) / 2;
        int coverTop = (cropHeight - coverHeight) / 2;
        canvas.drawBitmap(cover, null, new Rect(coverLeft, coverTop, coverLeft + coverWidth, coverTop + coverHeight), null);
        try (OutputStream out = new FileOutputStream(imageFilePath)) {
            // JPEG at quality 90. When compress returns false, the save counts as an I/O error.
            return result.compress(Bitmap.CompressFormat.JPEG, 90, out) ? Activity.RESULT_OK : ERROR_IO;
        } catch (FileNotFoundException e) {
            Log.e("SaveImageTask", "cannot create " + imageFilePath, e);
            return ERROR_STORAGE;
        } catch (IOException e) {
            Log.e("SaveImageTask", "cannot write " + imageFilePath, e);
            return ERROR_IO;
        }
    }
}
