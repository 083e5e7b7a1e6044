package com.branelor.widget;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.branelor.App;
import com.branelor.ads.mopub.ads.Util;

import app.BaseActivity;
import app.PageState;

/**
 * An activity that can show the app's ads. Its subclasses call one of the hooks below once their
 * content view is set.
 */
public class SCAdActivity extends BaseActivity {

    /** Shows the ad of the app's config: a banner at the top or bottom of the layout, or an interstitial. */
    protected void initAdActivity() {
        PageState state = App.pageState;
        if (!state.isAdsEnabled()) {
            return;
        }
        // The constant comes first in the comparison, so a null format shows no ad instead of
        // throwing.
        if ("interstitial".equals(state.getAdsFormat())) {
            Util.getAdInterstitialInterface().showInterstitial(state.getAdsUnitId(), this);
        } else if ("banner".equals(state.getAdsFormat())) {
            Bundle extras = new Bundle();
            extras.putString("ad_unit_id", state.getAdsUnitId());
            // 0 puts the banner at the top; any other placement, null included, gives 1.
            extras.putInt("ad_position", "top".equals(state.getAdsPlacement()) ? 0 : 1);
            Util.getAdBannerInterface().showAds(this, adLayout(), extras);
        }
    }

    // the content view when it is a LinearLayout, else a vertical one put around it
    private LinearLayout adLayout() {
        // The banner needs a LinearLayout to sit in.
        ViewGroup content = findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        if (root instanceof LinearLayout) {
            return (LinearLayout) root;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        content.removeView(root);
        // A height of 0 with weight 1 makes the old content fill whatever space the banner leaves.
        layout.addView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        return layout;
    }

    protected void onContentViewSet() {
        initAdActivity();
    }

    protected void initViews() {
        initAdActivity();
    }

    protected void setupToolbar() {
        initAdActivity();
    }
}
