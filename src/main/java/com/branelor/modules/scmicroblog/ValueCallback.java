package com.branelor.modules.scmicroblog;

/**
 * Definition of the callback for a value and a code of success or error
 */
interface ValueCallback {

  /***
   * Returns a result
   *
   * @param value the value
   * @param code  result code
   */
  void onValue(String value, int code);
}
