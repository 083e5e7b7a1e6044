/*
 * Tests three RecyclerView adapters on the launcher activity under Robolectric: the plan picker,
 * the option picker and the transaction list. Each test hands its adapter to show, which makes the
 * list the activity's whole content and lays it out so that every row has a bound holder. The row
 * and text helpers then read views out of those holders by adapter position. Taps go through
 * performClick on views inside the rows, and their effects are checked in AppSettings, in the
 * stored shared preferences or in the dialog that opens.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branelor.LauncherActivity;
import com.branelor.R;
import com.branelor.Screens;
import com.branelor.modules.esignature.utility.Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

import app.transactions.TransactionAdapter;
import store.AppSettings;
import transactionutil.TransactionHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The plan and option pickers and the transaction list, each in a list of the launcher. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /**
     * Replaces the activity's content with a vertical list around the adapter, so the list is
     * attached to a window before layout runs.
     */
    private static RecyclerView show(LauncherActivity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        return layout(list);
    }

    /**
     * Measures and lays out at exactly 480 by 4000 pixels, tall enough for every row of these
     * short lists to be bound. It must run again after anything that rebinds rows, or
     * findViewHolderForAdapterPosition has no holder to return.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * Only works after layout, since an unbound position has no holder.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((android.widget.TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void planPickerListsTheConfigsPlansByTabAndSelectsByTap() {
        LauncherActivity activity = Screens.startPage(null);
        AppSettings settings = AppSettings.getInstance();
        RecyclerView list = show(activity, new PlanAdapter(activity));

        // The monthly plans are listed first: only the first row has a badge, and only the second
        // has a note, which starts with a "Note" line.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Monthly Basic", text(list, 0, R.id.plan_title));
        assertEquals("1.99 a month", text(list, 0, R.id.plan_subtitle));
        assertEquals("Note\nCancel any time", text(list, 1, R.id.plan_note));
        assertEquals("", text(list, 0, R.id.plan_note));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.plan_badge).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.plan_badge).getVisibility());

        View card = row(list, 1).findViewById(R.id.plan_card);
        // Tapping a card toggles it. The first tap stores the plan and its position in AppSettings
        // and marks the card selected, and a second tap on the same card clears both.
        card.performClick();
        assertEquals("Monthly Pro", settings.getSelectedPlan().getTitle());
        assertEquals(1, settings.getSelectedPlanPosition());
        assertTrue(card.isSelected());
        card.performClick();
        assertNull(settings.getSelectedPlan());
        assertFalse(card.isSelected());

        // switching tabs clears the selection
        row(list, 0).findViewById(R.id.plan_card).performClick();
        // The tabs live inside the first row, and the list is laid out again because switching
        // tabs rebinds the rows.
        row(list, 0).findViewById(R.id.annual_tab).performClick();
        layout(list);
        assertFalse(settings.hasSelectedPlan());
        row(list, 0).findViewById(R.id.monthly_tab).performClick();
        assertFalse(settings.isAnnualSelected());
    }

    @Test
    public void theTappedPlanTabIsHighlightedAndListsItsOwnPlans() {
        LauncherActivity activity = Screens.startPage(null);
        RecyclerView list = show(activity, new PlanAdapter(activity));
        int highlight = util.ResourceUtils.resolveColor(activity, app.AttrIds.primaryColor);

        // Annual is tapped first, then Monthly, so each pass checks a switch away from the other
        // tab. Only the tapped tab takes the theme's primary color, and both rows carry its name,
        // e.g. "Annual Basic" and "Annual Pro".
        for (String tab : new String[]{"Annual", "Monthly"}) {
            row(list, 0).findViewById(tab.equals("Annual") ? R.id.annual_tab : R.id.monthly_tab).performClick();
            layout(list);
            android.widget.TextView annual = row(list, 0).findViewById(R.id.annual_tab);
            android.widget.TextView monthly = row(list, 0).findViewById(R.id.monthly_tab);
            assertEquals(tab.equals("Annual"), annual.getCurrentTextColor() == highlight);
            assertEquals(tab.equals("Monthly"), monthly.getCurrentTextColor() == highlight);
            assertEquals(Arrays.asList(tab + " Basic", tab + " Pro"), Arrays.asList(text(list, 0, R.id.plan_title), text(list, 1, R.id.plan_title)));
        }
    }

    @Test
    public void optionPickerTogglesTheOptionInTheSettings() {
        LauncherActivity activity = Screens.startPage(null);
        // Titles and keys are parallel arrays: row 1 shows "Phone" and stores "phone".
        RecyclerView list = show(activity, new SelectionAdapter(
                new String[]{"Email", "Phone"}, new String[]{"email", "phone"}, activity));
        Set<String> none = Collections.emptySet();

        assertEquals("Phone", text(list, 1, R.id.selection_title));
        assertNotNull(((android.widget.ImageView) row(list, 1).findViewById(R.id.selection_icon)).getDrawable());
        View card = row(list, 1).findViewById(R.id.selection_card);
        // The first tap marks the card, shows its check mark and adds the key to the stored option
        // set, and the second tap undoes all three.
        card.performClick();
        assertTrue(card.isSelected());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.selection_check).getVisibility());
        assertTrue(AppSettings.getInstance().hasSelectedOptions());
        assertEquals(Collections.singleton("phone"), options(activity, none));

        card.performClick();
        assertFalse(card.isSelected());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.selection_check).getVisibility());
        assertEquals(none, options(activity, none));
    }

    /**
     * Falls back to the given empty set, so a missing key and an empty stored set compare alike.
     */
    private static Set<String> options(Context context, Set<String> none) {
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getStringSet("options", none);
    }

    @Test
    public void transactionListShowsEachAndOpensTheTappedOne() {
        LauncherActivity activity = Screens.startPage(null);
        Date date = new Date(1700000000000L);
        RecyclerView list = show(activity, new TransactionAdapter(Arrays.asList(
                new Transaction("Lease", 12.5, date), new Transaction("Deposit", 300, date)), activity));

        assertEquals("Deposit", text(list, 1, R.id.transaction_title));
        // The amount is a double, so 300 shows as "300.0", and the date text must equal
        // TransactionHelper.formatDate for the same Date.
        assertEquals("Amount: 300.0", text(list, 1, R.id.transaction_amount));
        assertEquals(TransactionHelper.formatDate(date), text(list, 1, R.id.transaction_date));

        // ShadowDialog hands back the dialog opened by the tap, and its window must show the
        // tapped transaction's title.
        row(list, 1).findViewById(R.id.transaction_card).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(Screens.findText(dialog.getWindow().getDecorView(), "Deposit"));
    }
}
