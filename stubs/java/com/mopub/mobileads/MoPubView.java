/* Plain stand-in for the MoPub ad SDK (its ad service is gone): it lets the app run and serves no real ads. */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner: once loaded it shows a plain placeholder that says it is an ad, at the size asked for. */
public class MoPubView extends FrameLayout {
    public enum MoPubAdSize {
        HEIGHT_280(280);

        final int heightDp;

        MoPubAdSize(int heightDp) {
            this.heightDp = heightDp;
        }
    }

    private String adUnitId;
    private MoPubAdSize adSize;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(MoPubAdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * This shows a placeholder at once, where the real view requests an ad for its unit id.
     */
    public void loadAd() {
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.LTGRAY);
        int height = (int) (adSize.heightDp * getResources().getDisplayMetrics().density);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void destroy() {
        removeAllViews();
    }
}
