/*
 * Builds request URLs for the booking endpoint. Each Action maps to a fixed base URL carrying an
 * action query parameter. Callers either append formatted text with arguments or pass a parameter
 * map, and the token parameter is always appended last. getFormattedUrl and getUrl share the same
 * Action-to-URL mapping.
 */
package com.branelor.modules.scbooking.BookingIO;

import java.util.HashMap;

public abstract class ServiceUrls {
    /**
     * Appended as the token query parameter to every URL this class builds.
     */
    private static final String token = "YOUR_BOOKING_TOKEN";
    private static final String servicesUrl = BookingUtils.bookingIoUrl + "?action=get_services";
    private static final String entriesUrl = BookingUtils.bookingIoUrl + "?action=get_entries_a";
    private static final String slotsUrl = BookingUtils.bookingIoUrl + "?action=get_av_slots";
    private static final String rawDataUrl = BookingUtils.bookingIoUrl + "?action=raw_data";
    private static final String clientUrl = BookingUtils.bookingIoUrl + "?action=get_client";
    private static final String updateClientUrl = BookingUtils.bookingIoUrl + "?action=update_client";
    private static final String bookUrl = BookingUtils.bookingIoUrl + "?action=book";
    private static final String deleteBookingUrl = BookingUtils.bookingIoUrl + "?action=delete_b";

    public enum Action {
        GET_SERVICES,
        GET_ENTRIES_FOR_DEVICE,
        GET_AVAILABLE_SLOTS,
        GET_RAW_DATA,
        GET_CLIENT_FOR_DEVICE,
        UPDATE_CLIENT,
        BOOK,
        DELETE_BOOKING,
    }

    /**
     * additionalUrl is a format pattern joined to the base before formatting. For example,
     * "&booking_id=%s" with argument 42 gives "...?action=book&booking_id=42&token=...".
     */
    private static String buildUrl(String url, String additionalUrl, Object... args) {
        return appendToken(String.format(url.concat(additionalUrl), args));
    }

    /**
     * Keys and values are inserted through %s without URL encoding, and their order follows
     * HashMap iteration, not insertion. {booking_id=7} on the services URL gives
     * "...?action=get_services&booking_id=7&token=...".
     */
    private static String appendParams(String url, HashMap params) {
        for (Object key : params.keySet())
            url = url.concat(String.format("&%s=%s", key, params.get(key)));
        return appendToken(url);
    }

    /**
     * Starts with '&' because every base URL here already contains "?action=...".
     */
    private static String appendToken(String url) {
        return url.concat("&token=".concat(token));
    }

    /**
     * All eight Action values have a case; the default empty string applies only to a value not
     * listed.
     */
    public static String getFormattedUrl(Action action, String additionalUrl, Object... args) {
        switch (action) {
            case BOOK:
                return buildUrl(bookUrl, additionalUrl, args);
            case GET_SERVICES:
                return buildUrl(servicesUrl, additionalUrl, args);
            case GET_ENTRIES_FOR_DEVICE:
                return buildUrl(entriesUrl, additionalUrl, args);
            case GET_AVAILABLE_SLOTS:
                return buildUrl(slotsUrl, additionalUrl, args);
            case GET_RAW_DATA:
                return buildUrl(rawDataUrl, additionalUrl, args);
            case UPDATE_CLIENT:
                return buildUrl(updateClientUrl, additionalUrl, args);
            case GET_CLIENT_FOR_DEVICE:
                return buildUrl(clientUrl, additionalUrl, args);
            case DELETE_BOOKING:
                return buildUrl(deleteBookingUrl, additionalUrl, args);
            default:
                return "";
        }
    }

    /**
     * Same mapping as getFormattedUrl, but parameters come from a map; a null map throws
     * NullPointerException in appendParams.
     */
    public static String getUrl(Action action, HashMap paramsMap) {
        switch (action) {
            case GET_SERVICES:
                return appendParams(servicesUrl, paramsMap);
            case BOOK:
                return appendParams(bookUrl, paramsMap);
            case GET_ENTRIES_FOR_DEVICE:
                return appendParams(entriesUrl, paramsMap);
            case GET_AVAILABLE_SLOTS:
                return appendParams(slotsUrl, paramsMap);
            case GET_RAW_DATA:
                return appendParams(rawDataUrl, paramsMap);
            case UPDATE_CLIENT:
                return appendParams(updateClientUrl, paramsMap);
            case GET_CLIENT_FOR_DEVICE:
                return appendParams(clientUrl, paramsMap);
            case DELETE_BOOKING:
                return appendParams(deleteBookingUrl, paramsMap);
            default:
                return "";
        }
    }
}
