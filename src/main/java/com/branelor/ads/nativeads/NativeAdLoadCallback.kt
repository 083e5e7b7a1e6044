package com.branelor.ads.nativeads

/** Told when a native manager's ads are loaded. */
interface NativeAdLoadCallback {
  /**
   * After this call the manager's ads are loaded and can be bound to the ad rows.
   */
  fun onNativeAdsLoaded()
}
