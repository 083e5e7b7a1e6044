package app;

import com.branelor.R;

/** Theme attributes of the app's modules, in the style of app.pdfviewer.LayoutRes; each module adds its own. */
public class AttrIds {
    /**
     * These are attribute ids, not colors; resolve them against a theme to get the color it sets.
     */
    public static final int primaryColor = R.attr.primaryColor;
    public static final int secondaryColor = R.attr.secondaryColor;
    public static final int inactiveTextColor = R.attr.inactiveTextColor;
}
