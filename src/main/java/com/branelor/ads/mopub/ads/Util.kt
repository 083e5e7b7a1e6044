/*
 * Factory that hands out MoPub-backed implementations of the app's banner, interstitial, native
 * and consent interfaces, plus the SDK configuration the managers use when they must initialize
 * MoPub. The @JvmStatic entries can be called as static methods from Java. The ad getters build a
 * new manager on each call, while the consent getter returns the ConsentManager object itself.
 */
package com.branelor.ads.mopub.ads

import android.app.Activity

import com.mopub.common.SdkConfiguration
import com.mopub.common.logging.MoPubLog
import com.branelor.ads.AdBannerInterface
import com.branelor.ads.AdInterstitialInterface
import com.branelor.ads.mopub.ConsentInterface
import com.branelor.ads.nativeads.AdNativeManagerInterface
import com.branelor.ads.nativeads.NativeAdLoadCallback

import consent.ConsentManager

object Util {
  @JvmStatic
  fun getAdBannerInterface(): AdBannerInterface = MoPubBannerManager()
  @JvmStatic
  fun getConsentInterface(): ConsentInterface = ConsentManager
  @JvmStatic
  fun getAdNativeManagerInterface(
    activity: Activity,
    loadCallback: NativeAdLoadCallback,
    displayFrequency: Int,
    adUnitId: String
  ): AdNativeManagerInterface = MoPubNativeManager(activity, loadCallback, displayFrequency, adUnitId)

  @JvmStatic
  fun getAdInterstitialInterface(): AdInterstitialInterface = MoPubInterstitialManager()
  /**
   * The configuration is keyed by the caller's ad unit id, with DEBUG logging and legitimate
   * interest disallowed.
   */
  fun getSdkConfiguration(unitId: String): SdkConfiguration = SdkConfiguration.Builder(unitId)
    .withLogLevel(MoPubLog.LogLevel.DEBUG)
    .withLegitimateInterestAllowed(false)
    .build()
}
