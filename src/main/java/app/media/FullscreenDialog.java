package app.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * Shows the web address of the URL argument in a FullscreenHost, as a dialog (isDialog) or in place
 * of a page; the content's fullscreen enters and leaves as FullscreenCallback says.
 */
public class FullscreenDialog extends DialogFragment {
    boolean isFullscreen;
    boolean isDialog;
    FullscreenHost fullscreenHost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when the dialog has no arguments; a
        // missing isDialog reads as false.
        isDialog = requireArguments().getBoolean("isDialog");
        fullscreenHost = new FullscreenHost(requireContext());
        new FullscreenCallback(this, fullscreenHost);
        View layout = fullscreenHost.getLayout();
        // Minimum size in pixels: 560 by 315 is 16:9, since 560 × 9 = 315 × 16 = 5040.
        layout.setMinimumWidth(560);
        layout.setMinimumHeight(315);
        fullscreenHost.loadUrl(requireArguments().getString("URL"));
        return layout;
    }
}
