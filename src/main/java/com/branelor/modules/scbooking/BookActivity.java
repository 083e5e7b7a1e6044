/*
 * Shows a form for booking one time slot on the day given by the year, month and day in the
 * intent's "args" bundle, and sends that booking to the server. onCreate binds the views, sets the
 * title from the date and starts loadData. On a background thread, loadData fetches the schedule,
 * rules and services, then the free slots for that day, then any client stored for this device ID;
 * on the main thread it fills the spinners and the form. submitBooking reads the schedule and
 * client that loadData stores. It sends changed client details first, if there are any, and posts
 * the booking only after that update succeeds.
 */
package com.branelor.modules.scbooking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branelor.modules.scbooking.BookingIO.BookingClient;
import com.branelor.modules.scbooking.BookingIO.BookingServiceList;
import com.branelor.modules.scbooking.BookingIO.BookingUtils;
import com.branelor.modules.scbooking.BookingIO.ServiceUrls;
import com.branelor.widget.SCAdActivity;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import booking.core.LayoutIds;
import booking.core.RequestManager;
import booking.core.StringIds;
import booking.core.ViewIds;

import booking.model.BookingRequest;
import booking.model.RuleList;
import booking.model.Schedule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookActivity extends SCAdActivity {

  /**
   * The quoted "GMT" is printed as literal text and ZZZ adds the RFC 822 offset, so a zone two
   * hours ahead prints "GMT +0200". The instance is shared, and formatTimeZoneTime sets its time
   * zone again before each use.
   */
  private static final DateFormat gmtFormat = new SimpleDateFormat("'GMT' ZZZ");
  private EditText nameInput;
  private EditText phoneInput;
  private EditText emailInput;
  private Spinner timeSpinner;
  private Spinner serviceSpinner;
  private EditText messageInput;
  private Button submitButton;
  private ProgressBar progressBar;
  private RelativeLayout rootLayout;
  private LinearLayout formLayout;

  private LinearLayout errorLayout;
  private TextView errorText;

  private TextView timeZoneText;
  private Spinner slotSpinner;
  private TextView timeZoneWarning;

  /**
   * Maps each service title shown in serviceSpinner to that service's id as a string. If two
   * services share a title, the later one overwrites the earlier, because HashMap.put replaces the
   * value.
   */
  private HashMap serviceIds = new HashMap();

  /**
   * The client record returned for this device ID in loadData, or null when the server replied
   * "null". submitBooking sends its id as the client id and compares its fields with the form to
   * decide whether to send a client update.
   */
  private BookingClient existingClient = null;

  /**
   * Assigned only in onPostExecute when the fetch ends with OK, so it stays null after any error
   * result.
   */
  private Schedule schedule = null;

  /**
   * Holds the "args" bundle with year, month and day. It must be set before loadData runs, because
   * the background task reads it.
   */
  private Bundle arguments = null;

  /**
   * Outcome of the background fetch; onPostExecute turns each value into either the filled form or
   * one error message. OK_NO_SERVICES and OK_NO_SLOTS mean the requests succeeded but the server
   * returned an empty list.
   */
  private enum OperationResult {
    OK,
    JSON_PARSE_ERROR,
    REQUEST_INTERRUPTED,
    REQUEST_EXECUTION_FAILED,
    OK_NO_SERVICES,
    OK_NO_SLOTS
  }

  private void populateServiceIds(BookingServiceList serviceList) {
    for (int i = 0; i < serviceList.getCount(); i++) {
      // Concatenating with "" turns the numeric id into the string form that
      // BookingRequest.serviceId expects.
      serviceIds.put(serviceList.getService(i).title, "" + serviceList.getService(i).id);
    }
  }

  /**
   * Stops with a dialog unless name, email and phone are all non-empty; the message field is
   * optional. Otherwise it builds a BookingRequest from the form, the date bundle and the loaded
   * schedule, then picks one of two paths: a client update followed by the booking, or the booking
   * alone.
   */
  private void submitBooking() {
    if (!areFieldsFilled()) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(StringIds.fill_required_fields)
          .setTitle(StringIds.missing_fields_title)
          .setPositiveButton(StringIds.ok, null)
          .show();
      return;
    }

    // This local reads the same "args" extra that onCreate stores in the field.
    Bundle arguments = getIntent().getBundleExtra("args");
    final BookingRequest bookingRequest = new BookingRequest();
    bookingRequest.name = nameInput.getText().toString();
    bookingRequest.phone = phoneInput.getText().toString();
    // Html.fromHtml turns entity text into plain characters. For example "a &amp; b" becomes "a &
    // b".
    bookingRequest.message = Html.fromHtml(messageInput.getText().toString()).toString();
    bookingRequest.email = emailInput.getText().toString();
    // The server receives "0" as the client id when this device has no stored client.
    bookingRequest.clientId = (existingClient != null) ? Integer.toString(existingClient.id) : "0";
    // The year is sent with 1900 subtracted, in the same form as Date.getYear; for example 2024 is
    // sent as 124.
    bookingRequest.year = arguments.getInt("year") - 1900;
    bookingRequest.day = arguments.getInt("day");
    bookingRequest.month = BookingUtils.getMonth(arguments.getInt("month"));
    // The id is looked up by the title currently selected, so the spinner and serviceIds must come
    // from the same service list.
    bookingRequest.serviceId = (String) serviceIds.get(serviceSpinner.getSelectedItem().toString());
    bookingRequest.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    bookingRequest.timeZone = schedule.timeZoneId;
    try {
      // Slot strings are in "HH:mm" form; "09:30" becomes 570 minutes after midnight.
      bookingRequest.minutes = parseTimeToMinutes(timeSpinner.getSelectedItem().toString());
    } catch (ParseException e) {
      Log.e("BookActivity", e.getMessage(), e);
      Toast.makeText(this, StringIds.invalid_time, Toast.LENGTH_LONG).show();
    }
    bookingRequest.slotLength = schedule.slotLength;
    bookingRequest.scheduleId = schedule.id;
    // A booking covers exactly one slot, so its duration equals the schedule's slot length.
    bookingRequest.duration = bookingRequest.slotLength;

    // The stored client is updated in place so that it matches what the server will store. The
    // booking is then sent from the update's success callback, which means a failed update sends
    // no booking at all.
    if (clientDetailsChanged()) {
      existingClient.name = bookingRequest.name;
      existingClient.phone = bookingRequest.phone;
      existingClient.email = bookingRequest.email;
      updateClientThenBook(existingClient, bookingRequest);
    } else {
      sendBooking(bookingRequest);
    }
  }

  private boolean clientDetailsChanged() {
    // False when there is no stored client. Otherwise it is true as soon as any of name, phone or
    // email differs, compared exactly and case-sensitively.
    return (existingClient != null
        && (!existingClient.name.equals(nameInput.getText().toString())
        || !existingClient.phone.equals(phoneInput.getText().toString())
        || !existingClient.email.equals(emailInput.getText().toString())));
  }

  /**
   * Returns the zone ID followed by its current offset, for example "Europe/Berlin GMT +0200" in
   * summer. TimeZone.getTimeZone falls back to GMT for an ID it does not know.
   */
  private String formatTimeZoneTime(String timeZoneId) {
    TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
    gmtFormat.setTimeZone(timeZone);
    return timeZoneId + " " + gmtFormat.format(new Date());
  }

  /**
   * Every view must exist in the activity_book layout that onCreate sets before calling this
   * method.
   */
  private void bindViews() {
    formLayout = findViewById(ViewIds.book_form);
    rootLayout = findViewById(ViewIds.book_root);
    nameInput = findViewById(ViewIds.book_name);
    phoneInput = findViewById(ViewIds.book_phone);
    emailInput = findViewById(ViewIds.book_email);
    timeSpinner = findViewById(ViewIds.book_time);
    serviceSpinner = findViewById(ViewIds.book_service);
    messageInput = findViewById(ViewIds.book_message);
    submitButton = findViewById(ViewIds.book_submit);
    progressBar = findViewById(ViewIds.book_progress);

    errorLayout = findViewById(ViewIds.book_error_layout);
    errorText = findViewById(ViewIds.book_error_text);

    timeZoneWarning = findViewById(ViewIds.book_time_zone_warning);
    // slotSpinner and timeSpinner are both bound to book_time. The adapter that onPostExecute sets
    // on slotSpinner therefore fills the same spinner that submitBooking reads through
    // timeSpinner.
    slotSpinner = findViewById(ViewIds.book_time);
    timeZoneText = findViewById(ViewIds.book_time_zone_text);
  }

  /**
   * Text made only of spaces counts as filled, because only the length is checked.
   */
  private boolean areFieldsFilled() {
    return nameInput.getText().toString().length() != 0
        && emailInput.getText().toString().length() != 0
        && phoneInput.getText().toString().length() != 0;
  }

  private void hideKeyboard(Context context) {
    // The context is cast to Activity, so callers must pass an Activity. When no view has focus,
    // there is no window token to use and the method returns without doing anything.
    InputMethodManager inputMethodManager =
        (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
    View currentFocus = ((Activity) context).getCurrentFocus();
    if (currentFocus == null) {
      return;
    }
    inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
  }

  /**
   * JSONArray.getString also accepts numbers and converts them to text, so numeric slot entries
   * come out as strings.
   */
  private String[] toStringArray(JSONArray jsonArray) throws JSONException {
    String[] result = new String[jsonArray.length()];
    for (int i = 0; i < jsonArray.length(); i++) {
      result[i] = jsonArray.getString(i);
    }
    return result;
  }

  /**
   * Returns true if the phone's zone ID matches the schedule's, or if their raw offsets are equal.
   * Raw offsets ignore daylight saving, so Europe/London and UTC both have an offset of 0 and
   * count as equal even in summer, when London is an hour ahead.
   */
  private boolean isSameTimeZoneOffset(String scheduleTimeZoneId) {
    TimeZone scheduleTimeZone = TimeZone.getTimeZone(scheduleTimeZoneId);
    int scheduleTimeZoneOffset = scheduleTimeZone.getRawOffset();

    Calendar phoneCalendar = Calendar.getInstance();
    int phoneTimeZoneOffset = phoneCalendar.getTimeZone().getRawOffset();

    return Calendar.getInstance().getTimeZone().getID().equals(scheduleTimeZoneId)
        || (scheduleTimeZoneOffset == phoneTimeZoneOffset);

  }

  /**
   * Posts the booking to the BOOK URL, with the schedule id as its only URL parameter. Any
   * successful response closes the activity. Only the exact strings "ERROR:EXISTS", "ERROR:PAST"
   * and "OK" show a toast first. A network or HTTP error keeps the activity open and shows the
   * error message.
   */
  private void sendBooking(final BookingRequest bookingRequest) {
    hideKeyboard(this);
    String requestUrl;

    HashMap parameters = new HashMap();
    parameters.put("schedule_id", Integer.toString(bookingRequest.scheduleId));
    requestUrl = ServiceUrls.getUrl(ServiceUrls.Action.BOOK, parameters);

    StringRequest request =
        new StringRequest(Request.Method.POST,
            requestUrl,
            new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {
                switch (response) {
                  case "ERROR:EXISTS":
                    Toast.makeText(BookActivity.this, StringIds.booking_exists, Toast.LENGTH_LONG).show();
                    break;
                  case "ERROR:PAST":
                    Toast.makeText(BookActivity.this, StringIds.booking_in_past, Toast.LENGTH_LONG).show();
                    break;
                  case "OK":
                    Toast.makeText(BookActivity.this, StringIds.booking_success, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Runs for every response string, including ones that match no case above.
                finish();
              }
            },
            new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError volleyError) {
                Log.e("BookActivity", volleyError.getMessage(), volleyError);
                Toast.makeText(BookActivity.this, getString(StringIds.request_error) + volleyError.getMessage(), Toast.LENGTH_LONG).show();
              }
            }) {
          // The request body is the booking's JSON text. String.getBytes uses the platform
          // charset, which is UTF-8 on Android.
          @Override
          public byte[] getBody() {
            return bookingRequest.toJson().getBytes();
          }

          @Override
          public String getBodyContentType() {
            return "application/x-www-form-urlencoded";
          }
        };

    RequestManager.getInstance().add(request);
  }

  private void showErrorResource(int message) {
    showError(getString(message));
  }

  /**
   * Shows the error panel and hides the progress bar; the form is left as it is.
   */
  private void showError(String message) {
    errorLayout.setVisibility(View.VISIBLE);
    errorText.setText(message);
    progressBar.setVisibility(View.GONE);
  }

  private int parseTimeToMinutes(String time) throws ParseException {
    // Parsing and Date.getHours both use the default time zone, so the round trip keeps the
    // wall-clock time: "14:05" gives 14 * 60 + 5 = 845.
    SimpleDateFormat dfs = new SimpleDateFormat("HH:mm");
    Date date = dfs.parse(time);
    return date.getHours() * 60 + date.getMinutes();
  }

  /**
   * Posts the client's JSON to the UPDATE_CLIENT URL. The booking is sent only from the success
   * callback. On error, a toast is shown, nothing is booked and the activity stays open.
   */
  private void updateClientThenBook(final BookingClient client, final BookingRequest bookingRequest) {
    String url;
    url = ServiceUrls.getFormattedUrl(ServiceUrls.Action.UPDATE_CLIENT, "");

    StringRequest updateClientRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        sendBooking(bookingRequest);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        Log.e("BookActivity", volleyError.getMessage(), volleyError);
        Toast.makeText(BookActivity.this, getString(StringIds.request_error) + volleyError.getMessage(), Toast.LENGTH_LONG).show();
      }
    }) {
      @Override
      public byte[] getBody() {
        try {
          return client.toJson().getBytes();
        } catch (JSONException e) {
          Log.e("BookActivity", e.getMessage(), e);
        }
        return null;
      }
    };
    RequestManager.getInstance().add(updateClientRequest);
  }

  void loadData() {
    // One-element arrays let the anonymous AsyncTask pass results back out, because it can only
    // capture final locals.
    final JSONObject[] json = new JSONObject[1];
    final JSONArray[] slotsJson = new JSONArray[1];

    final String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    // Falls back to "" when the "booking_id" preference has never been saved.
    String bookingId = getSharedPreferences("booking_id", Context.MODE_PRIVATE).getString("booking_id", "");


    final String url = ServiceUrls.getFormattedUrl(ServiceUrls.Action.GET_RAW_DATA, "&booking_id=%s", bookingId);
    final Schedule[] tempSchedule = new Schedule[1];
    final BookingServiceList[] tempServiceList = new BookingServiceList[1];
    final String[][] tempSlots = new String[1][1];

    AsyncTask<Void, Void, OperationResult> getDataAsyncTask = new AsyncTask<Void, Void, OperationResult>() {
      // Runs on the background thread and blocks on each RequestFuture in turn, so the requests go
      // one after another: first meta, then slots (which needs the schedule and the first rule),
      // then client. Empty slots return OK_NO_SLOTS before services are checked. Each exception
      // type maps to its own result.
      protected OperationResult fetchData(Void... voids) {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        RequestFuture<String> futureSlots = RequestFuture.newFuture();
        RequestManager requestManager = RequestManager.getInstance();

        JsonObjectRequest metaRequest = new JsonObjectRequest(url, null, future, future);
        requestManager.add(metaRequest);
        // Calendar.set treats the month as zero-based, like Date.setMonth in onCreate, and keeps
        // the current time of day.
        Calendar calendarCurrentDate = Calendar.getInstance();
        calendarCurrentDate.set(arguments.getInt("year"),
            arguments.getInt("month"),
            arguments.getInt("day"));
        try {

          // get() waits for the response; a Volley failure comes back as an ExecutionException.
          json[0] = future.get();

          tempSchedule[0] = new Schedule(json[0].getJSONObject("sch"));

          RuleList rules = new RuleList(json[0].getJSONArray("rules"));
          // Only rule 0 supplies the start and stop times. The year goes out minus 1900, as in
          // submitBooking, and the booking_id parameter is filled with the schedule id.
          final String slotUrl = ServiceUrls.getFormattedUrl(ServiceUrls.Action.GET_AVAILABLE_SLOTS,
              "&time_zone_id=%s&start_time=%d&stop_time=%d&slot_length=%d&day_index=%d&month_index=%d&booking_id=%d&year=%d",
              tempSchedule[0].timeZoneId,
              rules.getRule(0).start,
              rules.getRule(0).stop,
              tempSchedule[0].slotLength,
              calendarCurrentDate.get(Calendar.DAY_OF_MONTH),
              BookingUtils.getMonth(calendarCurrentDate.get(Calendar.MONTH)),
              tempSchedule[0].id,
              calendarCurrentDate.get(Calendar.YEAR) - 1900);

          StringRequest slotRequest = new StringRequest(Request.Method.GET, slotUrl, futureSlots, futureSlots);

          requestManager.add(slotRequest);

          slotsJson[0] = new JSONArray(futureSlots.get());
          if (slotsJson[0].length() == 0) {
            return OperationResult.OK_NO_SLOTS;
          }
          tempSlots[0] = toStringArray(slotsJson[0]);
          String clientUrl = ServiceUrls.getFormattedUrl(ServiceUrls.Action.GET_CLIENT_FOR_DEVICE, "&device_id=%s", deviceId);
          RequestFuture<String> clientFuture = RequestFuture.newFuture();
          StringRequest clientRequest = new StringRequest(Request.Method.GET, clientUrl, clientFuture, clientFuture);
          requestManager.add(clientRequest);
          String clientJson = clientFuture.get();

          // The server answers with the literal text "null" when no client is stored for this
          // device.
          if (!"null".equals(clientJson)) {
            // Assigned on the background thread; onPostExecute reads it only after doInBackground
            // has returned.
            existingClient = new BookingClient(new JSONObject(clientJson));
          }
          tempServiceList[0] = new BookingServiceList(json[0].getJSONArray("services"));
          if (tempServiceList[0].getCount() == 0) {
            return OperationResult.OK_NO_SERVICES;
          }

        } catch (InterruptedException e) {
          Log.e("BookActivity", e.getMessage(), e);
          return OperationResult.REQUEST_INTERRUPTED;
        } catch (ExecutionException e) {
          Log.e("BookActivity", e.getMessage(), e);
          return OperationResult.REQUEST_EXECUTION_FAILED;
        } catch (JSONException e) {
          Log.e("BookActivity", e.getMessage(), e);
          return OperationResult.JSON_PARSE_ERROR;
        }

        return OperationResult.OK;

      }

      @Override
      protected OperationResult doInBackground(Void... voids) {
        return fetchData();
      }

      @Override
      protected void onPostExecute(OperationResult operationResult) {
        switch (operationResult) {
          case OK:
            // The root layout is made visible only on OK.
            rootLayout.setVisibility(View.VISIBLE);
            schedule = tempSchedule[0];
            if (existingClient != null) {
              nameInput.setText(existingClient.name);
              phoneInput.setText(existingClient.phone);
              emailInput.setText(existingClient.email);
            }

            ArrayAdapter<String> spinnerArrayAdapter
                = new ArrayAdapter<>(BookActivity.this, android.R.layout.simple_spinner_item, tempSlots[0]);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            slotSpinner.setAdapter(spinnerArrayAdapter);

            populateServiceIds(tempServiceList[0]);
            ArrayAdapter<String> adapter =
                new ArrayAdapter<>(BookActivity.this,
                    android.R.layout.simple_spinner_item,
                    tempServiceList[0].getTitles());

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            serviceSpinner.setAdapter(adapter);

            // When the offsets differ, both labels stay visible and show the schedule's zone and
            // the phone's zone side by side.
            if (isSameTimeZoneOffset(schedule.timeZoneId)) {
              timeZoneWarning.setVisibility(View.GONE);
              timeZoneText.setVisibility(View.GONE);
            } else {
              timeZoneWarning.setText(getString(StringIds.schedule_time_zone) + formatTimeZoneTime(schedule.timeZoneId));
              timeZoneText.setText(getString(StringIds.local_time_zone) + formatTimeZoneTime(Calendar.getInstance().getTimeZone().getID()));

            }

            progressBar.setVisibility(View.GONE);
            formLayout.setVisibility(View.VISIBLE);
            break;
          case JSON_PARSE_ERROR:
            showError(getString(StringIds.parse_error));
            break;
          case REQUEST_INTERRUPTED:
            showError(getString(StringIds.connection_error));
            break;
          case REQUEST_EXECUTION_FAILED:
            showError(getString(StringIds.connection_error));
            break;
          case OK_NO_SERVICES:
            showErrorResource(StringIds.no_services);
            break;

          case OK_NO_SLOTS:
            showErrorResource(StringIds.no_slots);
            break;
        }
      }
    };

    getDataAsyncTask.execute();

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The layout must be set before bindViews, and arguments must be read before loadData, because
    // its background task reads them.
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activity_book);
    initAdActivity();

    arguments = getIntent().getBundleExtra("args");
    bindViews();

    // Starts from today's Date and overwrites the day, month and year; the time of day is left as
    // it is. The day goes to 1 until the month and year are set, so no day rolls over.
    Date date = new Date();
    date.setDate(1);
    date.setMonth(arguments.getInt("month"));
    date.setYear(arguments.getInt("year") - 1900);
    date.setDate(arguments.getInt("day"));
    // The title shows the requested date, not today's date.
    setTitle(BookingUtils.displayDateFormat.format(date));

    // Touching empty parts of the root hides the keyboard. Returning false lets the touch carry on
    // to other handlers.
    rootLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        hideKeyboard(BookActivity.this);
        return false;
      }
    });

    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitBooking();
      }
    });

    loadData();
  }

}
