/*
 * Shows one booking taken from the "entry" parcelable in the "args" bundle: the service title, the
 * start and stop times formatted in the bundle's "time_zone", the description and the image. The
 * delete button asks for confirmation, then posts a JSON body holding "b_id" to the DELETE_BOOKING
 * URL. Any server reply is shown as a toast and the activity closes; a request error only shows a
 * toast and leaves the activity open.
 */
package com.branelor.modules.scbooking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branelor.modules.scbooking.BookingIO.BookingEntryWrapper;
import com.branelor.modules.scbooking.BookingIO.BookingUtils;
import com.branelor.modules.scbooking.BookingIO.ServiceUrls;
import com.branelor.widget.SCAdActivity;

import com.android.volley.toolbox.StringRequest;

import java.text.ParseException;

import booking.core.DrawableIds;
import booking.core.LayoutIds;
import booking.core.RequestManager;
import booking.core.StringIds;
import booking.core.ViewIds;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingDetailsActivity extends SCAdActivity {

  private LinearLayout contentLayout;
  private TextView timeText;
  private TextView descriptionText;
  private ImageView imageView;
  private TextView nameText;
  private ProgressBar progressBar;
  private Button deleteButton;

  /**
   * Shows the server's raw reply text and closes the activity; the delete request is its only
   * user.
   */
  private Response.Listener<String> responseListener = new Response.Listener<String>() {
    @Override
    public void onResponse(String response) {
      Toast.makeText(BookingDetailsActivity.this, response, Toast.LENGTH_LONG).show();
      finish();
    }
  };

  /**
   * Shows only the Volley error message, so the user stays on the details screen and can try
   * again.
   */
  private Response.ErrorListener errorListener = new Response.ErrorListener() {
    @Override
    public void onErrorResponse(VolleyError volleyError) {
      Toast.makeText(BookingDetailsActivity.this, volleyError.getMessage(), Toast.LENGTH_LONG).show();
    }
  };


  /**
   * Zone ID from the args bundle. onCreate must set it before showEntry formats the start and stop
   * times.
   */
  private String timeZone;
  private Bundle arguments;

  /**
   * The request is built and sent only when the positive button is pressed; cancel just dismisses
   * the dialog.
   */
  private void setupDeleteButton(Button button, final String bookingId) {
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BookingDetailsActivity.this);
        builder
            .setTitle(StringIds.delete_booking_title)
            .setMessage(StringIds.delete_booking_message)
            .setPositiveButton(StringIds.confirm, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                final String url = ServiceUrls.getFormattedUrl(ServiceUrls.Action.DELETE_BOOKING, "");
                final JSONObject body = new JSONObject();
                try {
                  body.put("b_id", bookingId);
                } catch (JSONException e) {
                  Log.e("BookingDetailsActivity", e.getMessage(), e);
                }
                StringRequest request =
                    new StringRequest(Request.Method.POST,
                        url,
                        responseListener,
                        errorListener) {
                      @Override
                      public byte[] getBody() {
                        // The body is the JSON text, for example {"b_id":"42"}. No content type is
                        // set, so Volley's StringRequest default is used.
                        return body.toString().getBytes();
                      }
                    };
                RequestManager.getInstance().add(request);
              }
            })
            .setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
              }
            })
            .setIcon(DrawableIds.icon)
            .show();
      }
    });
  }

  /**
   * If formatting the time fails, the time text stays unset, but the rest of the entry is still
   * shown and the content revealed.
   */
  private void showEntry(BookingEntryWrapper bookingEntry) {

    nameText.setText(bookingEntry.service.title);
    try {
      timeText.setText(BookingUtils.formatTime(bookingEntry.entry.startDate, timeZone) + " - " + BookingUtils.formatTime(bookingEntry.entry.stopDate, timeZone));
    } catch (ParseException e) {
      Log.e("BookingDetailsActivity", e.getMessage(), e);
    }
    descriptionText.setText(bookingEntry.service.description);
    BookingUtils.loadImage(imageView,  bookingEntry.service.photo, this);
    progressBar.setVisibility(View.GONE);
    contentLayout.setVisibility(View.VISIBLE);
  }

  private void bindViews() {
    contentLayout = findViewById(ViewIds.details_content);
    timeText = findViewById(ViewIds.details_time);
    descriptionText = findViewById(ViewIds.details_description);
    imageView = findViewById(ViewIds.details_image);
    nameText = findViewById(ViewIds.details_name);
    progressBar = findViewById(ViewIds.details_progress);
    deleteButton = findViewById(ViewIds.details_delete);

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activity_booking_details);
    initAdActivity();

    setTitle(StringIds.booking_details_title);

    arguments = getIntent().getBundleExtra("args");
    BookingEntryWrapper bookingEntry = arguments.getParcelable("entry");
    timeZone = arguments.getString("time_zone");

    bindViews();
    showEntry(bookingEntry);
    // The booking id is sent as a string because body.put stores it under "b_id" as a JSON string.
    setupDeleteButton(deleteButton, Integer.toString(bookingEntry.entry.id));

  }
}
