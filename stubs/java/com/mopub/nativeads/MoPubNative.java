/* Plain stand-in for the MoPub ad SDK (its ad service is gone): it lets the app run and serves no real ads. */
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Native ad requests: each request hands back a placeholder ad, on the main thread's next turn. */
public class MoPubNative {
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);
        void onNativeFail(NativeErrorCode errorCode);
    }

    private MoPubNativeNetworkListener listener;
    private MoPubStaticNativeAdRenderer renderer;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * This always loads and never calls onNativeFail, unlike the real SDK, which requests over the
     * network.
     */
    public void makeRequest() {
        NativeAd ad = new NativeAd(renderer, "Ad", "A placeholder: no ad service is connected.");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onNativeLoad(ad);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
