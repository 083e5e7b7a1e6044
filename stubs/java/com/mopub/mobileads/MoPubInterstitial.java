/* Plain stand-in for the MoPub ad SDK (its ad service is gone): it lets the app run and serves no real ads. */
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/** A full-screen ad: loads on the main thread's next turn, then shows a placeholder dialog that says it is an ad. */
public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        void onInterstitialClicked(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private InterstitialAdListener listener;
    private boolean ready;
    private Dialog dialog;

    /**
     * The ad unit id is ignored here; the real SDK requests an ad for it.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onInterstitialLoaded(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        TextView placeholder = new TextView(activity);
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.setContentView(placeholder);
        dialog.show();
        ready = false;
        listener.onInterstitialShown(this);
    }

    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
