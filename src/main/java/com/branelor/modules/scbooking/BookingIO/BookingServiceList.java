/*
 * Parses a JSON array of service objects into BookingService instances and offers indexed access,
 * a count and an array of titles. Because the storage is static, building a new list also changes
 * what earlier instances return.
 */
package com.branelor.modules.scbooking.BookingIO;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

public class BookingServiceList {
    // Shared by all instances; each new list replaces the previous content
    private final static LinkedList<BookingService> services = new LinkedList<BookingService>();

    public BookingServiceList(String jsonArrayStr) throws JSONException {
        this(new JSONArray(jsonArrayStr));
    }

    public BookingServiceList(JSONArray jsonArray) throws JSONException {
        if (services.size() > 0)
            services.clear();

        // If any element fails to parse, JSONException propagates after the list has been cleared
        // and partly refilled, leaving only the services before the bad element.
        for (int i = 0; i < jsonArray.length(); i++)
            services.add(new BookingService(jsonArray.getJSONObject(i)));
    }

    /**
     * index must be between 0 and getCount() - 1, otherwise LinkedList throws
     * IndexOutOfBoundsException.
     */
    public BookingService getService(int index) {
        return services.get(index);
    }

    public String[] getTitles() {
        String[] titles = new String[services.size()];
        for (int i = 0; i < services.size(); i++)
            titles[i] = services.get(i).title;
        return titles;
    }

    public int getCount() {
        return services.size();
    }
}
