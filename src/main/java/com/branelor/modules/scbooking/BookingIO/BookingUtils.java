/*
 * Static helpers shared by the booking screens. It holds date formats and server base addresses,
 * built once from AppGateway when the class loads. It also maps month indexes, formats currency
 * and checks connectivity. It loads images, preferring a bundled drawable over a download, and
 * turns an ISO timestamp into an HH:mm string.
 */
package com.branelor.modules.scbooking.BookingIO;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import app.AppGateway;

import com.bumptech.glide.Glide;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;
import java.util.TimeZone;

public abstract class BookingUtils {
    /**
     * Shared single instance: formatTime sets its time zone on every call, so any other user sees
     * whichever zone was set last.
     */
    public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    public static final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMMM yyyy");

    /**
     * Read from AppGateway once at class initialisation; later changes in AppGateway do not affect
     * these addresses.
     */
    private static final String baseHost = "http://" + AppGateway.getInstance().getLocale();
    private static final String appBaseUrl = baseHost + "/" + AppGateway.getInstance().getDeviceId() + "/";

    private static final int[] monthNumbers = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    final static String bookingIoUrl = baseHost + "/bookingio.ashx";

    /**
     * Maps a zero-based index to a month number, e.g. 0 gives 1 and 11 gives 12; any index outside
     * 0 to 11 throws ArrayIndexOutOfBoundsException.
     */
    public static int getMonth(int number) {
        return monthNumbers[number];
    }

    /**
     * amount is formatted as whole currency units in the default locale, so "USD" and 25 give
     * "$25.00" under a US locale; an unknown code makes Currency.getInstance throw
     * IllegalArgumentException.
     */
    public static String formatCurrency(String currencyId, int amount) {
        Currency currency = Currency.getInstance(currencyId);
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(currency);
        return format.format(amount);
    }

    /**
     * The argument must be a ConnectivityManager, otherwise the cast throws ClassCastException; no
     * active network counts as disconnected.
     */
    public static boolean isNetworkConnected(Object connectivitySystemService) {
        ConnectivityManager cm = (ConnectivityManager) connectivitySystemService;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The lookup key is the text after the last slash, e.g. "/img/photo.png" gives "photo.png";
     * with no slash, lastIndexOf returns -1 and the whole url is used.
     */
    public static void loadImage(ImageView imageView, String url, Context context) {
        int slashIndex = url.lastIndexOf('/');
        String imageName = url.substring(slashIndex + 1);
        Drawable image = AppGateway.getInstance().getDrawable(imageName);

        if (image == null) {
            // Only when no local drawable exists is the URL rewritten: "/myapp" paths go under the
            // device-specific base and "/js" paths are prefixed with the host. Any other URL is
            // loaded as given.
            if (url.contains("/myapp"))
                url = appBaseUrl + imageName;
            else if (url.contains("/js"))
                url = baseHost + url;
            Glide.with(context).load(url).into(imageView);
        } else
            imageView.setImageDrawable(image);
    }

    /**
     * The timestamp is parsed as local time in the named zone, then shifted by that zone's raw
     * offset before the hour and minute are read in the same zone. The net result is the input
     * clock time plus the raw offset: for a zone at +2 hours, a time part of 10:00:00 yields
     * "12:00".
     */
    public static String formatTime(String isoDateStr, String timeZoneName) throws ParseException {
        Calendar calendar = Calendar.getInstance();

        isoDateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneName));
        calendar.setTime(isoDateFormat.parse(isoDateStr));

        long timeMillis = calendar.getTime().getTime();
        long convertedTimeMillis = timeMillis + TimeZone.getTimeZone(timeZoneName).getRawOffset();
        calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneName));
        calendar.setTimeInMillis(convertedTimeMillis);

        return String.format(Locale.US, "%1$02d:%2$02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }
}
