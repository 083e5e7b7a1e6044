package app;

import com.branelor.R;

/** Resource ids of the app's modules, in the style of app.pdfviewer.LayoutRes; each module adds its own. */
public class ViewIds {
    public static final int pdf_view = R.id.pdf_view;
}
