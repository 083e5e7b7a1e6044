/*
 * Builds the fragment description for a booking page: the page's "booking_id" parameter and its
 * page ID go into the arguments for BookingFragment. Before that, the shared RequestManager is
 * given the application context.
 */
package com.branelor.modules.scbooking;

import android.content.Context;
import android.os.Bundle;

import com.branelor.FragmentInfo;

import app.ModuleBase;
import app.Page2;

import booking.core.BookingFragment;
import booking.core.RequestManager;

public class ModuleDelegate extends ModuleBase {
  @Override
  public FragmentInfo getPageFragmentInfo(Context context, Page2 page) {

    Bundle args = new Bundle();
    args.putString("booking_id", (String) page.getParameters().get("booking_id"));
    args.putString("PAGE_ID", page.getPageId());
    // Passing the application context rather than the caller's context keeps the singleton from
    // holding on to an Activity.
    RequestManager.getInstance().setContext(context.getApplicationContext());
    return new FragmentInfo(BookingFragment.class.getName(), args);
  }
}
