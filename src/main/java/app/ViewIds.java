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
}
