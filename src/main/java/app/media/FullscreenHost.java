package app.media;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Shows web content in a WebView inside its layout. When the content (a web video) enters
 * fullscreen, its view takes the WebView's place in the layout and the host's listener hears of it,
 * and again when it leaves.
 */
public class FullscreenHost extends WebChromeClient {

    /** Told when the content enters and leaves fullscreen; made on a host, it listens to that host. */
    public abstract class FullscreenListener {
        /**
         * An inner class: building a listener on a host replaces that host's previous listener, so
         * only the newest one is told.
         */
        public FullscreenListener() {
            listener = this;
        }

        public abstract void onFullscreenEnter();

        public abstract void onFullscreenExit();
    }

    private final FrameLayout layout;
    private final WebView webView;
    private FullscreenListener listener;
    private View fullscreenView;
    private CustomViewCallback fullscreenViewCallback;

    public FullscreenHost(Context context) {
        layout = new FrameLayout(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // The host is the WebView's chrome client, so the WebView calls onShowCustomView and
        // onHideCustomView here.
        webView.setWebChromeClient(this);
        layout.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public View getLayout() {
        return layout;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        fullscreenView = view;
        // Kept so that leaving fullscreen can tell the WebView its custom view is gone.
        fullscreenViewCallback = callback;
        // The WebView is hidden, not removed, so its page stays loaded under the fullscreen view.
        webView.setVisibility(View.GONE);
        layout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (listener != null) {
            listener.onFullscreenEnter();
        }
    }

    @Override
    public void onHideCustomView() {
        // An exit with no fullscreen view showing is ignored, so a second exit does nothing.
        if (fullscreenView == null) {
            return;
        }
        layout.removeView(fullscreenView);
        fullscreenView = null;
        webView.setVisibility(View.VISIBLE);
        // The WebView is told after the view has left the layout and the WebView is visible again.
        fullscreenViewCallback.onCustomViewHidden();
        if (listener != null) {
            listener.onFullscreenExit();
        }
    }
}
