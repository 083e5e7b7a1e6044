/*
 * Drives the launcher's handling of incoming links with a three-page config, dynamic links on,
 * loaded before each test. A link arrives as a VIEW intent stored in the launcher intent's
 * dynamic_link_src_key extra. The page shown is read from the arguments of the fragment in the
 * page container. The share and page-lookup helpers of PageLinkUtilKt are checked against the same
 * config and App.pageState.
 */
package com.branelor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.Page2;
import app.dynamiclink.PageLinkUtilKt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicLinkTest {
    /**
     * org.json accepts the single quotes; the third page is a link-type page, which isBlankPage
     * reports as blank.
     */
    private static final String CONFIG = "{'appName':'Branelor','dynamicLinks':true,'pages':["
            + "{'id':'tab1.html','name':'Links','module':'sclinklist'},"
            + "{'id':'about.html','name':'About','module':'sclinklist'},"
            + "{'id':'share.html','name':'Share','type':'link','link':'https://example.invalid/s','module':'sclinklist'}]}";

    @Before
    public void linksOn() throws Exception {
        App.loadConfig(new JSONObject(CONFIG));
    }

    private static LauncherActivity startWithLink(String link) {
        Intent source = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .putExtra("dynamic_link_src_key", source));
    }

    private static String shownPageId(LauncherActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.page_container)
                .getArguments().getString("ARG_PAGE_ID");
    }

    @Test
    public void aDeepLinkOpensThePageItNames() {
        // The last path segment names the page, so about becomes about.html, and the title comes
        // from that page's name.
        LauncherActivity activity = startWithLink("https://example.invalid/pages/about");
        assertEquals("about.html", shownPageId(activity));
        assertEquals("About", activity.getTitle().toString());
    }

    @Test
    public void anUnknownLinkIsReportedAndLinksOffOrTestModeDoNothing() {
        // An unmatched link keeps the first page and logs the page id it looked for under the
        // LauncherActivity tag.
        assertEquals("tab1.html", shownPageId(startWithLink("https://example.invalid/missing")));
        assertTrue(ShadowLog.getLogsForTag("LauncherActivity").stream()
                .anyMatch(log -> log.msg.contains("missing.html")));

        // Test mode ignores a link that would otherwise match; it is reset before the switched-off
        // case so only one cause applies at a time.
        App.isTestMode = true;
        assertEquals("tab1.html", shownPageId(startWithLink("https://example.invalid/about")));
        App.isTestMode = false;
        App.dynamicLinksEnabled = false;
        assertEquals("tab1.html", shownPageId(startWithLink("https://example.invalid/about")));
    }

    @Test
    public void sharingSendsTheLabelledLinkThroughAChooser() {
        Activity activity = Screens.startPage(null);
        PageLinkUtilKt.sharePage(activity, "https://example.invalid/about");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share page", chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Open this page: https://example.invalid/about", send.getStringExtra(Intent.EXTRA_TEXT));

        // A blank link starts nothing.
        PageLinkUtilKt.sharePage(activity, " ");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pageChecksFindPagesByNameAndTabNumber() {
        // Lookup accepts a page name, such as About at index 1, or a tabN id, which is read as
        // index N; out-of-range, non-numeric and blank input all give -1.
        assertEquals(1, PageLinkUtilKt.findPageIndex("About"));
        assertEquals(2, PageLinkUtilKt.findPageIndex("tab2.html"));
        assertEquals(-1, PageLinkUtilKt.findPageIndex("tab3.html")); // three pages: 0 to 2
        assertEquals(-1, PageLinkUtilKt.findPageIndex("tabx.html"));
        assertEquals(-1, PageLinkUtilKt.findPageIndex(" "));

        Page2 linkPage = App.pageState.findPageByName("share.html");
        assertTrue(PageLinkUtilKt.isBlankPage(linkPage));
        assertFalse(PageLinkUtilKt.isBlankPage(App.pageState.findPageByName("about.html")));

        // A page with a referrer is not blank until it is hidden; hidden is reset afterwards
        // because App.pageState is shared.
        App.pageState.setReferrer("https://example.invalid/ref");
        assertFalse(PageLinkUtilKt.isCurrentPageBlank());
        App.pageState.setHidden(true);
        assertTrue(PageLinkUtilKt.isCurrentPageBlank());
        App.pageState.setHidden(false);
    }
}
