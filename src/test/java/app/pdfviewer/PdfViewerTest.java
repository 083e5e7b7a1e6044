/*
 * Tests the PDF viewer page opened from pdf.html: its page count, the thumbnail cache on disk,
 * search, the thumbnail strip and the next-page menu. It also checks the error shown for a missing
 * or broken file, and how ThumbnailAdapter handles a holder reused for another page.
 * Screens.settle is called wherever work runs off the main thread before its effect is checked.
 */
package app.pdfviewer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branelor.App;
import com.branelor.LauncherActivity;
import com.branelor.Screens;
import com.branelor.modules.pdfreader.PDFReaderListFragment;
import com.bumptech.glide.Glide;
import com.pdftron.pdf.PDFViewCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {

    /**
     * The fragment now in the page container, which is a different fragment after menu_next.
     */
    private static Fragment shown(LauncherActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(com.branelor.R.id.page_container);
    }

    @Test
    public void viewerPageOpensThePdfCachesThumbnailsJumpsSearchesAndGoesNext() {
        LauncherActivity activity = Screens.startPage("pdf.html");
        Screens.settle(); // the thumbnails are rendered off the main thread
        View root = shown(activity).getView();
        PDFViewCtrl viewer = Screens.find(root, PDFViewCtrl.class);
        // The viewer opens on page 1, and the counter shows the document's 3 pages.
        assertEquals(1, viewer.getCurrentPage());
        assertEquals("3", ((TextView) root.findViewById(R.id.text_total_pages)).getText().toString());

        // Thumbnails are cached per document under the cache path, and the lookup needs the 70 by
        // 90 dp size converted to pixels.
        String dir = App.getCachePath() + "/SCPDFViewer/pdfviewer/Thumbnails/manual.pdf/";
        int w = ThumbnailUtils.dpToPx(activity, 70);
        int h = ThumbnailUtils.dpToPx(activity, 90);
        // After settling, a thumbnail for index 2 is on disk while none exists for index 3.
        assertNotNull(ThumbnailUtils.findThumbnailPath(dir, 2, w, h));
        assertNull(ThumbnailUtils.findThumbnailPath(dir, 3, w, h));

        SearchView search = Screens.find(activity.getWindow().getDecorView(), SearchView.class);
        // Submitting the query "pump" moves the viewer to page 3.
        search.setQuery("pump", true);
        assertEquals(3, viewer.getCurrentPage());

        shadowOf(activity).clickMenuItem(R.id.menu_toc);
        // The strip is laid out by hand so that its holders exist. Tapping position 1 opens page
        // 2, since positions count from 0 and pages from 1.
        RecyclerView strip = root.findViewById(R.id.thumbnail_list);
        assertEquals(View.VISIBLE, strip.getVisibility());
        strip.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 480, 300);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(2, viewer.getCurrentPage());

        shadowOf(activity).clickMenuItem(R.id.menu_next);
        assertTrue(shown(activity) instanceof PDFReaderListFragment);
    }

    @Test
    public void aMissingOrUnreadableFileShowsTheFileError() throws IOException {
        File pdf = new File(App.getResourcePath("manual.pdf"));
        String error = App.getAppContext().getString(R.string.file_error);
        // Both with the file deleted and with it replaced by text that is not a PDF, a fresh start
        // of the page shows the file_error string.
        assertTrue(pdf.delete());
        assertNotNull(Screens.findText(Screens.startPage("pdf.html").getWindow().getDecorView(), error));

        try (FileWriter out = new FileWriter(pdf)) {
            out.write("no PDF");
        }
        assertNotNull(Screens.findText(Screens.startPage("pdf.html").getWindow().getDecorView(), error));
    }

    @Test
    public void aThumbnailReboundToAnotherPageShowsOnlyThatPagesRender() {
        CountDownLatch lastPage = new CountDownLatch(1);
        // Page index 2 waits on lastPage, so its render is held back while the others finish. The
        // bitmap width i + 1 tells which page a drawable came from.
        PdfDocumentHelper pages = new PdfDocumentHelper() { // page i renders i + 1 pixels wide
            @Override
            public Bitmap renderPageScaled(int i, int w, int h, boolean atPageSize) {
                try {
                    if (i == 2) lastPage.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return Bitmap.createBitmap(i + 1, 1, Bitmap.Config.ARGB_8888);
            }
        };
        LauncherActivity activity = Screens.startPage(null);
        RecyclerView strip = new RecyclerView(activity);
        strip.setLayoutManager(new LinearLayoutManager(activity));
        // With no view cache, holders scrolled off go to the recycled pool, so scrolling to
        // position 2 reuses the holder first bound to position 0.
        strip.setItemViewCacheSize(0);
        strip.setAdapter(new ThumbnailAdapter(null, 3, "/none/", Glide.with(activity), 10, 10, pages));
        Runnable lay = () -> {
            strip.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
            strip.layout(0, 0, 100, 50);
        };
        lay.run();
        RecyclerView.ViewHolder first = strip.findViewHolderForAdapterPosition(0);
        for (int position = 1; position <= 2; position++) { // the holder of the first page is rebound to the last
            strip.scrollToPosition(position);
            lay.run();
        }
        ThumbnailAdapter.ThumbnailViewHolder holder = (ThumbnailAdapter.ThumbnailViewHolder) strip.findViewHolderForAdapterPosition(2);
        assertSame(first, holder);
        try {
            // The finished render for page index 0 must not reach the rebound holder, which
            // therefore still has no bitmap.
            Screens.settle(); // page 1's render ends while page 3's still runs
            assertNull(((BitmapDrawable) holder.imageView.getDrawable()).getBitmap());
        } finally {
            // Released in finally so the blocked render does not hang if the assertion fails.
            lastPage.countDown();
        }
        Screens.settle();
        // A width of 3 is i + 1 for page index 2, so the holder shows the last page's render.
        assertEquals(3, ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap().getWidth());
    }
}
