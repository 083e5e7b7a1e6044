/*
 * Screen that lists the bookable services of one booking. onCreate reads the booking id and page
 * id from the launching intent, wires the views and fetches services if a network is available;
 * swipe-to-refresh repeats the fetch. The response is parsed into a BookingServiceList and shown
 * through ServicesAdapter. Tapping an item opens ServiceDetailsActivity with that service and the
 * page id. A failed request or no connection shows the no-connection message instead.
 */
package com.branelor.modules.scbooking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branelor.modules.scbooking.BookingIO.BookingService;
import com.branelor.modules.scbooking.BookingIO.BookingServiceList;
import com.branelor.modules.scbooking.BookingIO.BookingUtils;
import com.branelor.modules.scbooking.BookingIO.ServiceUrls;
import com.branelor.widget.SCAdActivity;

import network.TextRequest;

import java.util.HashMap;

import booking.adapter.ServicesAdapter;
import booking.core.R;
import booking.core.RequestManager;

import org.json.JSONException;

public class ServicesActivity extends SCAdActivity {

    public ListView serviceList;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar progressBar;
    public LinearLayout contentLayout;
    public TextView messageView;
    /**
     * Not used for loading; only forwarded to the details screen.
     */
    private String pageId;

    /**
     * bookingId is captured by the refresh listener, so every refresh reloads the id from the
     * launching intent.
     */
    private void initViews(final String bookingId) {
        contentLayout = findViewById(R.id.scbk__services_layout);
        progressBar = findViewById(R.id.scbk__services_progress);
        serviceList = findViewById(R.id.scbk__services_list);

        swipeRefresh = findViewById(R.id.scbk__services_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadServices(bookingId);
            }
        });
        messageView = findViewById(R.id.scbk__services_message);
    }


    /**
     * Also stops the refresh spinner; showEmptyState does not, so its callers stop it themselves.
     */
    private void showContent() {
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);
    }

    private void showEmptyState() {
        messageView.setText(R.string.scbk__no_connection);
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Checks connectivity itself because the refresh listener calls it directly, without the check
     * done in onCreate.
     */
    public void loadServices(final String bookingId) {
        if (BookingUtils.isNetworkConnected(getSystemService(Context.CONNECTIVITY_SERVICE))) {
            // Produces "...?action=get_services&booking_id=<id>&token=...".
            HashMap paramsMap = new HashMap();
            paramsMap.put("booking_id", bookingId);
            final String url = ServiceUrls.getUrl(ServiceUrls.Action.GET_SERVICES, paramsMap);
            TextRequest stringRequest = new TextRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            BookingServiceList services;
                            // A parse failure is logged and treated as a null list, so the
                            // previous adapter stays in place.
                            try {
                                services = new BookingServiceList(response);
                            } catch (JSONException e) {
                                Log.e("ServicesActivity", e.getMessage(), e);
                                services = null;
                            }

                            if (services != null) {
                                // With zero services the list is emptied and no message is set, so
                                // the user sees a blank list.
                                if (services.getCount() == 0) {
                                    serviceList.setAdapter(null);
                                    showContent();
                                } else {
                                    serviceList.setAdapter(new ServicesAdapter(ServicesActivity.this, services));
                                    serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent = new Intent(getApplicationContext(), ServiceDetailsActivity.class);
                                            Bundle args = new Bundle();
                                            // Relies on ServicesAdapter.getItem returning a
                                            // BookingService; the service travels as a Parcelable
                                            // inside a Bundle stored under "args".
                                            args.putParcelable("service", (BookingService)parent.getAdapter().getItem(position));
                                            intent.putExtra("args", args);
                                            intent.putExtra("PAGE_ID", pageId);
                                            startActivity(intent);
                                        }
                                    });

                                    // Same visibility changes as showContent, done inline; the
                                    // null check does not change the outcome, since initViews has
                                    // already set swipeRefresh.
                                    contentLayout.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    if (swipeRefresh != null)
                                        swipeRefresh.setRefreshing(false);
                                }
                            } else {
                                Log.e("ServicesActivity", "Service collection is null");
                                showContent();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("ServicesActivity", error.getMessage(), error);
                    // Any request error, including a server error, is shown with the no-connection
                    // text.
                    showEmptyState();
                    swipeRefresh.setRefreshing(false);
                }
            });

            RequestManager.getInstance().add(stringRequest);
        } else {
            // Offline refresh ends the spinner immediately and shows the message without sending a
            // request.
            showEmptyState();
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scbk__services_layout);

        onContentViewSet();

        String bookingId = getIntent().getStringExtra("booking_id");
        pageId = getIntent().getStringExtra("PAGE_ID");

        // Must run before any loading, because the response callbacks use the view fields assigned
        // here.
        initViews(bookingId);

        // Offline at start shows the message without sending a request; loadServices would repeat
        // this same check.
        if (BookingUtils.isNetworkConnected(getSystemService(Context.CONNECTIVITY_SERVICE)))
            loadServices(bookingId);
        else
            showEmptyState();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Called for each view the layout inflater creates, so the title is set repeatedly with
        // the same string.
        setTitle(R.string.scbk__services_title);
        return super.onCreateView(parent, name, context, attrs);
    }
}
