/*
 * Loads a MoPub interstitial for a given ad unit and shows it as soon as it reports loaded.
 * showInterstitial skips a null activity, a blank unit id and premium users. If the SDK is not
 * initialized, it only starts initialization and returns, so a later call is needed to request an
 * ad. Otherwise it destroys any earlier instance, registers itself as listener and loads, and
 * onInterstitialLoaded then shows the held instance when it is ready. The activity lifecycle
 * triggers destroy on ON_DESTROY.
 */
package com.branelor.ads.mopub.ads

import android.app.Activity
import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.mopub.common.MoPub
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.branelor.App
import com.branelor.ads.AdInterstitialInterface

import consent.ConsentManager

class MoPubInterstitialManager : AdInterstitialInterface, MoPubInterstitial.InterstitialAdListener {
  private var interstitial: MoPubInterstitial? = null
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun destroy() {
    interstitial?.destroy()
  }

  override fun onInterstitialLoaded(interstitial: MoPubInterstitial?) {
    // The field is checked rather than the callback argument, so the show goes to the instance
    // currently held.
    if (this.interstitial?.isReady() == true) {
      this.interstitial?.show()
    }
  }

  override fun showInterstitial(adUnitId: String?, activity: Activity?) {
    if (activity == null || adUnitId.isNullOrBlank()) return
    if (ConsentManager.isPremium) return
    if (!MoPub.isSdkInitialized()) {
      // The completion callback is empty, so this call only initializes and loads nothing.
      MoPub.initializeSdk(App.getAppContext(), Util.getSdkConfiguration(adUnitId)) {}
      return
    }
    // Each call destroys and replaces the previous interstitial.
    interstitial?.destroy()
    interstitial = MoPubInterstitial(activity, adUnitId).apply {
      setInterstitialAdListener(this@MoPubInterstitialManager)
    }
    interstitial?.load()
    if (activity is FragmentActivity) {
      activity.lifecycle?.addObserver(this)
    }
  }

  override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {}
  override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {}
  override fun onInterstitialFailed(interstitial: MoPubInterstitial?, code: MoPubErrorCode?) {}
  override fun onInterstitialShown(interstitial: MoPubInterstitial?) {}
  override fun preloadInterstitial(interstitialUnitId: String, context: Context) {}
}
