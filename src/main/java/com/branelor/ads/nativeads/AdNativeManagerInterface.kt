package com.branelor.ads.nativeads

import android.view.ViewGroup

import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.RecyclerView

/** Native ads in a list: maps list positions to content rows and ad rows, and binds the ad rows. */
interface AdNativeManagerInterface : LifecycleObserver {
  fun destroy()
  fun getAdDisplayFrequency(): Int
  fun getAdViewHolder(parent: ViewGroup): RecyclerView.ViewHolder?
  fun getCount(count: Int): Int
  /**
   * getIndex and getPositionFromIndex convert between a list position and a content index.
   */
  fun getIndex(position: Int): Int
  fun getItemViewType(): Int
  fun getPositionFromIndex(index: Int): Int
  fun isNativeAdsLoad(): Boolean
  fun notifyItemChanged(firstPosition: Int, lastPosition: Int, adapter: RecyclerView.Adapter<*>)
  fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
  fun setOnScrollListener(recyclerView: RecyclerView)
}
