/*
 * Serializable description of one audio item that chooses which image URL and media URI to use.
 * The URIs are transient caches rebuilt on demand, so after deserialization they are recomputed
 * from mediaUrlString, and a local copy found through AppGateway takes precedence over the
 * original URI.
 */
package com.branelor.modules.scaudioplayer;

import android.net.Uri;

import app.AppGateway;

import java.io.File;
import java.io.Serializable;

public class SCAudioPlayerItem implements Serializable {

    private static final long serialVersionUID = 0L;

    public String title;
    public String subTitle;
    public String imageUrl;
    public String itemTitle;
    public String itemImageUrl;
    public String mediaUrlString;
    public String artWork;
    public String error;

    private transient Uri mediaUri;
    private transient Uri localUri;

    public String getAnyImageUrl() {
        if ((imageUrl != null) && (imageUrl.length() > 0))
            return imageUrl;
        return itemImageUrl;
    }

    public Uri getAnyMediaUri() {
        if (getMediaUri() == null)
            updateMediaUri();
        if (getLocalUri() != null)
            return getLocalUri();
        return getMediaUri();
    }

    public Uri getLocalUri() {
        if (localUri == null) {
            localUri = Uri.parse(AppGateway.getInstance().resolveName(mediaUrlString));
            String path = localUri.getPath();
            // A path that does not exist on disk means no local copy; a URI with no path is kept
            // as it is.
            if ((path != null) && !new File(path).exists()) {
                localUri = null;
            }
        }
        return localUri;
    }

    public Uri getMediaUri() {
        if (mediaUri == null) {
            mediaUri = Uri.parse(mediaUrlString);
        }
        return mediaUri;
    }

    public boolean isStream() {
        return mediaUrlString.startsWith("http:") || mediaUrlString.startsWith("https:");
    }

    public void updateMediaUri() {
        // Clearing the cache makes the next getLocalUri call check the disk again.
        localUri = null;
    }
}
