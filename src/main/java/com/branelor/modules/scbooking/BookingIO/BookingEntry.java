/*
 * Holds one booking entry parsed from JSON and passed between Android components as a Parcel. It
 * has no JSON output. The parcel layout is eleven fields in a fixed order, with the two booleans
 * stored as single bytes. The private parcel constructor reads them back in that same order.
 */
package com.branelor.modules.scbooking.BookingIO;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingEntry implements Parcelable{
    public int id;
    public int scheduleId;
    public boolean blocked;
    public int type;
    public int serviceId;
    public int clientId;
    public boolean cancelled;
    public String clientNotes;
    public String startDate;
    public String stopDate;
    public String alterTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(scheduleId);
        // Booleans travel as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        parcel.writeByte((byte) (blocked ? 1 : 0));
        parcel.writeInt(type);
        parcel.writeInt(serviceId);
        parcel.writeInt(clientId);
        parcel.writeByte((byte) (cancelled ? 1 : 0));
        parcel.writeString(clientNotes);
        parcel.writeString(startDate);
        parcel.writeString(stopDate);
        parcel.writeString(alterTime);
    }

    /**
     * Every key is required, and several JSON names differ from the field names, for example
     * is_blocked to blocked and alter_time to alterTime. The date values are kept as the raw
     * strings from the server and are not parsed here.
     */
    public BookingEntry(JSONObject entry) throws JSONException {
        id = entry.getInt("id");
        scheduleId = entry.getInt("schedule_id");
        blocked = entry.getBoolean("is_blocked");
        type = entry.getInt("type");
        serviceId = entry.getInt("service_id");
        clientId = entry.getInt("client_id");
        cancelled = entry.getBoolean("is_cancelled");
        clientNotes = entry.getString("client_notes");
        startDate = entry.getString("start_date");
        stopDate = entry.getString("stop_date");
        alterTime = entry.getString("alter_time");
    }

    /**
     * Must mirror writeToParcel exactly: four ints, a byte, an int, a byte, then four strings. Any
     * change on one side has to be made on the other.
     */
    private BookingEntry(Parcel parcel) {
        id = parcel.readInt();
        scheduleId = parcel.readInt();
        blocked = parcel.readByte() != 0;
        type = parcel.readInt();
        serviceId = parcel.readInt();
        clientId = parcel.readInt();
        cancelled = parcel.readByte() != 0;
        clientNotes = parcel.readString();
        startDate = parcel.readString();
        stopDate = parcel.readString();
        alterTime = parcel.readString();
    }

    public static final Creator<BookingEntry> CREATOR = new Creator<BookingEntry>() {
        @Override
        public BookingEntry createFromParcel(Parcel parcel) {
            return new BookingEntry(parcel);
        }

        @Override
        public BookingEntry[] newArray(int i) {
            return new BookingEntry[i];
        }
    };
}
