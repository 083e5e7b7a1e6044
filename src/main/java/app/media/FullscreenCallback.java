/*
 * Switches a FullscreenDialog into and out of full screen when its host reports the change, and
 * records the state in the dialog's isFullscreen flag. In dialog mode it stretches the host layout
 * to the display size and blocks cancelling while in full screen. Otherwise it sets or clears the
 * activity window's full-screen flag.
 */
package app.media;

import android.view.Display;
import android.view.View;
import android.view.WindowManager;

class FullscreenCallback extends FullscreenHost.FullscreenListener {

    final FullscreenDialog dialog;

    FullscreenCallback(FullscreenDialog fullscreenDialog, FullscreenHost fullscreenHost) {
        // FullscreenListener is an inner class of FullscreenHost, so its constructor needs this
        // qualified super call to bind the enclosing host instance.
        fullscreenHost.super();
        dialog = fullscreenDialog;
    }

    @Override
    public void onFullscreenEnter() {
        dialog.isFullscreen = true;
        if (dialog.isDialog) {
            dialog.setCancelable(false);
            Display display = dialog.getActivity().getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            View layout = dialog.fullscreenHost.getLayout();
            layout.setMinimumWidth(width);
            layout.setMinimumHeight(height);
            return;
        }
        dialog.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onFullscreenExit() {
        dialog.isFullscreen = false;
        if (dialog.isDialog) {
            View layout = dialog.fullscreenHost.getLayout();
            layout.setMinimumWidth(560);
            layout.setMinimumHeight(315);
            dialog.setCancelable(true);
            return;
        }
        dialog.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
