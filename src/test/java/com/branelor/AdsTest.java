/*
 * Checks how an SCAdActivity subclass shows banner, interstitial and native ads. start() can load
 * an ads config first, then builds the activity and returns the first child of its content frame,
 * where a configured banner appears; other tests take the managers straight from Util, using that
 * activity. Before each test the SDK's private static initialized flag is reset by reflection,
 * because the first show request on an SDK that is not started only starts it. After each test the
 * premium flag on ConsentManager is cleared.
 */
package com.branelor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.branelor.ads.AdBannerInterface;
import com.branelor.ads.AdInterstitialInterface;
import com.branelor.ads.mopub.ads.Util;
import com.branelor.ads.nativeads.AdNativeManagerInterface;
import com.branelor.widget.SCAdActivity;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeErrorCode;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import consent.ConsentManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** An ad activity as the app's are: it sets its content view, then calls SCAdActivity's hook. */
    public static class AdActivity extends SCAdActivity {
        /**
         * The content view is set before onContentViewSet is called, so the hook has a view to act
         * on; with ads off, start() returns this FrameLayout itself.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
            onContentViewSet();
        }
    }

    /**
     * Holds the activity last built by start(), so a test can drive its lifecycle, as the banner
     * test does with destroy().
     */
    private ActivityController<AdActivity> controller;

    /**
     * The ads JSON goes in under an unquoted key, which org.json accepts; passing null keeps the
     * config already loaded. Idling the main looper runs work the activity posted during setup.
     */
    private ViewGroup start(String ads) throws Exception {
        if (ads != null) {
            App.loadConfig(new JSONObject("{ads: " + ads + "}"));
        }
        controller = Robolectric.buildActivity(AdActivity.class).setup();
        Activity activity = controller.get();
        shadowOf(getMainLooper()).idle();
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Every test then starts with the SDK not started, which the two-request patterns in the
     * interstitial tests depend on.
     */
    @Before
    public void sdkNotStarted() throws Exception {
        Field initialized = MoPub.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
    }

    /**
     * Premium lives on a shared singleton, so it is cleared whatever the test left behind.
     */
    @After
    public void notPremium() {
        ConsentManager.INSTANCE.setPremium(false);
    }

    @Test
    public void configuredBannerShowsAtTheTopUnlessAdsAreOffOrTheUserIsPremium() throws Exception {
        assertTrue(start(null) instanceof FrameLayout); // the shipped config has ads off
        String banner = "{enabled: true, format: 'banner', placement: 'top', unitId: 'u1'}";
        ConsentManager.INSTANCE.setPremium(true);
        // A premium user gets no banner, so the layout holds only one child.
        assertEquals(1, start(banner).getChildCount());

        ConsentManager.INSTANCE.setPremium(false);
        ViewGroup layout = start(banner);
        // Without premium the banner sits at index 0, above the content, and shows the text Ad.
        assertEquals(2, layout.getChildCount());
        MoPubView view = (MoPubView) layout.getChildAt(0);
        assertEquals("u1", view.getAdUnitId());
        assertEquals(Collections.singletonList("Ad"), Screens.texts(view));
        controller.destroy(); // the manager follows the activity's lifecycle
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void bannerManagerAppendsOneBottomBannerThatLoadsOnceTheSdkIsUp() throws Exception {
        Activity activity = (Activity) start(null).getContext();
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(new FrameLayout(activity));
        Bundle extras = new Bundle();
        extras.putString("ad_unit_id", "u2");
        extras.putInt("ad_position", 1);
        AdBannerInterface banner = Util.getAdBannerInterface();
        banner.showAds(activity, layout, extras);
        banner.showAds(activity, layout, extras); // the slot is taken
        assertEquals(2, layout.getChildCount());
        MoPubView view = (MoPubView) layout.getChildAt(1);
        // The banner stays empty until the looper runs the load that follows the SDK start.
        assertEquals(0, view.getChildCount());
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList("Ad"), Screens.texts(view));
    }

    @Test
    public void configuredInterstitialShowsOnTheSecondAdActivity() throws Exception {
        String interstitial = "{enabled: true, format: 'interstitial', unitId: 'u1'}";
        start(interstitial);
        assertNull(ShadowDialog.getLatestDialog()); // the first call starts the SDK only
        // The second ad activity's request finds the SDK started and shows the interstitial
        // dialog.
        start(interstitial);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNewInterstitialOfTheSameManagerReplacesTheEarlierOne() throws Exception {
        Activity activity = (Activity) start(null).getContext();
        AdInterstitialInterface ads = Util.getAdInterstitialInterface();
        for (int i = 0; i < 2; i++) { // the first call starts the SDK only
            ads.showInterstitial("u1", activity);
            shadowOf(getMainLooper()).idle();
        }
        Dialog first = ShadowDialog.getLatestDialog();
        // A third request on the same manager hides the dialog from the second request and shows a
        // new one.
        ads.showInterstitial("u1", activity);
        shadowOf(getMainLooper()).idle();
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nativeManagerPutsAnAdEveryFourthRowAndBindsThePlaceholder() throws Exception {
        Activity activity = (Activity) start(null).getContext();
        boolean[] loaded = {false};
        // Uses interval 4 and unit u3; the callback records when the native ads have loaded.
        AdNativeManagerInterface ads = Util.getAdNativeManagerInterface(activity, () -> loaded[0] = true, 4, "u3");
        assertEquals(10, ads.getCount(10)); // no ad rows until the ads are loaded
        assertFalse(ads.isNativeAdsLoad());
        shadowOf(getMainLooper()).idle();
        assertTrue(loaded[0] && ads.isNativeAdsLoad());

        assertEquals(13, ads.getCount(10)); // rows 3, 7 and 11 are ads
        // Content index i maps to row i plus the number of ad rows before it: index 3 skips row 3
        // and lands on 4, index 6 skips 3 and 7 and lands on 8, index 9 skips 3, 7 and 11 and
        // lands on 12. getIndex maps each row back.
        int[] rows = new int[10];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = ads.getPositionFromIndex(i);
            assertEquals(i, ads.getIndex(rows[i]));
        }
        assertArrayEquals(new int[] {0, 1, 2, 4, 5, 6, 8, 9, 10, 12}, rows);

        // Row 3 is an ad row, so binding it fills the holder with the placeholder's label and
        // text.
        RecyclerView.ViewHolder holder = ads.getAdViewHolder(new FrameLayout(activity));
        ads.onBindViewHolder(holder, 3);
        assertEquals(Arrays.asList("Ad", "A placeholder: no ad service is connected."), Screens.texts(holder.itemView));
    }

    @Test
    public void aNativeAdLoadedOnTheRetryIsKeptAndBound() throws Exception {
        Activity activity = (Activity) start(null).getContext();
        AdNativeManagerInterface ads = Util.getAdNativeManagerInterface(activity, () -> { }, 4, "u3");
        // The manager's private network listener is read by reflection so the test can report a
        // failed load directly.
        Field listener = ads.getClass().getDeclaredField("moPubNativeNetworkListener");
        listener.setAccessible(true);
        ((MoPubNative.MoPubNativeNetworkListener) listener.get(ads)).onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
        // After the no-fill failure, running the looper lets the retry load, and the manager
        // reports its native ads as loaded.
        shadowOf(getMainLooper()).idle();
        assertTrue(ads.isNativeAdsLoad());

        RecyclerView.ViewHolder holder = ads.getAdViewHolder(new FrameLayout(activity));
        ads.onBindViewHolder(holder, 3);
        assertEquals(Arrays.asList("Ad", "A placeholder: no ad service is connected."), Screens.texts(holder.itemView));
    }
}
