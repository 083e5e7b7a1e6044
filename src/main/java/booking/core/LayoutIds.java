/*
 * Names the booking module's layouts for its service-details, booking-details and booking screens
 * as constants over their R ids. The private constructor keeps the class from being instantiated.
 */
package booking.core;

/** The booking module's layouts. */
public final class LayoutIds {
    private LayoutIds() {}

    public static final int activity_service_details = R.layout.scbk__service_details;
    public static final int activity_booking_details = R.layout.scbk__booking_details;
    public static final int activity_book = R.layout.scbk__book;
}
