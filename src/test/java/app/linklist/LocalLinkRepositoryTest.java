/*
 * Tests LocalLinkRepository, a shared singleton that loads a page's link list under a key and
 * searches it, and the error LinkViewModel reports for a link of unknown kind. Every callback
 * result is appended to results, either as the list of loaded names or as the error code, and last
 * gives the newest one. Each test uses its own key, so lists loaded by another test stay apart.
 */
package app.linklist;

import com.branelor.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.links.LinkViewModel;
import model.LinkItem;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LocalLinkRepositoryTest {
    private final List<Object> results = new ArrayList<>();

    /**
     * Maps each loaded item to its name, so the assertions compare plain string lists.
     */
    private final LoadCallback callback = new LoadCallback() {
        @Override
        public void onLoaded(List<?> items) {
            List<String> names = new ArrayList<>();
            for (Object item : items) {
                names.add(((LinkItem) item).getName());
            }
            results.add(names);
        }

        @Override
        public void onError(int code) {
            results.add(code);
        }
    };

    private Object last() {
        return results.get(results.size() - 1);
    }

    @Test
    public void aPageWithoutItsConfigOrNotAnHtmlPageGivesMinusOne() {
        // The missing page reports through the main looper, hence the settle. A name that is not
        // html is refused within the call, so no settle comes before that check.
        LocalLinkRepository.INSTANCE.load("missing.html", "k1", callback);
        Screens.settle();
        assertEquals(-1, last());

        LocalLinkRepository.INSTANCE.load("tab1.pdf", "k1", callback);
        assertEquals(-1, last());
    }

    @Test
    public void searchNeedsALoadAndRefinesThePreviousResultUntilTheQueryIsCleared() {
        // Searching under a key that has no loaded list reports -2.
        LocalLinkRepository.INSTANCE.search("a", "k2", true, callback);
        assertEquals(-2, last());

        LocalLinkRepository.INSTANCE.load("tab1.html", "k2", callback);
        Screens.settle();
        // The final true asks to refine the previous result, but the first search after a load has
        // only the loaded list to look in.
        LocalLinkRepository.INSTANCE.search("doc", "k2", true, callback);
        assertEquals(List.of("Android"), last());
        // refining looks only in the previous result
        LocalLinkRepository.INSTANCE.search("maven", "k2", true, callback);
        assertEquals(List.of(), last());
        LocalLinkRepository.INSTANCE.search("maven", "k2", false, callback);
        assertEquals(List.of("Maven"), last());
        // an empty query gives the whole list back and forgets the stored result
        LocalLinkRepository.INSTANCE.search("", "k2", true, callback);
        assertEquals(10, ((List<?>) last()).size());
        LocalLinkRepository.INSTANCE.search("kot", "k2", true, callback);
        assertEquals(List.of("Kotlin"), last());
        // eviction drops the list: a search has nothing to look in
        LocalLinkRepository.INSTANCE.evict("k2");
        LocalLinkRepository.INSTANCE.search("kot", "k2", true, callback);
        assertEquals(-2, last());
    }

    @Test
    public void aLinkOfNoKnownKindIsAnError() {
        LinkViewModel viewModel = new LinkViewModel();
        // observeForever needs no lifecycle owner, so every error code the view model posts lands
        // in results.
        viewModel.getErrorCode().observeForever(code -> results.add(code));

        viewModel.openLink("mailto:someone@example.org");

        assertEquals(LinkViewModel.ERROR_NO_FILE, last());
    }
}
