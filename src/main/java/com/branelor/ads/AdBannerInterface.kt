package com.branelor.ads

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout

import androidx.lifecycle.LifecycleObserver

/** A banner manager: shows a banner in an activity's layout and follows the activity's lifecycle. */
interface AdBannerInterface : LifecycleObserver {
  /**
   * These follow the activity's resume, pause and destroy.
   */
  fun onResume()
  fun onPause()
  fun onDestroy()
  fun showAds(activity: Activity, layout: LinearLayout, extras: Bundle)
}
