/*
 * Describes one bookable service: ids, texts, a photo path, minimum and maximum time, an integer
 * price with a currency code, padding before and after, and a deletion flag. It is parsed from
 * JSON and can be parceled. Both constructors are package-private, so code outside this package
 * gets instances from BookingServiceList, BookingEntryWrapper or CREATOR.
 */
package com.branelor.modules.scbooking.BookingIO;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingService implements Parcelable {
    public int id;
    public int scheduleId;
    public String title;
    public String description;
    public String photo;
    public int minTime;
    public int maxTime;
    public String currency;
    public int price;
    public int beforePadding;
    public int afterPadding;
    /**
     * Boxed, but both constructors set it to a non-null value; writeToParcel unboxes it.
     */
    public Boolean isDeleted;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the parcel layout and must match writeToParcel; the JSON constructor's
     * different order does not matter.
     */
    BookingService(Parcel parcel) {
        id = parcel.readInt();
        scheduleId = parcel.readInt();
        title = parcel.readString();
        description = parcel.readString();
        photo = parcel.readString();
        minTime = parcel.readInt();
        maxTime = parcel.readInt();
        currency = parcel.readString();
        price = parcel.readInt();
        beforePadding = parcel.readInt();
        afterPadding = parcel.readInt();
        // The writer stores only 1 or 0, so comparing with 1 gives the same result as the nonzero
        // test used in BookingEntry.
        isDeleted = parcel.readByte() == 1;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(scheduleId);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(photo);
        parcel.writeInt(minTime);
        parcel.writeInt(maxTime);
        parcel.writeString(currency);
        parcel.writeInt(price);
        parcel.writeInt(beforePadding);
        parcel.writeInt(afterPadding);
        parcel.writeByte((byte)(isDeleted ? 1:0));
    }

    /**
     * All twelve keys are required; price and the time and padding values must be JSON integers
     * for getInt to succeed.
     */
    BookingService(JSONObject service) throws JSONException {
        id = service.getInt("id");
        title = service.getString("title");
        photo = service.getString("photo");
        description = service.getString("description");
        price = service.getInt("price");
        currency = service.getString("currency");
        scheduleId = service.getInt("schedule_id");
        minTime = service.getInt("min_time");
        maxTime = service.getInt("max_time");
        beforePadding = service.getInt("before_padding");
        afterPadding = service.getInt("after_padding");
        isDeleted = service.getBoolean("is_deleted");
    }


    public static final Creator<BookingService> CREATOR = new Creator<BookingService>() {
        @Override
        public BookingService createFromParcel(Parcel parcel) {
            return new BookingService(parcel);
        }

        @Override
        public BookingService[] newArray(int i) {
            return new BookingService[i];
        }
    };
}
