package booking.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A booking's schedule: its id, time zone and slot length in minutes. */
public class Schedule {
    public int id;
    public String timeZoneId;
    public int slotLength;

    /**
     * Throws JSONException if id, time_zone_id or slot_length is missing or has the wrong type.
     */
    public Schedule(JSONObject schedule) throws JSONException {
        id = schedule.getInt("id");
        timeZoneId = schedule.getString("time_zone_id");
        slotLength = schedule.getInt("slot_length");
    }
}
