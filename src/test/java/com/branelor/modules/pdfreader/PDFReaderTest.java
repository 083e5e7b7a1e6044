/*
 * Checks the PDF reader page: it shows a three-page document, reopens at the current page after
 * the activity is recreated, and opens a document given by full path through fragment info passed
 * in the intent. The PDF view is found by class anywhere under the decor view.
 */
package com.branelor.modules.pdfreader;

import android.content.Intent;

import com.branelor.App;
import com.branelor.FragmentInfo;
import com.branelor.LauncherActivity;
import com.branelor.Screens;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PDFReaderTest {

    private static PDFView pdfView(LauncherActivity activity) {
        return Screens.find(activity.getWindow().getDecorView(), PDFView.class);
    }

    @Test
    public void readerPageOpensThePdfAtItsSavedPage() {
        Intent intent = new Intent(App.getAppContext(), LauncherActivity.class)
                .putExtra(LauncherActivity.EXTRA_PAGE_ID, "reader.html");
        // Keeps the controller rather than only the activity, so recreate can be run on the same
        // activity later.
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class, intent).setup();
        PDFView view = pdfView(controller.get());
        assertEquals(3, view.getPageCount());
        assertEquals(0, view.getCurrentPage());

        view.jumpTo(2);
        // After a jump to index 2, the recreated activity's new view must reopen at page 2, not
        // page 0.
        controller.recreate();
        assertEquals(2, pdfView(controller.get()).getCurrentPage());
    }

    @Test
    public void aFullPathOpensWhenTheArgumentsNameNoContentFile() {
        FragmentInfo info = PDFReaderListFragment.getFragmentInfo(App.getResourcePath("manual.pdf"));
        // The title argument is the file name without its .pdf extension.
        assertEquals("manual", info.getArguments().getString("title"));

        // Passes the fragment info directly in the intent instead of a page id.
        LauncherActivity activity = Screens.start(new Intent(App.getAppContext(), LauncherActivity.class)
                .putExtra(LauncherActivity.ARG_PAGE_FRAGMENT_INFO, info));
        assertEquals(3, pdfView(activity).getPageCount());
    }
}
