/*
 * Holds the view ids that module code passes to findViewById. They are grouped as native ad parts,
 * the PDF view, the plan, selection and transaction rows, the media viewer controls and the camera
 * cover's screens. A lookup returns null when the inflated layout lacks the id, so each id must
 * exist in the layout that the matching code inflates.
 */
package app;

import com.branelor.R;

/** Resource ids of the app's modules, in the style of app.pdfviewer.LayoutRes; each module adds its own. */
public class ViewIds {
    public static final int nativeAdMainImage = R.id.native_ad_main_image;
    public static final int nativeAdIcon = R.id.native_ad_icon;
    public static final int nativeAdPrivacyIcon = R.id.native_ad_privacy_icon;
    public static final int nativeAdTitle = R.id.native_ad_title;
    public static final int nativeAdText = R.id.native_ad_text;
    public static final int pdf_view = R.id.pdf_view;
    public static final int planTitle = R.id.plan_title;
    public static final int planSubtitle = R.id.plan_subtitle;
    public static final int planContainer = R.id.plan_container;
    public static final int planNote = R.id.plan_note;
    public static final int planCard = R.id.plan_card;
    public static final int annualTab = R.id.annual_tab;
    public static final int monthlyTab = R.id.monthly_tab;
    public static final int planSeekBar = R.id.plan_seek_bar;
    public static final int planBadge = R.id.plan_badge;
    public static final int selectionTitle = R.id.selection_title;
    public static final int selectionIcon = R.id.selection_icon;
    public static final int selectionCard = R.id.selection_card;
    public static final int selectionCheck = R.id.selection_check;
    public static final int transactionCard = R.id.transaction_card;
    public static final int transactionTitle = R.id.transaction_title;
    public static final int transactionAmount = R.id.transaction_amount;
    public static final int transactionDate = R.id.transaction_date;
    // media viewers (app.media)
    public static final int playButton = R.id.media_play;
    public static final int rewindButton = R.id.media_rewind;
    public static final int forwardButton = R.id.media_forward;
    public static final int currentTime = R.id.media_current_time;
    /**
     * duration holds a view id, the id of a view, not a length of time.
     */
    public static final int duration = R.id.media_duration;
    public static final int seekBar = R.id.media_seek;
    public static final int videoView = R.id.media_video;
    // camera cover
    public static final int covers_list = R.id.covers_list;
    public static final int action_button = R.id.action_button;
    public static final int camera_view = R.id.camera_view;
    public static final int cover_pager = R.id.cover_pager;
    public static final int switch_camera_button = R.id.switch_camera_button;
    public static final int gallery_image = R.id.gallery_image;
    public static final int cover_thumbnail = R.id.cover_thumbnail;
    public static final int cover_title = R.id.cover_title;
    public static final int coverImage = R.id.cover_image;
    /**
     * coverPager repeats cover_pager's id, so both names find the same pager view.
     */
    public static final int coverPager = R.id.cover_pager;
    public static final int coverActionsMenuItem = R.id.cover_actions_menu_item;
}
