/*
 * Tests the measure-count presets through MeasureCountViewModel and MeasureCountToolRepository.
 * The first test observes the view model's tool list into presets and uses await to settle until
 * that list reaches the expected state, since the writes finish off the main thread. The
 * repository test checks that its Rx tasks complete. The last test installs a global RxJava error
 * handler to show that a failed save never reaches it.
 */
package app.measurecount;

import androidx.lifecycle.ViewModelProvider;

import com.branelor.LauncherActivity;
import com.branelor.Screens;
import com.pdftron.pdf.model.AnnotStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MeasureCountViewModelTest {
    /**
     * The latest list delivered by the observer, null until the first delivery.
     */
    private List<MeasureCountTool> presets;

    /** Waits until the observed presets match: the view model works off the main thread. */
    private List<MeasureCountTool> await(Predicate<List<MeasureCountTool>> done) {
        // Settles up to 100 times. If the predicate still fails, the last list is returned anyway
        // and the next assertion fails on it.
        for (int i = 0; i < 100 && (presets == null || !done.test(presets)); i++) {
            Screens.settle();
        }
        return presets;
    }

    @Test
    public void presetsAreInsertedRenamedAndDeletedThroughTheViewModel() {
        LauncherActivity activity = Screens.startPage(null);
        MeasureCountViewModel model = new ViewModelProvider(activity).get(MeasureCountViewModel.class);
        model.observeTools(activity, list -> presets = list);

        MeasureCountTool doors = new MeasureCountTool();
        doors.name = "Doors";
        doors.count = 4;
        model.insert(doors);
        assertEquals(4, await(list -> list.size() == 1).get(0).count);

        AnnotStyle tool = new AnnotStyle();
        tool.setLabel("Doors");
        // save takes the new name, the old name and the tool. The row stored as "Doors" is found
        // by its old name and renamed, and the tool's label follows the new name.
        model.save("Windows", "Doors", tool);
        MeasureCountTool renamed = await(list -> "Windows".equals(list.get(0).name)).get(0);
        assertEquals("Windows", renamed.name);
        assertEquals(0, renamed.count); // the count is taken from the tool again
        assertEquals("Windows", tool.getLabel());

        model.delete(renamed);
        assertEquals(0, await(List::isEmpty).size());
    }

    @Test
    public void repositoryTasksCompleteAndASaveWithNoStoredRowStoresTheNewName() {
        MeasureCountToolRepository repository = new MeasureCountToolRepository(RuntimeEnvironment.getApplication());
        AnnotStyle tool = new AnnotStyle();
        tool.setLabel("Doors");
        // test() subscribes at once, and the save completes even though no row named "Doors" was
        // ever stored, leaving a single row named "Windows".
        repository.saveMeasureCount("Windows", "Doors", tool).test().assertComplete();
        Screens.settle();
        // The stored list is delivered asynchronously, so it is read only after a settle.
        List<MeasureCountTool> stored = repository.measureCountTools.getValue();
        assertEquals(1, stored.size());
        assertEquals("Windows", stored.get(0).name);

        repository.delete(stored.get(0)).test().assertComplete();
        // Deleting the row and then inserting it again both complete.
        repository.insert(stored.get(0)).test().assertComplete();
    }

    @Test
    public void aFailedSaveDoesNotReachTheGlobalErrorHandler() {
        List<Throwable> crashes = new ArrayList<>();
        // Any error that escapes a subscriber is collected here instead of crashing. The reset in
        // the finally block restores the default for later tests.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // a tool never saved before has no old name, which the lookup refuses
            new MeasureCountViewModel(RuntimeEnvironment.getApplication()).save("Windows", null, new AnnotStyle());
            // Settled twice so that any error from the background work has been delivered before
            // the list is checked.
            Screens.settle();
            Screens.settle();
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
