package com.branelor.modules.scmicroblog;

import android.graphics.Bitmap;

/**
 * Definition of the bitmap callback
 */
interface BitmapCallback {

  /**
   * Return result
   *
   * @param bitmap the bitmap
   * @param code   result code
   */
  void onBitmap(Bitmap bitmap, int code);
}
