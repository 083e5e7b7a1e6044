/*
 * Stores the user's plan and option choices in the private preferences file "app_settings". The
 * list of plans is read once from the config asset and kept in memory. The selected plan is stored
 * by title only, so getSelectedPlan and hasSelectedPlan look it up in getPlans on each call. The
 * annual flag, the plan position and the options flag are separate keys that this class does not
 * keep in line with the plan.
 */
package store;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.branelor.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

/**
 * The user's choices of plans and options, kept in the app's preferences. The plans are those of
 * the app's config (its "plans" list).
 */
public class AppSettings {
    private static final String TAG = "AppSettings";
    /**
     * Created eagerly, so getInstance returns this same object every time.
     */
    private static final AppSettings instance = new AppSettings();
    /**
     * Null until the first getPlans call; after that it is never null again.
     */
    private List<SubscriptionPlan> plans;

    private AppSettings() {}

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * Looks the preferences up by name on each call; every setter here writes with apply, which
     * saves them in the background.
     */
    private static SharedPreferences prefs() {
        return App.getAppContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so concurrent first calls load the list only once. An IOException or
     * JSONException is logged and leaves the plans read so far, possibly none. The list is not
     * null after that, so it is never loaded again.
     */
    public synchronized List<SubscriptionPlan> getPlans() {
        if (plans == null) {
            plans = new ArrayList<>();
            // The "\\A" delimiter makes scanner.next() return the whole asset as one token.
            try (InputStream in = App.getAppContext().getAssets().open(App.CONFIG_ASSET);
                 Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                // With no "plans" array, json is null, the loop does not run, and the list stays
                // empty.
                JSONArray json = new JSONObject(scanner.next()).optJSONArray("plans");
                for (int i = 0; json != null && i < json.length(); i++) {
                    plans.add(new SubscriptionPlan(json.getJSONObject(i)));
                }
            } catch (IOException | JSONException e) {
                Log.e(TAG, "cannot read the plans of the app's config", e);
            }
        }
        return plans;
    }

    public boolean isAnnualSelected() { return prefs().getBoolean("annualSelected", false); }
    public void setAnnualSelected(boolean selected) { prefs().edit().putBoolean("annualSelected", selected).apply(); }

    /**
     * -1 means no position has been stored.
     */
    public int getSelectedPlanPosition() { return prefs().getInt("selectedPlanPosition", -1); }
    public void setSelectedPlanPosition(int position) { prefs().edit().putInt("selectedPlanPosition", position).apply(); }

    /** The selected plan (kept by its title), or null. */
    public SubscriptionPlan getSelectedPlan() {
        // With no title stored, title is null and equals never matches, so the method returns
        // null.
        String title = prefs().getString("selectedPlan", null);
        for (SubscriptionPlan plan : getPlans()) {
            if (plan.getTitle().equals(title)) {
                return plan;
            }
        }
        return null;
    }

    public void setSelectedPlan(SubscriptionPlan plan) {
        // A null plan stores null, which reads back as no selection.
        prefs().edit().putString("selectedPlan", plan == null ? null : plan.getTitle()).apply();
    }

    public boolean hasSelectedPlan() { return getSelectedPlan() != null; }

    public boolean hasSelectedOptions() { return prefs().getBoolean("hasSelectedOptions", false); }
    public void setHasSelectedOptions(boolean has) { prefs().edit().putBoolean("hasSelectedOptions", has).apply(); }

    /**
     * Works on a copy because a set returned by SharedPreferences must not be changed in place; an
     * absent key gives an empty set.
     */
    private Set<String> options() { return new HashSet<>(prefs().getStringSet("options", new HashSet<>())); }

    /**
     * Read, change, then write the whole set. Adding "a" to {"a"} leaves {"a"}.
     */
    public void addOption(String option) {
        Set<String> options = options();
        options.add(option);
        prefs().edit().putStringSet("options", options).apply();
    }

    /**
     * Removing an option that is not there writes the set back unchanged.
     */
    public void removeOption(String option) {
        Set<String> options = options();
        options.remove(option);
        prefs().edit().putStringSet("options", options).apply();
    }
}
