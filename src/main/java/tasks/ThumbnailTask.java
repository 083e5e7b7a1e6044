/*
 * Renders one PDF page to a bitmap on a background thread and hands it to an optional listener on
 * the main thread. onStart fires before rendering and onLoaded after it, so a listener set after
 * execute can miss onStart.
 */
package tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.pdfviewer.PdfDocumentHelper;

/**
 * Renders one page (0-based) off the main thread: execute(page) at the page's own size,
 * execute(page, width, height) at that size.
 */
public class ThumbnailTask extends AsyncTask<Integer, Void, Bitmap> {
    private final PdfDocumentHelper pdfHelper;
    private ThumbnailTaskListener listener;

    public interface ThumbnailTaskListener {
        void onStart();
        void onLoaded(Bitmap bitmap);
    }

    public ThumbnailTask(PdfDocumentHelper pdfHelper) {
        this.pdfHelper = pdfHelper;
    }

    public void setListener(ThumbnailTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        // Three or more params are page, width and height, and any further params are ignored.
        // Fewer than three use only params[0] and render the page at its own size.
        if (params.length >= 3) {
            return pdfHelper.renderPageScaled(params[0], params[1], params[2], false);
        }
        return pdfHelper.renderPage(params[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Passes on whatever the helper returned.
        if (listener != null) {
            listener.onLoaded(bitmap);
        }
    }
}
