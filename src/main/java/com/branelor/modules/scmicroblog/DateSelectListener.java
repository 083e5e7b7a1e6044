package com.branelor.modules.scmicroblog;

import java.util.Date;

/**
 * Definition of an interface handling date select
 */
interface DateSelectListener {

  /***
   * Handle the date selected
   *
   * @param date the selected date as formatted text
   * @param dateSelect the actual date
   */
  void onDateSelected(String date, Date dateSelect);
}
