/*
 * Checks the link list on the app's default page: links grouped under heading rows, a search box
 * that filters them, and taps that open either an outside URL or another page inside the app.
 * Tests read the list as the flat sequence of texts that Screens.texts collects, each group giving
 * its heading and then each link's name and description. After each query change the tests settle
 * the looper. A local link is pushed onto the fragment back stack, so going back returns to the
 * full list.
 */
package linklist;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.branelor.LauncherActivity;
import com.branelor.R;
import com.branelor.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1000dp")
public class LinkListTest {

    private static List<String> rows(LauncherActivity activity) {
        // Texts come in on-screen order, so with one link per group five links give 15 entries.
        return Screens.texts(activity.findViewById(R.id.recycler_view));
    }

    private static void tap(LauncherActivity activity, String name) {
        ((View) Screens.findText(activity.findViewById(R.id.recycler_view), name).getParent().getParent()).performClick();
        Screens.settle();
    }

    @Test
    public void listsTheLinksGroupedAndDropsItemsWithAnEmptyField() {
        // A null page name starts the default page, which holds this list.
        LauncherActivity activity = Screens.startPage(null);

        // Headings come from the name's first letter. "42 answers" starts with a digit, so it
        // falls under "#", which is listed last.
        assertEquals(Arrays.asList(
                "A", "Android", "Developer documentation",
                "G", "Guides", "The app's guide page",
                "K", "Kotlin", "Language reference",
                "M", "Maven", "Build tool for Java",
                "#", "42 answers", "Frequently asked questions"), rows(activity));
    }

    @Test
    public void searchFiltersByNameOrDescriptionAndAnEmptyQueryRestores() {
        LauncherActivity activity = Screens.startPage(null);
        SearchView search = Screens.find(activity.getWindow().getDecorView(), SearchView.class);

        search.setQuery("ref", false);
        Screens.settle();
        // "ref" matches only Kotlin's description, which shows that descriptions are searched as
        // well as names.
        assertEquals(Arrays.asList("Kotlin", "Language reference"), rows(activity));

        search.setQuery("nothing", false);
        Screens.settle();
        assertTrue(rows(activity).isEmpty());
        // An empty result empties the list and names the query in the status text.
        assertEquals("No links match \"nothing\"", ((android.widget.TextView) activity.findViewById(R.id.status_text_view)).getText().toString());

        search.setQuery("", false);
        Screens.settle();
        // 15 is five groups of heading, name and description, so the full list is back.
        assertEquals(15, rows(activity).size());
    }

    @Test
    public void anExternalLinkOpensAViewIntent() {
        LauncherActivity activity = Screens.startPage(null);

        tap(activity, "Maven");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://maven.apache.org", intent.getDataString());
    }

    @Test
    public void aLocalLinkOpensItsPageInTheApp() {
        LauncherActivity activity = Screens.startPage(null);

        tap(activity, "Guides");

        assertEquals(Arrays.asList("G", "Getting started", "First steps with the app"), rows(activity));
        // The local page replaces the list inside the same activity and adds one back stack entry.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPageOpenedFromSearchResultsStartsWithAnEmptySearch() {
        LauncherActivity activity = Screens.startPage(null);
        Screens.find(activity.getWindow().getDecorView(), SearchView.class).setQuery("guide", false);
        Screens.settle();

        tap(activity, "Guides");

        // The opened page starts with the search box cleared, even though it was opened from
        // filtered results.
        assertEquals("", Screens.find(activity.getWindow().getDecorView(), SearchView.class).getQuery().toString());
        assertEquals(Arrays.asList("G", "Getting started", "First steps with the app"), rows(activity));
        activity.getOnBackPressedDispatcher().onBackPressed();
        Screens.settle();
        // Back pops the entry and shows all 15 rows again.
        assertEquals(15, rows(activity).size());
    }

    @Test
    public void aChangedQuerySearchesTheWholeList() {
        LauncherActivity activity = Screens.startPage(null);
        SearchView search = Screens.find(activity.getWindow().getDecorView(), SearchView.class);

        search.setQuery("mavex", false);
        Screens.settle();
        // "mavex" matched nothing. "maven" must still find Maven, so each query searches the whole
        // list rather than the previous results.
        search.setQuery("maven", false);
        Screens.settle();
        assertEquals(Arrays.asList("Maven", "Build tool for Java"), rows(activity));
    }
}
