package app;

import com.branelor.R;

/** Resource ids of the app's modules, in the style of app.pdfviewer.LayoutRes; each module adds its own. */
public class LayoutIds {
    /**
     * Plain int ids, usable wherever an R.layout id is expected, such as LayoutInflater.inflate.
     */
    public static final int listItemNativeAd = R.layout.list_item_native_ad;
    public static final int pdf_reader_list = R.layout.pdf_reader_list;
    public static final int planItem = R.layout.plan_item;
    public static final int selectionItem = R.layout.selection_item;
    public static final int transactionItem = R.layout.transaction_item;
    // media viewers (app.media)
    public static final int audioPlayer = R.layout.media_audio_player;
    public static final int videoPlayer = R.layout.media_video_player;
    // camera cover
    public static final int camera_cover_fragment = R.layout.camera_cover_fragment;
    public static final int camera_cover_activity = R.layout.camera_cover_activity;
    /**
     * Snake-case and camel-case names sit side by side; each stays as the code that uses it refers
     * to it.
     */
    public static final int cover_list_item = R.layout.cover_list_item;
    public static final int coverImageFragment = R.layout.cover_image_fragment;
    public static final int coverViewerFragment = R.layout.cover_viewer_fragment;
}
