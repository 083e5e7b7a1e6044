package booking.core;

/** The booking module's drawables. */
public final class DrawableIds {
    /**
     * Holds constants only; the private constructor stops instances.
     */
    private DrawableIds() {}

    /**
     * Unimported R resolves to booking.core.R, the R of this package.
     */
    public static final int icon = R.drawable.scbk__icon;
}
