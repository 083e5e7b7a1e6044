/*
 * Loads MoPub native ads and interleaves them into a RecyclerView list at a fixed frequency.
 * Construction runs initialize, which (unless the user is premium) builds the renderer and network
 * listener, observes the activity lifecycle and requests ads either now or after SDK
 * initialization. The listener counts requests in loadedCount and sets adsLoaded, after which
 * getCount, getIndex and getPositionFromIndex switch from identity to the ad-interleaved mapping.
 * Once adsLoaded is set, onBindViewHolder cycles through the stored ads. A scroll listener tracks
 * whether the list is moving so notifyItemChanged can skip refreshes mid-scroll.
 */
package com.branelor.ads.mopub.ads

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView

import com.mopub.common.MoPub
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.MoPubNative.MoPubNativeNetworkListener
import com.mopub.nativeads.MoPubRecyclerViewHolder
import com.mopub.nativeads.MoPubStaticNativeAdRenderer
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.ViewBinder
import com.branelor.App
import com.branelor.ads.nativeads.AdNativeManagerInterface
import com.branelor.ads.nativeads.NativeAdLoadCallback

import app.LayoutIds
import app.ViewIds

import consent.ConsentManager

/**
 * @param activity activity hosting the native ads
 * @param callback notified once the native ads are loaded
 * @param frequency how often an ad is shown among the list items
 * @param adUnitId native ad unit id
 */
class MoPubNativeManager(
  activity: Activity,
  callback: NativeAdLoadCallback,
  frequency: Int,
  adUnitId: String
) : AdNativeManagerInterface {
  /**
   * The index mappings divide by this value and by this value minus one.
   */
  private var displayFrequency: Int = 0
  private var isRecyclerScrollable: Boolean = false
  private var adsLoaded: Boolean = false
  private lateinit var moPubStaticNativeAdRenderer: MoPubStaticNativeAdRenderer
  /**
   * Counts follow-up requests already made; once it equals maxAds, no further request is issued.
   */
  private var loadedCount: Int = 0
  private lateinit var moPubNativeNetworkListener: MoPubNativeNetworkListener
  private lateinit var moPubNative: MoPubNative
  private val tag = "MoPubNativeManager"
  private var loadCallback: NativeAdLoadCallback? = null
  private val maxAds = 1
  private val itemViewType = 101
  /**
   * Holds whatever the listener received, including null ads.
   */
  private val nativeAds = arrayListOf<NativeAd?>()
  /**
   * Rotating cursor into nativeAds, advanced on each bind.
   */
  private var adIndex = 0
  private fun createNetworkListener(callback: NativeAdLoadCallback): MoPubNativeNetworkListener = object : MoPubNativeNetworkListener {
    override fun onNativeFail(errorCode: NativeErrorCode) {
      Log.e(tag, "Native ad failed to load with error: $errorCode")
      when {
        // With maxAds 1, a first failure raises loadedCount to 1 and retries once. A failure at 1
        // reports loading done only if an ad was already stored; otherwise nothing happens and
        // adsLoaded stays false.
        loadedCount == maxAds && nativeAds.isNotEmpty() && !adsLoaded -> {
          adsLoaded = true
          callback.onNativeAdsLoaded()
        }
        loadedCount < maxAds -> {
          ++loadedCount
          requestAds()
        }
      }
    }

    override fun onNativeLoad(ad: NativeAd?) {
      // The load that arrives when loadedCount equals maxAds is stored only when no ad is yet (the
      // earlier request failed); with maxAds 1 only the first ad is kept.
      when (loadedCount) {
        maxAds -> {
          if (nativeAds.isEmpty()) nativeAds.add(ad)
          adsLoaded = true
          callback.onNativeAdsLoaded()
        }
        else -> {
          // The first load (loadedCount 0) stores its ad and still makes one more request. That
          // second response ends loading through the maxAds branch or the failure branch.
          ++loadedCount
          nativeAds.add(ad)
          requestAds()
        }
      }
    }
  }

  private fun createAdRenderer(): MoPubStaticNativeAdRenderer {
    val binder: ViewBinder = ViewBinder.Builder(LayoutIds.listItemNativeAd)
      .mainImageId(ViewIds.nativeAdMainImage)
      .iconImageId(ViewIds.nativeAdIcon)
      .titleId(ViewIds.nativeAdTitle)
      .textId(ViewIds.nativeAdText)
      .privacyInformationIconImageId(ViewIds.nativeAdPrivacyIcon)
      .build()
    return MoPubStaticNativeAdRenderer(binder)
  }

  private fun initialize(activity: Activity, callback: NativeAdLoadCallback, frequency: Int, adsId: String) {
    if (ConsentManager.isPremium) return
    loadCallback = callback
    displayFrequency = frequency
    moPubStaticNativeAdRenderer = createAdRenderer()
    moPubNativeNetworkListener = createNetworkListener(callback)
    moPubNative = MoPubNative(activity, adsId, moPubNativeNetworkListener)
    if (activity is FragmentActivity) {
      activity.lifecycle?.addObserver(this)
    }
    if (MoPub.isSdkInitialized()) {
      requestAds()
    } else {
      MoPub.initializeSdk(App.getAppContext(), Util.getSdkConfiguration(adsId)) { requestAds() }
    }
  }

  /**
   * Registers the renderer before every request, both the first and each follow-up.
   */
  private fun requestAds() {
    moPubNative.registerAdRenderer(moPubStaticNativeAdRenderer)
    moPubNative.makeRequest()
  }

  /**
   * Runs after the property initializers above, so the list and constants exist before initialize
   * uses them.
   */
  init {
    initialize(activity, callback, frequency, adUnitId)
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  override fun destroy() {
    moPubNative.destroy()
  }

  override fun getAdDisplayFrequency(): Int = displayFrequency
  override fun getAdViewHolder(parent: ViewGroup): RecyclerView.ViewHolder? {
    // The view is inflated from the same binder layout the renderer was built with, and wrapped in
    // MoPub's holder type.
    val view: View = moPubStaticNativeAdRenderer.createAdView(parent.context, parent)
    return MoPubRecyclerViewHolder(view)
  }

  override fun getCount(count: Int): Int = when {
    // Adds one ad per displayFrequency minus one items; for example, with frequency 5 and 8 items,
    // 8 + 8/4 gives 10.
    adsLoaded -> count + (count / (displayFrequency - 1))
    else -> count
  }

  override fun getIndex(position: Int): Int = when {
    // Removes the ads that come before a list position; for example, with frequency 5, position 6
    // gives 6 - 7/5, which is 5.
    adsLoaded -> position - (((position + 1) / displayFrequency))
    else -> position
  }

  override fun getItemViewType(): Int = itemViewType
  override fun getPositionFromIndex(index: Int) = when {
    adsLoaded -> {
      val modNumber = displayFrequency - 1
      when (modNumber) {
        0 -> {
          index
        }
        else -> {
          // Inverse of getIndex; for example, with frequency 5 and index 5, 9/4 gives round 2, so
          // the position is 5 + 2 - 1, which is 6. A frequency of 1 takes the branch above and
          // avoids dividing by zero.
          val highValue = index + modNumber
          val round = highValue / modNumber
          index + round - 1
        }
      }
    }
    else -> index
  }

  override fun isNativeAdsLoad(): Boolean = adsLoaded
  override fun notifyItemChanged(firstPosition: Int, lastPosition: Int, adapter: RecyclerView.Adapter<*>) {
    when {
      // While the list is dragging or settling, no refresh is issued.
      isRecyclerScrollable -> Log.d(tag, "isRecyclerScrollable: true")
      // If the first visible item is an ad row, only that row is refreshed.
      adapter.getItemViewType(firstPosition) == getItemViewType() -> {
        adapter.notifyItemChanged(firstPosition)
        Log.d(tag, "firstPosition: $firstPosition")
      }
      else -> when {
        (firstPosition + displayFrequency) > lastPosition -> (Unit)
        else -> {
          // This is reached only when lastPosition is at least firstPosition + displayFrequency.
          // For example, with frequency 5 and first position 2, last position 7 refreshes six
          // items from 2, while last position 6 does nothing.
          Log.d(tag, "firstPosition: $firstPosition lastPosition: $lastPosition")
          adapter.notifyItemRangeChanged(firstPosition, lastPosition - firstPosition + 1)
        }
      }
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // Wraps the cursor so successive binds take the stored ads in turn, restarting from the first.
    if (adIndex >= nativeAds.size || adIndex < 0) {
      adIndex = 0
    }
    // A null entry leaves the holder's view unrendered.
    nativeAds[adIndex]?.renderAdView(holder.itemView)
    adIndex++
  }

  override fun setOnScrollListener(recyclerView: RecyclerView) = recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
      when {
        // Idle clears the flag, while dragging or settling sets it.
        newState == RecyclerView.SCROLL_STATE_IDLE -> isRecyclerScrollable = false
        newState == RecyclerView.SCROLL_STATE_DRAGGING ||
          newState == RecyclerView.SCROLL_STATE_SETTLING -> isRecyclerScrollable = true
      }
    }
  })
}
