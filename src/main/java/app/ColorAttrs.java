package app;

import com.branelor.R;

/** Theme attributes that the app's tints read. */
public class ColorAttrs {
    /**
     * The theme's colorControlActivated, the color AppCompat uses for checked and activated
     * controls.
     */
    public static final int controlTint = R.attr.colorControlActivated;
}
