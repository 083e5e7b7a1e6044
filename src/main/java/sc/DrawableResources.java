package sc;

import com.branelor.R;

/** Drawable ids of the microblog's media picker and post screen. */
public class DrawableResources {
    /**
     * Both fields name the same drawable; changing one does not change the other.
     */
    public static final int PLACEHOLDER = R.drawable.microblog_placeholder;
    public static final int defaultImage = R.drawable.microblog_placeholder;
}
