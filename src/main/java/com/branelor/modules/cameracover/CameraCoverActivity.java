/*
 * Full-screen portrait screen that pairs a pager of cover images with either a live camera preview
 * or an image chosen from the gallery, and saves the pair as a new file. The capture button starts
 * the flow. In camera mode the picture arrives through CameraListener; in gallery mode the chosen
 * path goes straight to decoding. Both decode the cover shown in the pager on a background thread,
 * scaled to the pager's measured size, and the runnables in this package pass the bitmap back to
 * saveImage through the static accessors. saveImage runs SaveImageTask and finishes with the saved
 * path as the result, or with RESULT_CANCELED.
 */
package com.branelor.modules.cameracover;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.otaliastudios.cameraview.CameraView;

import app.BaseActivity;
import app.DrawableIds;
import app.LayoutIds;
import app.StringRes;
import app.ViewIds;
import app.covers.CoverImageFragment;

import util.DisplayUtils;
import util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class CameraCoverActivity extends BaseActivity {

    /**
     * Receives the decoded cover on the decoder thread started by decodeCover; the bitmap is null
     * when Glide could not load it.
     */
    interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Cover paths shown by the pager and decoded on capture. The list is replaced by
     * EXTRA_CAMERA_COVERS_ARRAY when the launching intent carries it, and is empty otherwise.
     */
    private ArrayList covers = new ArrayList();
    private CameraView cameraView;
    private FloatingActionButton captureButton = null;
    private ImageView coverImage;
    private ViewPager viewPager;
    private RequestManager glide;
    /**
     * Placeholder 100x100 values, overwritten with the pager's measured size once it is laid out.
     */
    private int previewWidth = 100;
    private int previewHeight = 100;
    private String imagePath;
    /**
     * Set only when the intent carries a non-empty gallery image path; the screen then works on
     * that image instead of the camera.
     */
    private boolean fromGallery = false;

    /**
     * Receives camera pictures; it is registered in onCreate only in camera mode.
     */
    com.otaliastudios.cameraview.CameraListener cameraListener = new CameraListener(this);

    // Accessors used by the camera and decode callback classes
    static CameraView getCameraView(CameraCoverActivity activity) {
        return activity.cameraView;
    }

    static ImageView getCoverImage(CameraCoverActivity activity) {
        return activity.coverImage;
    }

    static FloatingActionButton getCaptureButton(CameraCoverActivity activity) {
        return activity.captureButton;
    }

    /**
     * The callers pass exactly one of imageData and srcPath: camera captures pass the picture
     * bytes, and gallery captures pass the source path.
     */
    static void saveCaptured(CameraCoverActivity activity, byte[] imageData, String srcPath,
            Bitmap bitmap, int width, int height) {
        activity.saveImage(imageData, srcPath, bitmap, width, height);
    }

    static void decodeCapture(CameraCoverActivity activity, BitmapCallback callback) {
        activity.decodeCover(callback);
    }

    @Override
    protected void onCreate(Bundle bundle) {

        // Window features must be requested before any content is set, so this call comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Locks portrait or reverse portrait before the layout is inflated.
        applyOrientation();

        setContentView(LayoutIds.camera_cover_activity);

        cameraView = findViewById(ViewIds.camera_view);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        glide = Glide.with(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            ArrayList extraCovers = extras.getStringArrayList("EXTRA_CAMERA_COVERS_ARRAY");
            if (extraCovers != null) {
                covers = extraCovers;
            }

            this.imagePath = extras.getString("EXTRA_IMAGE_GALLERY_IMAGE");
            if (!TextUtils.isEmpty(this.imagePath)) {
                this.fromGallery = true;
            }
        }

        this.viewPager = findViewById(ViewIds.cover_pager);

        captureButton = findViewById(ViewIds.action_button);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays disabled until a capture ends. The runnables in this package re-enable it
                // when a capture fails or, for camera pictures, once the cover is decoded.
                CameraCoverActivity.this.captureButton.setEnabled(false);
                CameraCoverActivity.this.capturePhoto(CameraCoverActivity.this.imagePath);
            }
        });

        ImageButton cameraFlip = findViewById(ViewIds.switch_camera_button);
        // Flipping needs a second camera, so the button is hidden on single-camera devices and,
        // below, in gallery mode.
        if (Camera.getNumberOfCameras() == 1) {
            cameraFlip.setVisibility(View.INVISIBLE);
        } else {
            cameraFlip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CameraCoverActivity.this.cameraView.toggleFacing();
                }
            });
        }

        if (this.fromGallery) {
            cameraFlip.setVisibility(View.INVISIBLE);

            // coverImage is assigned only here, so it stays null in camera mode;
            // GalleryDecodeRunnable reads its size for the saved image.
            coverImage = findViewById(ViewIds.gallery_image);
            glide.load(this.imagePath).into(coverImage);
            coverImage.setVisibility(View.VISIBLE);
        } else {
            // Binding the view to this activity's lifecycle lets the camera open and close with
            // it; gallery mode never starts the camera.
            cameraView.setLifecycleOwner(this);
            cameraView.addCameraListener(cameraListener);

            glide.load(DrawableIds.capture_icon).into(captureButton);
        }

        // The adapter makes one CoverImageFragment per cover path, in list order, so the pager's
        // current index maps straight into covers.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return covers.size();
            }

            @Override
            public Fragment getItem(int position) {
                return CoverImageFragment.newInstance(CoverFiles.toCoverUri((String) covers.get(position)));
            }
        });

        // Read once the pager has been laid out, so these are its real sizes and replace the
        // 100x100 defaults.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                CameraCoverActivity.this.previewWidth = viewPager.getWidth();
                CameraCoverActivity.this.previewHeight = viewPager.getHeight();
            }
        });

        // Default result, so leaving by back or after a failed save reports RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
    }

    /**
     * Compares the current rotation with the reverse-portrait constant: an equal value locks
     * reverse portrait, and any other value locks portrait.
     */
    private void applyOrientation() {

    if (DisplayUtils.getRotation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
    else
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  /**
   * Gallery mode decodes the selected cover right away, along with the source path. Camera mode
   * only takes a picture, and decoding starts later from CameraListener.onPictureTaken.
   */
  private void capturePhoto(String srcPath) {

    if (this.fromGallery) {
        decodeCover(new GalleryDecodeCallback(this, srcPath));
    } else {
        cameraView.takePicture();
    }
  }

  /**
   * Saves a capture under a fresh path from CoverFiles.newCoverPath and shows a non-cancelable
   * wait dialog while SaveImageTask runs.
   */
  private void saveImage(byte[] imageData, String srcPath,
            Bitmap bitmap, int width, int height) {

    String targetDir = CoverFiles.coversDir;
    File targetFile = new File(targetDir);
    // When the directory is missing and cannot be created, only a toast is shown and the activity
    // stays open.
    if (!targetFile.exists() && !targetFile.mkdirs()) {
        ToastHelper.showToast(CameraCoverActivity.this,
            StringRes.storage_error);
        return;
    }

    String imageFilePath = CoverFiles.newCoverPath(targetDir);
    final ProgressDialog waitDialog = new ProgressDialog(CameraCoverActivity.this);
    waitDialog.setTitle("");
    waitDialog.setMessage(getResources().getString(
            StringRes.saving_image));
    waitDialog.setIndeterminate(true);
    waitDialog.setCancelable(false);
    SaveImageTask saveTask = new SaveImageTask(imageFilePath, imageData, srcPath, bitmap, width, height);

    saveTask.setCallback(new SaveImageTask.Callback() {
        @Override
        public void onStart() {

            waitDialog.show();
        }

        @Override
        public void onResult(int code) {

            waitDialog.dismiss();

            // Both error codes show their toast and still finish. Only RESULT_OK returns
            // IMAGE_PATH; any other code returns RESULT_CANCELED.
            if (code == SaveImageTask.ERROR_STORAGE) {
                ToastHelper.showToast(CameraCoverActivity.this,
                       StringRes.storage_error);
            } else if (code == SaveImageTask.ERROR_IO) {
                ToastHelper.showToast(CameraCoverActivity.this,
                        StringRes.save_image_error);
            } else if (code == Activity.RESULT_OK) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("IMAGE_PATH", imageFilePath);
                setResult(Activity.RESULT_OK, returnIntent);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }

            finish();
        }
    });

    saveTask.execute();
  }

    /**
     * Decodes the cover on the pager's current page on a new thread, because the Future's get
     * blocks until Glide is done. covers must hold that index.
     */
    private void decodeCover(BitmapCallback bitmapReadyCallback) {

        int currentPage = viewPager.getCurrentItem();

        final String imagePath = (String) covers.get(currentPage);

        Thread decoderThread = new Thread(new Runnable() {
          @Override
          public void run() {
            // Scaled to the pager's size, read once it was laid out.
            Future<Bitmap> target = glide.asBitmap().apply(RequestOptions.overrideOf(previewWidth, previewHeight)).load(CoverFiles.toCoverUri(imagePath)).submit();
            Bitmap bitmap = null;
            try {
                // Blocks this worker thread until Glide delivers. If this runs before the post in
                // onCreate, the size is still 100x100. On interruption or a load failure the error
                // is logged and the callback still runs with null.
                bitmap = target.get();
            } catch (InterruptedException | ExecutionException e) {
                Log.e("CameraCoverActivity", "Decode bitmap", e);
            }

            if (bitmapReadyCallback != null) {
                bitmapReadyCallback.onBitmapReady(bitmap);
            }
          }
        });
        decoderThread.start();
    }
}
