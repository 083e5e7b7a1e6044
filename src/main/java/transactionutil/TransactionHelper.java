/*
 * Formats transaction dates and shows a transaction's title, amount and date in a message.
 */
package transactionutil;

import android.app.Activity;

import com.branelor.modules.esignature.utility.Transaction;

import java.text.DateFormat;
import java.util.Date;

import app.StringRes;
import util.MessageHelper;

/** Dates of transactions, and a transaction opened: its title, amount and date in a message. */
public class TransactionHelper {
    private TransactionHelper() {}

    public static String formatDate(Date date) {
        // A null date gives an empty string; otherwise the date uses the default locale's medium
        // style.
        return date == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    public static void openTransaction(Transaction transaction, Activity activity) {
        // The amount is turned into a string and passed to the amountFormat resource; the date
        // goes on a second line of the message.
        String amount = String.format(activity.getString(StringRes.amountFormat), String.valueOf(transaction.getAmount()));
        MessageHelper.showMessage(activity, transaction.getTitle(), amount + "\n" + formatDate(transaction.getDate()));
    }
}
