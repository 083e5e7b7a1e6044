package com.branelor.modules.scmicroblog;

/**
 * Definition of the post callback
 */
interface PostCallback {

  /***
   * Retrieve the value and key
   *
   * @param value the value
   * @param key   the key
   * @param code  result code
   */
  void onResult(String value, String key, int code);
}
