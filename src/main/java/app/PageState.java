/*
 * A mutable holder for one page's state. Most members are plain fields with getters and setters. A
 * few reads are derived: the height getters parse stored strings with defaults, isFeatureEnabled
 * reads App.appConfig, hasActiveFlag scans the flags map, and findPageByName searches the screens
 * map. The ad getters do not read fields here; they query the AdsManagerKeys singleton on every
 * call. Collection getters hand out the live objects, so callers change this state by mutating
 * what they receive.
 */
package app;

import com.branelor.App;
import com.branelor.ads.AdsManagerKeys;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import util.StringUtils;
import ads.AdSettings;

public class PageState {
    private String homeUrl;
    private boolean ready = false;
    private int retryCount = 0;
    /**
     * getPending returns this list itself, so callers add and remove pages on it directly.
     */
    private List<Page2> pending = new ArrayList<>();
    private int offset;
    private Tracker events = new Tracker();

    private String referrer;
    private int pageSize;
    // raw values, parsed when read
    private String maxHeight;
    private String minHeight;
    private int cacheSize;
    private boolean sticky;
    private boolean hidden;
    private boolean visible = true;
    private boolean loaded;
    private boolean fromCache;
    /**
     * A raw map that setFragments replaces by reference, without copying it.
     */
    private Map fragments = new HashMap();

    public PageState() {}
    public List<Page2> getPending() { return this.pending; }
    public void setOffset(int offset) { this.offset = offset; }
    public int getOffset() { return this.offset; }
    public Tracker getEvents() { return this.events; }

    public void setReferrer(String r) { this.referrer = r; }
    public String getReferrer() { return this.referrer; }

    public int getRetryCount() { return this.retryCount; }
    public void setRetryCount(int c) { this.retryCount = c; }

    public void setPageSize(int s) { this.pageSize = s; }
    public int getPageSize() { return this.pageSize; }

    /**
     * Stores the caller's map itself, so later changes the caller makes to it are visible through
     * getFragments.
     */
    public void setFragments(Map m) { this.fragments = m; }
    public Map getFragments() { return this.fragments; }
    private boolean pendingLoad = false;
    private boolean locked = false;
    private ArrayList listeners = new ArrayList();

    public boolean getPendingLoad() { return pendingLoad; }
    public void setPendingLoad(boolean v) { pendingLoad = v; }
    public boolean getLocked() { return locked; }
    public void setLocked(boolean v) { locked = v; }
    public ArrayList getListeners() { return listeners; }

    private String mediaId;
    private String category;
    private String expanded = null;
    private int lastPage;
    private int pageIndex;
    /**
     * The default of 20 applies until setMaxItems is called.
     */
    private int maxItems = 20;
    private String appName;
    private boolean expandedFlag;
    private String pageTitle;
    private boolean debug;
    private boolean dirty;
    private boolean tracked;
    private boolean enabled = true;

    private boolean paused = false;
    private boolean interactive = true;
    private boolean autoplay = true;

    private Map bindings = new HashMap();
    private ArrayList keywords = new ArrayList();
    /**
     * Values must be Page2, because findPageByName casts each one; any other type throws
     * ClassCastException during the scan.
     */
    private Map screens = new HashMap();
    /**
     * Values must be Boolean, because hasActiveFlag casts them; a null value counts as not set.
     */
    private Map flags = new HashMap();
    /**
     * Written by putCachedJson and read by getCachedJson, which casts values to JSONObject.
     */
    private Map jsonCache = new HashMap();
    private ArrayList history = new ArrayList();
    private Map extras = new HashMap();

    /**
     * Stays null until getSettings first runs.
     */
    private ads.AdSettings settings = null;

    private String lastError = null;
    private boolean premium = false;
    private String lang = null;
    private boolean consentGiven = false;
    private String campaign = null;
    private int errorCode = 0;

    public void setMediaId(String id) { this.mediaId = id; }
    public String getMediaId() { return this.mediaId; }

    public void setCategory(String c) { this.category = c; }
    public String getCategory() { return this.category; }

    public void setExpanded(String v) { this.expanded = v; }
    public String getExpanded() { return this.expanded; }

    public void setExpandedFlag(boolean v) { this.expandedFlag = v; }
    public boolean getExpandedFlag() { return this.expandedFlag; }

    public void setLastPage(int p) { this.lastPage = p; }
    public int getLastPage() { return this.lastPage; }

    public void setPageIndex(int i) { this.pageIndex = i; }
    public int getPageIndex() { return this.pageIndex; }

    public void setReadyState(boolean b) { this.ready = b; }
    public boolean getReadyState() { return this.ready; }

    public void setAppName(String n) { this.appName = n; }
    public String getAppName() { return this.appName; }

    public void setPageTitle(String t) { this.pageTitle = t; }
    public String getPageTitle() { return this.pageTitle; }

    public void setHomeUrl(String u) { this.homeUrl = u; }
    public String getHomeUrl() { return this.homeUrl; }

    public void setDebug(boolean d) { this.debug = d; }
    public boolean getDebug() { return this.debug; }

    public void setDirty(boolean d) { this.dirty = d; }
    public boolean getDirty() { return this.dirty; }

    public void setTracked(boolean t) { this.tracked = t; }
    public boolean getTracked() { return this.tracked; }
    private int tick = 0;
    public void setMaxItems(int m) { this.maxItems = m; }
    public int getMaxItems() { return this.maxItems; }

    public void setEnabled(boolean v) { this.enabled = v; }

    public Map getFlags() { return this.flags; }

    public void setPaused(boolean v) { this.paused = v; }
    public boolean getPaused() { return this.paused; }
    public void setInteractive(boolean v) { this.interactive = v; }
    public boolean getInteractive() { return this.interactive; }
    public void setAutoplay(boolean v) { this.autoplay = v; }
    public boolean getAutoplay() { return this.autoplay; }
    public void setHidden(boolean v) { this.hidden = v; }
    public boolean isHidden() { return this.hidden; }
    public void setSticky(boolean v) { this.sticky = v; }
    public boolean getSticky() { return this.sticky; }
    public void setVisible(boolean v) { this.visible = v; }
    public boolean getVisible() { return this.visible; }
    public void setLoaded(boolean v) { this.loaded = v; }
    public boolean getLoaded() { return this.loaded; }
    public void setMinHeight(String v) { this.minHeight = v; }
    // falls back to 100 when the stored value is missing or not a number
    public int getMinHeight() {
        int value = 100;
        // For example, "120" gives 120, while null, "12px" or " 120" throw NumberFormatException
        // in parseInt and leave the default of 100. parseInt does not trim whitespace.
        try { value = Integer.parseInt(this.minHeight); } catch (NumberFormatException e) { }
        return value;
    }
    public void setMaxHeight(String v) { this.maxHeight = v; }
    // falls back to 300 when the stored value is missing or not a number
    public int getMaxHeight() {
        int value = 300;
        // For example, "450" gives 450, while null or "450 " keep the default of 300.
        try { value = Integer.parseInt(this.maxHeight); } catch (NumberFormatException e) { }
        return value;
    }
    public void setCacheSize(int v) { this.cacheSize = v; }
    public int getCacheSize() { return this.cacheSize; }
    public void setFromCache(boolean v) { this.fromCache = v; }
    public boolean getFromCache() { return this.fromCache; }

    public Map getScreens() { return this.screens; }
    public Map getBindings() { return this.bindings; }
    public ArrayList getHistory() { return this.history; }
    public Map getExtras() { return this.extras; }

    public boolean isFeatureEnabled(String name) {
        // The feature map comes from App.appConfig on each call. A missing key or a false value
        // returns false, and a non-Boolean value throws ClassCastException.
        java.util.Map features = App.appConfig.getFeatures();
        Boolean v = (Boolean) features.get(name);
        return v != null && v.booleanValue();
    }

    // "appUserSignOut" only counts while loaded
    public boolean hasActiveFlag() {
        // Returns on the first true flag it finds. For example, with flags {appUserSignOut: true},
        // the result is false while getLoaded() is false, because that key is skipped, and true
        // once loaded is set. Every other key counts regardless of loaded.
        for (String k : (Set<String>) this.flags.keySet()) {
            if ("appUserSignOut".equals(k)) {
                if (!this.getLoaded()) continue;
            }
            Boolean v = (Boolean) this.flags.get(k);
            if (v != null && v.booleanValue()) return true;
        }
        return false;
    }

    public void putCachedJson(String key, JSONObject json) { this.jsonCache.put(key, json); }
    public org.json.JSONObject getCachedJson(String key) {
        // An absent key and a key stored with a null value both return null, so callers cannot
        // tell them apart.
        if (this.jsonCache.containsKey(key)) return (org.json.JSONObject) this.jsonCache.get(key);
        return null;
    }

    public Page2 findPageByName(String n) {
        // A blank name returns null without scanning the screens.
        if (StringUtils.isBlank(n))
            return null;

        // HashMap iteration order is not fixed, so if several pages answer hasName for the same
        // name, which one is returned is not defined.
        for (Page2 v : (Collection<Page2>) this.getScreens().values()) {
            if (v.hasName(n)) {
                return v;
            }
        }

        return null;
    }

    // created on first use
    public AdSettings getSettings() {
        if (settings == null)
            settings = new AdSettings();
        return settings;
    }

    public void setLastError(String err) { this.lastError = err; }
    public String getLastError() { return lastError; }

    public void setPremium(boolean p) { this.premium = p; }
    public boolean getPremium() { return premium; }

    public void setLang(String l) { this.lang = l; }
    public String getLang() { return lang; }

    public void setConsentGiven(boolean c) { this.consentGiven = c; }
    public boolean getConsentGiven() { return consentGiven; }

    public void setCampaign(String c) { this.campaign = c; }
    public String getCampaign() { return campaign; }

    public void setErrorCode(int code) { this.errorCode = code; }
    public int getErrorCode() { return errorCode; }

    // --- Ads values read from AdsManagerKeys ---
    public boolean isAdsEnabled() { return AdsManagerKeys.getInstance().isAdsEnabled(); }
    /**
     * Nothing is cached here; each getter fetches AdsManagerKeys.getInstance() again and reflects
     * its current values.
     */
    public boolean isAdsLoaded() { return AdsManagerKeys.getInstance().isAdsLoaded(); }
    public String getAdsKey() { return AdsManagerKeys.getInstance().getAdsKey(); }
    public String getAdsLabel() { return AdsManagerKeys.getInstance().getAdsLabel(); }
    public String getAdsProvider() { return AdsManagerKeys.getInstance().getAdsProvider(); }
    public String getAdsPlacement() { return AdsManagerKeys.getInstance().getAdsPlacement(); }
    public int getAdsRefreshRate() { return AdsManagerKeys.getInstance().getAdsRefreshRate(); }
    public String getAdsNetwork() { return AdsManagerKeys.getInstance().getAdsNetwork(); }
    public String getAdsTestId() { return AdsManagerKeys.getInstance().getAdsTestId(); }
    public String getAdsAppId() { return AdsManagerKeys.getInstance().getAdsAppId(); }
    public String getAdsSlotId() { return AdsManagerKeys.getInstance().getAdsSlotId(); }
    public String getAdsUnitId() { return AdsManagerKeys.getInstance().getAdsUnitId(); }
    public String getAdsZoneId() { return AdsManagerKeys.getInstance().getAdsZoneId(); }
    public String getAdsFormat() { return AdsManagerKeys.getInstance().getAdsFormat(); }
    public String getAdsTargeting() { return AdsManagerKeys.getInstance().getAdsTargeting(); }

    // splits a ';'-separated string into the keyword list
    public void parseKeywords(String raw) {
        // An empty input returns early and leaves the current keyword list unchanged.
        if (StringUtils.isEmpty(raw)) return;
        // split drops trailing empty parts and does not trim. For example, "a;;b;" gives ["a", "",
        // "b"], and "a; b" keeps the leading space in " b".
        String[] parts = raw.split(";");
        // The result is copied into an ArrayList because Arrays.asList is fixed-size. Assigning a
        // new list means a list obtained earlier from getKeywords no longer reflects the keywords.
        this.keywords = new ArrayList(java.util.Arrays.asList(parts));
    }
    public ArrayList getKeywords() { return this.keywords; }
}
