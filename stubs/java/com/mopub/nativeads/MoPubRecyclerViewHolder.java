/* Stand-in for MoPub's SDK (ad service, gone): a plain placeholder that lets the app's ad code run. It serves no real ads. */
package com.mopub.nativeads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MoPubRecyclerViewHolder extends RecyclerView.ViewHolder {
    public MoPubRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
