/*
 * Shows one service taken from the "service" parcelable in the intent's "args" bundle: its title,
 * description, price and image. No request is made, so the progress bar is hidden and the content
 * shown as soon as the views are filled.
 */
package com.branelor.modules.scbooking;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branelor.modules.scbooking.BookingIO.BookingService;
import com.branelor.modules.scbooking.BookingIO.BookingUtils;
import com.branelor.widget.SCAdActivity;

import booking.core.LayoutIds;
import booking.core.StringIds;
import booking.core.ViewIds;

public class ServiceDetailsActivity extends SCAdActivity {

  private LinearLayout contentLayout;
  private TextView priceText;
  private TextView descriptionText;
  private ImageView imageView;
  private TextView nameText;
  private ProgressBar progressBar;

  private void showService(BookingService bookingService) {
    nameText.setText(bookingService.title);
    descriptionText.setText(bookingService.description);
    int price = bookingService.price;
    // A price of 0 shows the "free" string instead of an amount; any other value is formatted by
    // BookingUtils with the service's currency.
    String priceLabel =
        (price == 0) ? getString(StringIds.free) :  BookingUtils.formatCurrency(bookingService.currency, price);
    priceText.setText(priceLabel);
    BookingUtils.loadImage(imageView, bookingService.photo, this);
    progressBar.setVisibility(View.GONE);
    contentLayout.setVisibility(View.VISIBLE);
  }

  private void bindViews() {
    progressBar = findViewById(ViewIds.service_progress);
    descriptionText = findViewById(ViewIds.service_description);
    nameText = findViewById(ViewIds.service_name);
    imageView = findViewById(ViewIds.service_image);
    contentLayout = findViewById(ViewIds.service_content);
    priceText = findViewById(ViewIds.service_price);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activity_service_details);
    initAdActivity();


    setTitle(StringIds.service_details_title);

    Bundle arguments = getIntent().getBundleExtra("args");
    BookingService bookingService = arguments.getParcelable("service");

    // The views must be bound before showService writes into them.
    bindViews();
    showService(bookingService);
  }
}
