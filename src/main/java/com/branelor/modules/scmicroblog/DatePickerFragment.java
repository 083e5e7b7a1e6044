package com.branelor.modules.scmicroblog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dialog fragment that lets the user pick a date
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
  /**
   * Kept so that onSaveInstanceState and onViewStateRestored can reach the picker.
   */
  private DatePickerDialog dialog;
  private DateSelectListener listener;

  /**
   * Format the date as "MMMM dd, yyyy" in the default locale, using the current date when null
   *
   * @param date the date
   * @return date in string
   */
  public static String formatDate(Date date) {
    // Returns an empty string if formatting throws, so callers must accept "".
    String dateString = "";
    Date dateNow = date;

    if (dateNow == null) {
      dateNow = new Date();
    }
    try {
      DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
      dateString = dateFormat.format(dateNow);
    } catch (Exception e) {
      Log.v(DatePickerFragment.class.getSimpleName(), "Error convert date to string", e);
    }
    return dateString;
  }

  /***
   * Return the date from date picker
   *
   * @param datePicker the date picker
   * @return selected date
   */
  public static Date getDateFromPicker(DatePicker datePicker) {
    int day = datePicker.getDayOfMonth();
    int month = datePicker.getMonth();
    int year = datePicker.getYear();
    Calendar cal = Calendar.getInstance();
    // Only the date is replaced; hours, minutes and seconds keep the current time, so the result
    // is not midnight.
    cal.set(year, month, day);
    return  cal.getTime();
  }

  /***
   * Set the selection listener
   *
   * @param listener the listener
   */
  public void setListener(DateSelectListener listener) {
    this.listener = listener;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Calendar cal = Calendar.getInstance();
    int year = cal.get(Calendar.YEAR);
    int month = cal.get(Calendar.MONTH);
    int day = cal.get(Calendar.DAY_OF_MONTH);
    // Opens on today's date; a saved selection is applied later in onViewStateRestored.
    dialog =  new DatePickerDialog(getActivity(), this, year, month, day);
    return dialog;
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int day) {
    Calendar cal = Calendar.getInstance();
    cal.set(year, month, day);

    if (listener != null) {
      // Both the formatted text and the Date come from the same calendar, so they always agree.
      listener.onDateSelected(DatePickerFragment.formatDate(cal.getTime()), cal.getTime());
    }
  }

  @Override
  public void onDestroyView() {
    // Cleared so the fragment does not keep its host alive after the view is gone; a listener set
    // earlier is lost on recreation.
    listener = null;
    super.onDestroyView();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Assumes onCreateDialog has already run; the selection is stored as epoch milliseconds under
    // "dateSelect".
    outState.putLong("dateSelect", DatePickerFragment.getDateFromPicker(dialog.getDatePicker()).getTime());
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    final Calendar cal = Calendar.getInstance();
    // On a first creation there is no saved bundle, and the picker keeps today's date.
    if (savedInstanceState != null) {
      cal.setTimeInMillis(savedInstanceState.getLong("dateSelect"));
    }

    int year = cal.get(Calendar.YEAR);
    int month = cal.get(Calendar.MONTH);
    int day = cal.get(Calendar.DAY_OF_MONTH);
    dialog.getDatePicker().updateDate(year, month, day);
    super.onViewStateRestored(savedInstanceState);
  }
}
