/*
 * Bundles an entry with its client and service, built from one JSON object that holds nested
 * "entry", "client" and "service" objects. Each part is parceled as a nested Parcelable. When
 * reading, each part's own class loader is passed so the platform can find that class's CREATOR.
 */
package com.branelor.modules.scbooking.BookingIO;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingEntryWrapper implements Parcelable {
    public BookingEntry entry;
    public BookingClient client;
    public BookingService service;

    /**
     * A missing nested object or any missing field inside one throws JSONException, so no wrapper
     * is built with a null part.
     */
    public BookingEntryWrapper(JSONObject entry) throws JSONException {
        this.entry = new BookingEntry(entry.getJSONObject("entry"));
        this.client = new BookingClient(entry.getJSONObject("client"));
        this.service = new BookingService(entry.getJSONObject("service"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeParcelable stores each part's class name ahead of its data, so the constructor
        // below must read entry, client, service in this order.
        parcel.writeParcelable(entry, i);
        parcel.writeParcelable(client, i);
        parcel.writeParcelable(service, i);
    }

    private BookingEntryWrapper(Parcel parcel) {
        entry = parcel.readParcelable(BookingEntry.class.getClassLoader());
        client = parcel.readParcelable(BookingClient.class.getClassLoader());
        service = parcel.readParcelable(BookingService.class.getClassLoader());
    }

    public static final Creator<BookingEntryWrapper> CREATOR = new Creator<BookingEntryWrapper>() {
        @Override
        public BookingEntryWrapper createFromParcel(Parcel parcel) {
            return new BookingEntryWrapper(parcel);
        }

        @Override
        public BookingEntryWrapper[] newArray(int i) {
            return new BookingEntryWrapper[i];
        }
    };
}
