/*
 * Collects the booking module's string resource ids as constants named without the module's scbk__
 * prefix. The private constructor keeps the class from being instantiated. These constants cover
 * labels, dialog texts, booking outcomes, time zone notes and error messages.
 */
package booking.core;

/** The booking module's strings. */
public final class StringIds {
    private StringIds() {}

    public static final int free = R.string.scbk__free;
    public static final int service_details_title = R.string.scbk__service_details_title;
    public static final int booking_details_title = R.string.scbk__booking_details_title;
    public static final int delete_booking_title = R.string.scbk__delete_booking_title;
    public static final int delete_booking_message = R.string.scbk__delete_booking_message;
    public static final int confirm = R.string.scbk__confirm;
    public static final int cancel = R.string.scbk__cancel;
    public static final int fill_required_fields = R.string.scbk__fill_required_fields;
    public static final int missing_fields_title = R.string.scbk__missing_fields_title;
    public static final int ok = R.string.scbk__ok;
    public static final int invalid_time = R.string.scbk__invalid_time;
    public static final int booking_exists = R.string.scbk__booking_exists;
    public static final int booking_in_past = R.string.scbk__booking_in_past;
    public static final int booking_success = R.string.scbk__booking_success;
    public static final int request_error = R.string.scbk__request_error;
    public static final int schedule_time_zone = R.string.scbk__schedule_time_zone;
    public static final int local_time_zone = R.string.scbk__local_time_zone;
    /**
     * BookingFragment uses the same parse_error and connection_error resources directly through R.
     */
    public static final int parse_error = R.string.scbk__parse_error;
    public static final int connection_error = R.string.scbk__connection_error;
    public static final int no_services = R.string.scbk__no_services;
    /**
     * Empty-state texts, alongside the scbk__no_bookings string that BookingFragment shows when a
     * device has no bookings.
     */
    public static final int no_slots = R.string.scbk__no_slots;
}
