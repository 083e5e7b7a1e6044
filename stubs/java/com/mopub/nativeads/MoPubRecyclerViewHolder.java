/* Plain stand-in for the MoPub ad SDK (its ad service is gone): it lets the app run and serves no real ads. */
package com.mopub.nativeads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MoPubRecyclerViewHolder extends RecyclerView.ViewHolder {
    public MoPubRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
