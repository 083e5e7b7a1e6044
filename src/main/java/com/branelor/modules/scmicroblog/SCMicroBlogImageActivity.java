/*
 * Shows one image full screen in a zoomable view. A remote image arrives as bytes in the intent
 * and is shown at once as a preview. The full bitmap is then downloaded from Dropbox and replaces
 * it. A local image is loaded by path through Glide instead. Each route hides the progress bar
 * once loading succeeds or fails.
 */
package com.branelor.modules.scmicroblog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.BaseActivity;

import common.LayoutResources;
import common.StringResources;
import common.ViewIds;
import util.ToastHelper;

public class SCMicroBlogImageActivity extends BaseActivity{
    /**
     * Intent extra keys: the image path, the preview bytes for a remote image, and a flag telling
     * whether the path is local.
     */
    public static String EXTRA_PATH = "IMAGE_ACTIVITY_PATH";
    public static String EXTRA_IMAGE = "IMAGE_ACTIVITY_IMAGE";
    public static String EXTRA_IS_LOCAL_IMAGE = "IMAGE_ACTIVITY_IS_LOCAL_IMAGE";
    private SCTouchImageView imageView;
    private ProgressBar progressBar;

    /**
     * Downloads the bitmap at the Dropbox path; only status 200 shows it, and any other status
     * shows the download failure toast.
     */
    private void loadImage(String path) {
        DropboxClient.getInstance(getApplicationContext()).downloadBitmap( path,new BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap,int statusCode) {
                if(statusCode ==200){
                    showBitmap(bitmap);
                }else {
                    showMessage(getResources().getString(StringResources.imageDownloadFailed));
                }

            }
        });
    }
    /**
     * Posts to the main looper so it can be called from the download callback; the null check
     * covers a progress bar the layout may lack.
     */
    private void showMessage(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showToast(getApplicationContext(), message);
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    /**
     * Same main-looper hand-off as showMessage; the progress bar is hidden once the bitmap is set.
     */
    private void showBitmap(final Bitmap bitmap) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.imageActivity);

        imageView = findViewById(ViewIds.touchImageView);
        progressBar = findViewById(ViewIds.imageProgress);

        Bundle extras = getIntent().getExtras();
        setTitle("");
        if(extras!=null) {
            String path =  extras.getString(EXTRA_PATH);
            // The flag defaults to false, so an intent without it is treated as a remote image.
            if(!extras.getBoolean(EXTRA_IS_LOCAL_IMAGE, false)){
                byte[] data = extras.getByteArray(EXTRA_IMAGE);
                // With no preview bytes, nothing is shown and no download starts; otherwise the
                // preview is shown with zoom capped at four times before the full image loads.
                if (data != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    imageView.setImageBitmap(bitmap);
                    imageView.setMaxZoom(4f);
                    loadImage(path);
                }
            }else {
                Glide.with(this)
                                .load(path)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        showMessage( getResources().getString(StringResources.imageLoadFailed));
                                        progressBar.setVisibility(View.INVISIBLE);
                                        // Returning false in both callbacks lets Glide carry on
                                        // with its own handling, so on success it still sets the
                                        // drawable into imageView.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        return false;
                                    }
                                })
                                .into(imageView);
            }
        }
    }
}
