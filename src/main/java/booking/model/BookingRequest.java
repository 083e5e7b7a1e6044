/*
 * Holds one booking's form data as public fields and turns it into the JSON body that is sent,
 * mapping each field to a snake_case key such as client_id or slot_length.
 */
package booking.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A booking as the form sends it; year is years since 1900, month 1-12, minutes after midnight. */
public class BookingRequest {
    public String name;
    public String phone;
    public String message;
    public String email;
    public String clientId;
    public int year;
    public int month;
    public int day;
    public String serviceId;
    public String deviceId;
    public String timeZone;
    public int minutes;
    public int slotLength;
    public int scheduleId;
    public int duration;

    /**
     * org.json drops a key whose value is put as null, so string fields left unset are missing
     * from the body rather than sent as null.
     */
    public String toJson() {
        try {
            return new JSONObject().put("name", name).put("phone", phone).put("message", message)
                    .put("email", email).put("client_id", clientId).put("year", year).put("month", month)
                    .put("day", day).put("service_id", serviceId).put("device_id", deviceId)
                    .put("time_zone", timeZone).put("minutes", minutes).put("slot_length", slotLength)
                    .put("schedule_id", scheduleId).put("duration", duration).toString();
        } catch (JSONException e) {
            // Only ints and strings go in under literal keys. The checked exception is rethrown
            // unchecked so that callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
