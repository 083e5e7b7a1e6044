package tasks;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.pdfviewer.PdfDocumentHelper;

/**
 * Renders the thumbnail of each page (0-based) to cacheDir + page_width_height.png, the name that
 * the thumbnail strip looks for. The preferences keep, under the file's name, how many pages are
 * done, so a run cut short goes on from there and a finished file is not rendered again. The
 * result is false when a thumbnail cannot be rendered or written.
 */
public class PageCacheTask extends AsyncTask<Integer, Integer, Boolean> {
    private final PdfDocumentHelper pdfHelper;
    private final String cacheDir;
    private final String fileName;
    private final SharedPreferences prefs;
    private final int width;
    private final int height;
    private PageCacheListener listener;

    public interface PageCacheListener {
        void onStart();
        void onEnd();
        void onResult(boolean success);
        void onProgress(Integer... progress);
    }

    public PageCacheTask(PdfDocumentHelper pdfHelper, String cacheDir, String fileName,
            SharedPreferences prefs, int width, int height) {
        this.pdfHelper = pdfHelper;
        this.cacheDir = cacheDir;
        this.fileName = fileName;
        this.prefs = prefs;
        this.width = width;
        this.height = height;
    }

    public void setListener(PageCacheListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    /** params[0]: the page count. */
    @Override
    protected Boolean doInBackground(Integer... params) {
        // One Integer is required: the number of pages.
        int pageCount = params[0];
        File dir = new File(cacheDir);
        // Without the folder no file can be written, so the run fails at once.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        // Starts at the count stored for the file; a stored count at or past pageCount renders
        // nothing and returns true.
        for (int page = prefs.getInt(fileName, 0); page < pageCount && !isCancelled(); page++) {
            Bitmap bitmap = pdfHelper.renderPageScaled(page, width, height, false);
            if (bitmap == null) {
                return false;
            }
            // cacheDir must end with a separator: cacheDir "/c/", page 3, 200 by 300 gives
            // "/c/3_200_300.png".
            try (FileOutputStream out = new FileOutputStream(cacheDir + page + "_" + width + "_" + height + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return false;
            }
            // Stored only after the file is written, so a cut run starts again at the next page.
            prefs.edit().putInt(fileName, page + 1).apply();
            // Progress is the number of pages done, 1-based.
            publishProgress(page + 1);
        }
        // A cancel mid-run gives false; AsyncTask then calls onCancelled, not onPostExecute.
        return !isCancelled();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (listener != null) {
            listener.onResult(success);
        }
    }

    @Override
    protected void onCancelled() {
        // Only a cancelled task calls onEnd; a finished one calls onResult instead.
        if (listener != null) {
            listener.onEnd();
        }
    }
}
