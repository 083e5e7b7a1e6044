package booking.model;

import org.json.JSONArray;
import org.json.JSONException;

/** A schedule's opening rules: each from start to stop, in minutes after midnight. */
public class RuleList {
    private final JSONArray rules;

    public RuleList(JSONArray rules) {
        this.rules = rules;
    }

    public Rule getRule(int index) throws JSONException {
        // Builds a new Rule on each call. A missing index or key throws JSONException. For
        // example, start 540 and stop 1020 mean 9:00 to 17:00.
        return new Rule(rules.getJSONObject(index).getInt("start"), rules.getJSONObject(index).getInt("stop"));
    }

    public static class Rule {
        public final int start;
        public final int stop;

        Rule(int start, int stop) {
            this.start = start;
            this.stop = stop;
        }
    }
}
