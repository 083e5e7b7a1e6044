/*
 * Exercises the booking module end to end under Robolectric against a local BookingServer, which
 * each test starts on the port taken from App.locale and stops afterwards. Each test opens the
 * booking page through Screens.startPage and follows the activities it starts with started().
 * await() waits for server replies by sleeping and draining the main looper until a condition
 * holds. Apart from the server field, the only shared state is the device id written into secure
 * settings, which decides whose bookings and client details these assertions expect.
 */
package booking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.branelor.App;
import com.branelor.LauncherActivity;
import com.branelor.Screens;
import com.branelor.modules.scbooking.BookActivity;
import com.branelor.modules.scbooking.BookingDetailsActivity;
import com.branelor.modules.scbooking.ServiceDetailsActivity;
import com.branelor.modules.scbooking.ServicesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import booking.core.R;
import booking.core.ViewIds;
import bookingserver.BookingServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The booking page and its activities against the booking-server replacement (stubs/booking). */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * Set in startServer before every test and stopped in stopServer; the unreachable-server test
     * stops it itself and clears it to null so the teardown skips it.
     */
    private BookingServer server;

    /**
     * The port is the text after the first ':' of App.locale, so a value ending in ":8080" listens
     * on 8080; with no colon indexOf gives -1 and the whole string is parsed, which throws
     * NumberFormatException unless it is numeric. The data file is read as UTF-8 and the photos
     * directory is passed as a path, both relative to the working directory.
     */
    @Before
    public void startServer() throws Exception {
        // the config's host (App.locale) names the port
        server = new BookingServer(Integer.parseInt(App.locale.substring(App.locale.indexOf(':') + 1)),
                new String(Files.readAllBytes(Paths.get("stubs/booking/data.json")), StandardCharsets.UTF_8), Paths.get("stubs/booking/photos"));
        // Every test starts as device-1, the device whose single booking the page test expects; a
        // test needing another device overrides it afterwards.
        deviceId("device-1");
    }

    @After
    public void stopServer() {
        // Null after the unreachable-server test has already stopped the server, so it is not
        // stopped twice.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Writes ANDROID_ID into the running application's secure settings; it must be called before
     * the screen under test is opened, as the new-device test does.
     */
    private static void deviceId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /**
     * Polls at most 500 times with a 20 ms sleep, about ten seconds, draining the main looper
     * after each sleep so replies posted from background threads reach the views. A condition that
     * is already true returns without sleeping, and one still false after the last round fails the
     * final assertTrue. An interrupt becomes an AssertionError.
     */
    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The activity that the app started last, created as Android would. */
    private static <T extends Activity> T started(Class<T> type) {
        // Removes the next recorded start from the application's queue, so each call consumes one
        // start; the class-name check fails with both names if the app opened a different screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume with the recorded intent, so the activity sees the
        // extras the app put in.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Compares rows by toString(), so expected lists hold each item's text exactly as the adapter
     * returns it.
     */
    private static List<String> items(Adapter adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    /**
     * Waits for both an adapter and the exact count, so asking for 0 passes only once the list has
     * loaded empty, not while its adapter is still unset.
     */
    private static ListView bookings(LauncherActivity page, int count) {
        ListView list = page.findViewById(R.id.scbk__page_list);
        await(() -> list.getAdapter() != null && list.getCount() == count);
        return list;
    }

    /**
     * DatePicker months count from 0, so month 0 is January and 5 is June; returns only once the
     * form view is visible.
     */
    private static BookActivity bookDay(int year, int month, int day) {
        LauncherActivity page = Screens.startPage("booking.html");
        ((DatePicker) page.findViewById(R.id.scbk__page_date)).updateDate(year, month, day);
        page.findViewById(R.id.scbk__page_book).performClick();
        BookActivity book = started(BookActivity.class);
        await(() -> book.findViewById(ViewIds.book_form).getVisibility() == View.VISIBLE);
        return book;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * In these tests both an accepted and a refused submission finish the form, so callers read
     * the outcome from the latest toast after this returns.
     */
    private static void submit(BookActivity book) {
        book.findViewById(ViewIds.book_submit).performClick();
        await(book::isFinishing);
    }

    @Test
    public void pageListsThisDevicesBookingsWhichOpenInDetailsAndAreDeleted() {
        LauncherActivity page = Screens.startPage("booking.html");
        ListView list = bookings(page, 1);
        assertEquals(Arrays.asList("Haircut, 9 Jan 2099 10:00"), items(list.getAdapter()));
        // The page keeps the listed booking's id in a preferences file and key that are both named
        // booking_id.
        assertEquals("7", page.getSharedPreferences("booking_id", 0).getString("booking_id", null));

        list.performItemClick(null, 0, 0);
        BookingDetailsActivity details = started(BookingDetailsActivity.class);
        // The details show name, time range, description and a Delete control, in that order.
        assertEquals(Arrays.asList("Haircut", "10:00 - 11:00", "Wash, cut and dry", "Delete"),
                Screens.texts(details.findViewById(ViewIds.details_content)));
        // the service's photo, from the server
        await(() -> ((ImageView) details.findViewById(ViewIds.details_image)).getDrawable() != null);

        details.findViewById(ViewIds.details_delete).performClick();
        // The deletion is confirmed through the dialog's positive button; the screen then finishes
        // and a toast says OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(details::isFinishing);
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        // A freshly opened page must list no bookings, which shows the deletion reached the
        // server.
        bookings(Screens.startPage("booking.html"), 0);
    }

    @Test
    public void servicesAreListedAndShowTheirPriceOrFree() {
        LauncherActivity page = Screens.startPage("booking.html");
        page.findViewById(R.id.scbk__page_services).performClick();
        ServicesActivity services = started(ServicesActivity.class);
        ListView list = services.findViewById(R.id.scbk__services_list);
        await(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, services.findViewById(R.id.scbk__services_layout).getVisibility());
        assertEquals(2, list.getCount());

        list.performItemClick(null, 0, 0);
        ServiceDetailsActivity haircut = started(ServiceDetailsActivity.class);
        // The first service shows its price as a euro amount with two decimals; the second shows
        // Free instead of a price.
        assertEquals(Arrays.asList("Haircut", "€25.00", "Wash, cut and dry"), Screens.texts(haircut.findViewById(ViewIds.service_content)));
        list.performItemClick(null, 1, 0);
        ServiceDetailsActivity consultation = started(ServiceDetailsActivity.class);
        assertEquals("Free", text(consultation, ViewIds.service_price));
    }

    @Test
    public void offlineTheServicesSayThereIsNoConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline; the message is checked without
        // await, so it must already be set when setup returns.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Screens.startPage("booking.html").findViewById(R.id.scbk__page_services).performClick();
        ServicesActivity services = started(ServicesActivity.class);

        assertEquals("No connection: pull down to try again", text(services, R.id.scbk__services_message));
    }

    @Test
    public void aFreeSlotIsBookedOnceAndShowsOnThePage() {
        // Both forms open on the same day before either is submitted, so both offer the same free
        // slot; the first submission wins and the second is refused.
        BookActivity first = bookDay(2099, 0, 9);
        BookActivity second = bookDay(2099, 0, 9);
        // 10:00 is this device's booking, 11:00 another's; the rules close 12:00-13:00 and at 16:00
        assertEquals(Arrays.asList("09:00", "13:00", "14:00", "15:00"), items(((Spinner) first.findViewById(ViewIds.book_time)).getAdapter()));

        // No slot is chosen, so the spinner's first entry, 09:00, is booked, as the page listing
        // below shows.
        submit(first);
        assertEquals("Booked", ShadowToast.getTextOfLatestToast());
        submit(second);
        assertEquals("This slot is already booked", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Haircut, 9 Jan 2099 10:00", "Haircut, 9 Jan 2099 09:00"),
                items(bookings(Screens.startPage("booking.html"), 2).getAdapter()));
    }

    @Test
    public void aKnownClientIsFilledInFieldByFieldAndItsChangesAreKept() {
        // device-1 is a known client, so the form opens with name, phone and email filled in; the
        // phone edited here comes back in the next form for the same day.
        BookActivity book = bookDay(2099, 0, 10);
        assertEquals(Arrays.asList("Kim Lee", "555-0101", "kim@example.com"), Arrays.asList(
                text(book, ViewIds.book_name), text(book, ViewIds.book_phone), text(book, ViewIds.book_email)));

        ((EditText) book.findViewById(ViewIds.book_phone)).setText("555-0199");
        submit(book);
        assertEquals("Booked", ShadowToast.getTextOfLatestToast());
        BookActivity again = bookDay(2099, 0, 10);
        assertEquals(Arrays.asList("Kim Lee", "555-0199", "kim@example.com"), Arrays.asList(
                text(again, ViewIds.book_name), text(again, ViewIds.book_phone), text(again, ViewIds.book_email)));
    }

    @Test
    public void aNewDevicesFormRefusesAnEmptyEmailAndAPastDay() {
        // device-3 has no client details, so name and phone are typed in and email stays empty.
        deviceId("device-3");
        BookActivity book = bookDay(2020, 5, 1);
        ((EditText) book.findViewById(ViewIds.book_name)).setText("Ann");
        ((EditText) book.findViewById(ViewIds.book_phone)).setText("555-0103");
        assertEquals("", text(book, ViewIds.book_email));

        // With the email empty, submitting shows a dialog titled Missing fields and the form stays
        // open.
        book.findViewById(ViewIds.book_submit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Missing fields", shadowOf(dialog).getTitle().toString());
        assertFalse(book.isFinishing());

        ((EditText) book.findViewById(ViewIds.book_email)).setText("ann@example.com");
        // With every field filled the form is sent, and the server refuses the day because it lies
        // in the past.
        submit(book);
        assertEquals("This slot is in the past", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheServerThePageAndTheFormSayTheyCannotReachIt() {
        // Clearing the field after stopping the server leaves the teardown nothing to stop.
        server.stop();
        server = null;
        LauncherActivity page = Screens.startPage("booking.html");
        await(() -> "Cannot reach the booking service".equals(text(page, R.id.scbk__page_message)));

        page.findViewById(R.id.scbk__page_book).performClick();
        BookActivity book = started(BookActivity.class);
        await(() -> "Cannot reach the booking service".equals(text(book, ViewIds.book_error_text)));

        page.findViewById(R.id.scbk__page_services).performClick();
        ServicesActivity services = started(ServicesActivity.class);
        await(() -> "No connection: pull down to try again".equals(text(services, R.id.scbk__services_message)));
        // The page, the form and the services screen each show their own message for the
        // unreachable server, and the services screen also hides its progress indicator.
        assertEquals(View.GONE, services.findViewById(R.id.scbk__services_progress).getVisibility());
    }
}
