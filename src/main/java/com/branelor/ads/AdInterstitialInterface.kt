package com.branelor.ads

import android.app.Activity
import android.content.Context

import androidx.lifecycle.LifecycleObserver

/** An interstitial manager: shows a full-screen ad over an activity and follows its lifecycle. */
interface AdInterstitialInterface : LifecycleObserver {
  /**
   * Both arguments may be null here, unlike in preloadInterstitial.
   */
  fun showInterstitial(adUnitId: String?, activity: Activity?)
  fun preloadInterstitial(interstitialUnitId: String, context: Context)
}
