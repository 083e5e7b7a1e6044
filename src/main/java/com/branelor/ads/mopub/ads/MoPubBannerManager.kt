/*
 * Places MoPub banner views into a caller's LinearLayout and tears them down when the hosting
 * activity is destroyed. showAds takes the ad unit and position from a Bundle and stops for
 * premium users or for a slot that is already filled. Otherwise it inserts the view and loads it,
 * either at once or after the SDK finishes initializing. Registering as a lifecycle observer makes
 * onDestroy run on ON_DESTROY, which destroys both banners and clears the slots so they can be
 * filled again.
 */
package com.branelor.ads.mopub.ads

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.mopub.common.MoPub
import com.mopub.mobileads.MoPubView
import com.branelor.App
import com.branelor.ads.AdBannerInterface

import consent.ConsentManager

class MoPubBannerManager : AdBannerInterface {
  private var topBanner: MoPubView? = null
  private var bottomBanner: MoPubView? = null
  override fun onResume() {}
  override fun onPause() {}
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  override fun onDestroy() {
    topBanner?.destroy()
    topBanner = null
    bottomBanner?.destroy()
    bottomBanner = null
  }

  override fun showAds(activity: Activity, layout: LinearLayout, extras: Bundle) {
    if (ConsentManager.isPremium) return
    val bannerId = extras.getString("ad_unit_id", "")
    val bannerPosition = extras.getInt("ad_position", 0)
    if (bannerId.isNullOrBlank()) return
    // Position 0 is the top slot and 1 the bottom; a slot already holding a view turns a repeat
    // call into a no-op, so each of these positions keeps one banner.
    if (bannerPosition == 0 && topBanner != null || bannerPosition == 1 && bottomBanner != null) return
    val adView = MoPubView(activity)
    adView.adUnitId = bannerId
    adView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_280)
    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    when (bannerPosition) {
      0 -> {
        // Index 0 puts the banner before the layout's existing children, while the bottom case
        // appends it after them.
        layout.addView(adView, 0, layoutParams)
        topBanner = adView
      }
      1 -> {
        layout.addView(adView, layoutParams)
        bottomBanner = adView
      }
      else -> return
    }
    if (MoPub.isSdkInitialized()) {
      adView.loadAd()
    } else {
      // If the SDK is not ready, loading waits for the initialization completion callback.
      MoPub.initializeSdk(App.getAppContext(), Util.getSdkConfiguration(bannerId)) { adView.loadAd() }
    }
    if (activity is FragmentActivity) {
      activity.lifecycle?.addObserver(this)
    }
  }
}
