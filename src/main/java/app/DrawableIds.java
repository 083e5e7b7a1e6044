/*
 * Gathers drawable resource ids as constants, so module code refers to R.drawable entries through
 * this class and a renamed or removed drawable breaks the build here. The twelve option icons run
 * from first to twelfth. The rest serve selected rows, the media viewers' play and pause buttons,
 * and the camera cover's capture button.
 */
package app;

import com.branelor.R;

/** Resource ids of the app's modules, in the style of app.pdfviewer.LayoutRes; each module adds its own. */
public class DrawableIds {
    public static final int firstOptionIcon = R.drawable.option_icon_first;
    public static final int secondOptionIcon = R.drawable.option_icon_second;
    public static final int thirdOptionIcon = R.drawable.option_icon_third;
    public static final int fourthOptionIcon = R.drawable.option_icon_fourth;
    public static final int fifthOptionIcon = R.drawable.option_icon_fifth;
    public static final int sixthOptionIcon = R.drawable.option_icon_sixth;
    public static final int seventhOptionIcon = R.drawable.option_icon_seventh;
    public static final int eighthOptionIcon = R.drawable.option_icon_eighth;
    public static final int ninthOptionIcon = R.drawable.option_icon_ninth;
    public static final int tenthOptionIcon = R.drawable.option_icon_tenth;
    public static final int eleventhOptionIcon = R.drawable.option_icon_eleventh;
    public static final int twelfthOptionIcon = R.drawable.option_icon_twelfth;
    public static final int selectionBackground = R.drawable.selection_background;
    // media viewers (app.media)
    public static final int playIcon = R.drawable.media_play;
    public static final int pauseIcon = R.drawable.media_pause;
    // camera cover
    public static final int capture_icon = R.drawable.capture_icon;
}
