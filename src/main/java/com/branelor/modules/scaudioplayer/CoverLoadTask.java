/*
 * Loads a cover image off the main thread and also builds a blurred copy of it. doInBackground
 * runs loadCover on its first argument, which keeps the blurred bitmap in a field, and
 * onPostExecute hands both bitmaps to the listener. Set the listener and context before execute,
 * or onLoadStarted and the no-cover fallback are skipped.
 */
package com.branelor.modules.scaudioplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import app.AppGateway;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import util.BitmapUtils;

public class CoverLoadTask extends AsyncTask<String, Void, Bitmap> {

    public interface CoverLoadListener {
        public void onLoadStarted();

        public void onCoverLoaded(Bitmap cover, Bitmap blurredCover);
    }

    /**
     * Held weakly so a pending task keeps neither the listener nor the context alive; either may
     * read as null when used.
     */
    private WeakReference<CoverLoadListener> listener;
    private WeakReference<Context> contextRef;
    /**
     * Written by loadCover in the background and read in deliverBitmap on the main thread; stays
     * null when no cover was decoded.
     */
    private Bitmap blurredBitmap;

    /**
     * -1 decodes at full size; any other value goes to BitmapUtils.decodeScaled and also sizes the
     * blur source.
     */
    private int coverSize;

    public CoverLoadTask(int coverSize) {
        super();

        this.coverSize = coverSize;
    }

    protected Bitmap loadCover(String url) {
        Bitmap bitmap = null;

        // no artwork (a null or empty name) is no cover file either: the no-cover asset shows
        Uri uri = Uri.parse(AppGateway.getInstance().resolveName(url == null ? "" : url));
        String path = uri.getPath();

        File file = new File(path);

        if (file.isFile()) {
            if (coverSize == -1)
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            else
                bitmap = BitmapUtils.decodeScaled(file.getAbsolutePath(), coverSize);
        } else {
            try {
                // the context may have been collected by now: then there is no cover
                Context context = contextRef != null ? contextRef.get() : null;
                if (context != null) {
                    InputStream is = context.getAssets().open("scaudioplayer/scaudioplayer_no_cover.png");
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                }
            } catch (IOException e) {
                Log.e("SCAudioPlayerCoverLoad", "Error", e);
            }
        }

        // A cancelled task skips the blur and returns null, and AsyncTask then calls onCancelled
        // instead of onPostExecute, so nothing is delivered.
        if (isCancelled())
            return null;

        if (bitmap != null) {
            // Downscale before blurring
            Bitmap smallBitmap;
            // One sixth of the size: coverSize 600 gives 100x100, and a full-size 1200x900 decode
            // gives 200x150, before the blur with argument 5.
            if (coverSize == -1)
                smallBitmap = BitmapUtils.scale(bitmap, bitmap.getWidth() / 6, bitmap.getHeight() / 6, false);
            else
                smallBitmap = BitmapUtils.scale(bitmap, coverSize / 6, coverSize / 6, false);

            blurredBitmap = BitmapUtils.blur(smallBitmap, 5);
        }

        return bitmap;
    }

    protected void deliverBitmap(Bitmap result) {
        if (listener != null) {
            CoverLoadListener l = listener.get();
            if (l != null)
                l.onCoverLoaded(result, blurredBitmap);
        }
    }

    public void setListener(CoverLoadListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    public void setContext(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected Bitmap doInBackground(String ... urls) {
        return loadCover(urls[0]);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        deliverBitmap(result);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            CoverLoadListener l = listener.get();
            if (l != null)
                l.onLoadStarted();
        }
    }
}
