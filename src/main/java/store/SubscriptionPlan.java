package store;

import org.json.JSONObject;

/** A subscription plan of the app's config: its title, subtitle and optional note. */
public class SubscriptionPlan {
    private final String title;
    private final String subtitle;
    private final String note;

    public SubscriptionPlan(JSONObject json) {
        // A missing title or subtitle becomes an empty string; a missing note stays null.
        title = json.optString("title");
        subtitle = json.optString("subtitle");
        note = json.optString("note", null);
    }

    public String getTitle() { return title; }
    public String getSubtitle() { return subtitle; }
    public String getNote() { return note; }
}
