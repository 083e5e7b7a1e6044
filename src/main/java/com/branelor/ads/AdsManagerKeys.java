package com.branelor.ads;

import org.json.JSONObject;

/**
 * The app's ad keys. Until the app's config sets them, ads are off and every key is unset.
 */
public class AdsManagerKeys {
    /**
     * Created eagerly as the single instance; every field keeps its default (false, 0 or null)
     * until load runs.
     */
    private static final AdsManagerKeys instance = new AdsManagerKeys();

    private boolean adsEnabled;
    private boolean adsLoaded;
    private int adsRefreshRate;
    private String adsKey;
    private String adsLabel;
    private String adsProvider;
    private String adsPlacement;
    private String adsNetwork;
    private String adsTestId;
    private String adsAppId;
    private String adsSlotId;
    private String adsUnitId;
    private String adsZoneId;
    private String adsFormat;
    private String adsTargeting;

    private AdsManagerKeys() {}

    public static AdsManagerKeys getInstance() { return instance; }

    /**
     * Takes the "ads" settings of the app's config: enabled, unitId, format ("banner" or
     * "interstitial"), placement ("top" or "bottom"). A config without them turns ads off.
     */
    public void load(JSONObject ads) {
        // A null config is read as an empty one, so each key below falls back to its default.
        ads = ads != null ? ads : new JSONObject();
        // optBoolean gives false when the key is missing or is not a boolean. Only these four keys
        // are read, and every other field keeps its default.
        adsEnabled = ads.optBoolean("enabled");
        // The null fallback leaves a missing key unset instead of turning it into text.
        adsUnitId = ads.optString("unitId", null);
        adsFormat = ads.optString("format", null);
        adsPlacement = ads.optString("placement", null);
    }

    public boolean isAdsEnabled() { return adsEnabled; }
    public boolean isAdsLoaded() { return adsLoaded; }
    public int getAdsRefreshRate() { return adsRefreshRate; }
    public String getAdsKey() { return adsKey; }
    public String getAdsLabel() { return adsLabel; }
    public String getAdsProvider() { return adsProvider; }
    public String getAdsPlacement() { return adsPlacement; }
    public String getAdsNetwork() { return adsNetwork; }
    public String getAdsTestId() { return adsTestId; }
    public String getAdsAppId() { return adsAppId; }
    public String getAdsSlotId() { return adsSlotId; }
    public String getAdsUnitId() { return adsUnitId; }
    public String getAdsZoneId() { return adsZoneId; }
    public String getAdsFormat() { return adsFormat; }
    public String getAdsTargeting() { return adsTargeting; }
}
