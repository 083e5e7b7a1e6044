/*
 * Lists, as constants, the view ids that the booking module's screens look up. The ids fall into
 * three prefix groups, service_, details_ and book_, which share their stems with the three
 * layouts in LayoutIds. The private constructor keeps the class from being instantiated.
 */
package booking.core;

/** The views that the booking module's activities look up. */
public final class ViewIds {
    private ViewIds() {}

    /**
     * The service_ group: progress, description, name, image, content and price views.
     */
    public static final int service_progress = R.id.scbk__service_progress;
    public static final int service_description = R.id.scbk__service_description;
    public static final int service_name = R.id.scbk__service_name;
    public static final int service_image = R.id.scbk__service_image;
    public static final int service_content = R.id.scbk__service_content;
    public static final int service_price = R.id.scbk__service_price;

    /**
     * The details_ group, which adds a delete view to the same kinds of fields.
     */
    public static final int details_content = R.id.scbk__details_content;
    public static final int details_time = R.id.scbk__details_time;
    public static final int details_description = R.id.scbk__details_description;
    public static final int details_image = R.id.scbk__details_image;
    public static final int details_name = R.id.scbk__details_name;
    public static final int details_progress = R.id.scbk__details_progress;
    public static final int details_delete = R.id.scbk__details_delete;

    /**
     * The book_ group: the form's input fields, its submit and progress views, and the error and
     * time zone warning areas.
     */
    public static final int book_form = R.id.scbk__book_form;
    public static final int book_root = R.id.scbk__book_root;
    public static final int book_name = R.id.scbk__book_name;
    public static final int book_phone = R.id.scbk__book_phone;
    public static final int book_email = R.id.scbk__book_email;
    public static final int book_time = R.id.scbk__book_time;
    public static final int book_service = R.id.scbk__book_service;
    public static final int book_message = R.id.scbk__book_message;
    public static final int book_submit = R.id.scbk__book_submit;
    public static final int book_progress = R.id.scbk__book_progress;
    public static final int book_error_layout = R.id.scbk__book_error_layout;
    public static final int book_error_text = R.id.scbk__book_error_text;
    public static final int book_time_zone_warning = R.id.scbk__book_time_zone_warning;
    public static final int book_time_zone_text = R.id.scbk__book_time_zone_text;
}
