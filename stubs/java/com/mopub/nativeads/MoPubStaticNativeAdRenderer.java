/* Plain stand-in for the MoPub ad SDK (its ad service is gone): it lets the app run and serves no real ads. */
package com.mopub.nativeads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** Makes ad rows from the binder's layout and binds an ad into one: its texts, and plain grey in place of its images. */
public class MoPubStaticNativeAdRenderer {
    private final ViewBinder binder;

    public MoPubStaticNativeAdRenderer(ViewBinder binder) {
        this.binder = binder;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(binder.layoutId, parent, false);
    }

    void renderAdView(View view, NativeAd ad) {
        ((TextView) view.findViewById(binder.titleId)).setText(ad.title);
        ((TextView) view.findViewById(binder.textId)).setText(ad.text);
        for (int id : new int[] {binder.mainImageId, binder.iconImageId, binder.privacyInformationIconImageId}) {
            ((ImageView) view.findViewById(id)).setImageDrawable(new ColorDrawable(Color.GRAY));
        }
    }
}
