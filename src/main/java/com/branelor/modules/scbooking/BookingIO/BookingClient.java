/*
 * Holds one client record read from a JSON object and converts it back to a JSON string or to and
 * from an Android Parcel. The JSON constructor and toJson use the same five keys. The private
 * parcel constructor must read the fields in exactly the order writeToParcel writes them, and
 * CREATOR is the hook the platform calls to rebuild instances from a parcel.
 */
package com.branelor.modules.scbooking.BookingIO;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingClient implements Parcelable {
    public int id;
    public String name;
    public String email;
    public String deviceId;
    public String phone;

    /**
     * Each getter throws JSONException when its key is missing or has the wrong type, so a client
     * cannot be built from a partial object.
     */
    public BookingClient(JSONObject client) throws JSONException {
        id = client.getInt("id");
        name = client.getString("name");
        email = client.getString("email");
        deviceId = client.getString("device_id");
        phone = client.getString("phone");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keys mirror the JSON constructor, so new BookingClient(new JSONObject(c.toJson())) yields
     * the same five values.
     */
    public String toJson() throws JSONException {
        JSONObject client = new JSONObject();
        client.put("id", id);
        client.put("name", name);
        client.put("email", email);
        client.put("device_id", deviceId);
        client.put("phone", phone);
        return client.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(email);
        parcel.writeString(deviceId);
        parcel.writeString(phone);
    }

    /**
     * Reads id, name, email, deviceId, phone in writeToParcel's order; swapping two string reads
     * would silently exchange those fields.
     */
    private BookingClient(Parcel parcel) {
        id = parcel.readInt();
        name = parcel.readString();
        email = parcel.readString();
        deviceId = parcel.readString();
        phone = parcel.readString();
    }

    public static final Creator<BookingClient> CREATOR = new Creator<BookingClient>() {
        @Override
        public BookingClient createFromParcel(Parcel parcel) {
            return new BookingClient(parcel);
        }

        @Override
        public BookingClient[] newArray(int i) {
            return new BookingClient[i];
        }
    };
}
