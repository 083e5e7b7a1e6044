package app;

import com.branelor.R;

/** Resource ids of the app's modules, in the style of app.pdfviewer.LayoutRes; each module adds its own. */
public class LayoutIds {
    public static final int listItemNativeAd = R.layout.list_item_native_ad;
    public static final int pdf_reader_list = R.layout.pdf_reader_list;
}
