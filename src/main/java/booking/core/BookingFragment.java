/*
 * Builds the booking page and shows this device's bookings for the page's booking id. On create it
 * reads the id from the page config, saves it to preferences, and wires the date picker's book
 * button and the services button. Each resume runs two requests in a chain. The first fetches the
 * schedule, whose time zone is needed to show times. The second fetches the device's bookings,
 * which showEntries turns into list rows; a tap on a row opens the booking's details.
 */
package booking.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.branelor.modules.scbooking.BookActivity;
import com.branelor.modules.scbooking.BookingDetailsActivity;
import com.branelor.modules.scbooking.BookingIO.BookingEntryWrapper;
import com.branelor.modules.scbooking.BookingIO.BookingUtils;
import com.branelor.modules.scbooking.BookingIO.ServiceUrls;
import com.branelor.modules.scbooking.ServicesActivity;

import org.json.JSONArray;
import org.json.JSONException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.BaseFragment;
import booking.model.Schedule;
import network.TextRequest;

/**
 * The booking page: this device's bookings (a tap opens one), a day to book, and the services. It
 * keeps the page's booking id in the "booking_id" preferences, where BookActivity reads it.
 */
public class BookingFragment extends BaseFragment {
    private ListView entryList;
    private TextView messageView;
    private String bookingId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scbk__booking_page, container, false);
        bookingId = getPageConfig().getString("booking_id");
        // Rewritten on every view creation, so the stored id is always that of the most recently
        // created booking page.
        requireContext().getSharedPreferences("booking_id", Context.MODE_PRIVATE).edit().putString("booking_id", bookingId).apply();
        entryList = view.findViewById(R.id.scbk__page_list);
        messageView = view.findViewById(R.id.scbk__page_message);
        final DatePicker datePicker = view.findViewById(R.id.scbk__page_date);
        view.findViewById(R.id.scbk__page_book).setOnClickListener(v -> {
            Bundle args = new Bundle();
            // DatePicker months run 0-11, so January goes to BookActivity as 0.
            args.putInt("year", datePicker.getYear());
            args.putInt("month", datePicker.getMonth());
            args.putInt("day", datePicker.getDayOfMonth());
            startActivity(new Intent(getContext(), BookActivity.class).putExtra("args", args));
        });
        view.findViewById(R.id.scbk__page_services).setOnClickListener(v ->
                startActivity(new Intent(getContext(), ServicesActivity.class)
                        .putExtra("booking_id", bookingId)
                        .putExtra("PAGE_ID", getPageConfig().getString("PAGE_ID"))));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so a booking made or deleted in another activity shows once the
        // user comes back.
        loadEntries();
    }

    /** Loads the schedule (for its time zone), then this device's bookings. */
    private void loadEntries() {
        // Shared by both requests: a network failure at either step only logs and sets the
        // connection-error message.
        final Response.ErrorListener errorListener = error -> {
            Log.e("BookingFragment", String.valueOf(error.getMessage()), error);
            messageView.setText(R.string.scbk__connection_error);
        };
        String url = ServiceUrls.getFormattedUrl(ServiceUrls.Action.GET_RAW_DATA, "&booking_id=%s", bookingId);
        // The entries request is sent only from inside the schedule response, so it always has the
        // schedule's time zone to format with.
        RequestManager.getInstance().add(new JsonObjectRequest(url, null, json -> {
            try {
                Schedule schedule = new Schedule(json.getJSONObject("sch"));
                // Bookings are looked up by this device's Android id.
                String deviceId = Settings.Secure.getString(requireContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                String entriesUrl = ServiceUrls.getFormattedUrl(ServiceUrls.Action.GET_ENTRIES_FOR_DEVICE,
                        "&booking_id=%s&device_id=%s", bookingId, deviceId);
                RequestManager.getInstance().add(new TextRequest(Request.Method.GET, entriesUrl,
                        response -> showEntries(response, schedule.timeZoneId), errorListener));
            } catch (JSONException e) {
                Log.e("BookingFragment", e.getMessage(), e);
                messageView.setText(R.string.scbk__parse_error);
            }
        }, errorListener));
    }

    private void showEntries(String response, final String timeZone) {
        // The response can arrive after the fragment has left its activity. Returning here keeps
        // requireContext and getString from being called without one.
        if (!isAdded()) {
            return;
        }
        final List<BookingEntryWrapper> entries = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            // The day is printed with English month names in the schedule's zone, e.g. "5 Mar
            // 2024".
            SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone(timeZone));
            for (int i = 0; i < array.length(); i++) {
                BookingEntryWrapper entry = new BookingEntryWrapper(array.getJSONObject(i));
                entries.add(entry);
                // Resets the shared ISO format to UTC before each parse, so the stored start date
                // is read as UTC whatever zone another caller left on it.
                BookingUtils.isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                rows.add(entry.service.title + ", "
                        + format.format(BookingUtils.isoDateFormat.parse(entry.entry.startDate)) + " "
                        + BookingUtils.formatTime(entry.entry.startDate, timeZone));
            }
        } catch (JSONException | ParseException e) {
            Log.e("BookingFragment", e.getMessage(), e);
            messageView.setText(R.string.scbk__parse_error);
            return;
        }
        messageView.setText(entries.isEmpty() ? getString(R.string.scbk__no_bookings) : "");
        entryList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        // Rows and entries were filled in the same loop, so a row's position indexes its entry.
        entryList.setOnItemClickListener((parent, view, position, id) -> {
            Bundle args = new Bundle();
            args.putParcelable("entry", entries.get(position));
            args.putString("time_zone", timeZone);
            startActivity(new Intent(getContext(), BookingDetailsActivity.class).putExtra("args", args));
        });
    }
}
