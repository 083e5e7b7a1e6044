// Stand-in for the PDFTron SDK (a renderer, not served): the one utility the viewer calls.
package com.pdftron.pdf.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {
    private Utils() {}

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager manager = context == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
