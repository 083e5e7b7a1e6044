/* Plain stand-in for the MoPub ad SDK (its ad service is gone): it lets the app run and serves no real ads. */
package com.mopub.nativeads;

import android.view.View;

/** A native ad: a title and a text that its renderer binds into an ad row. */
public class NativeAd {
    private final MoPubStaticNativeAdRenderer renderer;
    final String title;
    final String text;

    NativeAd(MoPubStaticNativeAdRenderer renderer, String title, String text) {
        this.renderer = renderer;
        this.title = title;
        this.text = text;
    }

    public void renderAdView(View view) {
        renderer.renderAdView(view, this);
    }
}
