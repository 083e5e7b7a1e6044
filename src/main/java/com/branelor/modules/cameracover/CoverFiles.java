package com.branelor.modules.cameracover;

import android.net.Uri;

import com.branelor.App;

import java.io.File;

/** Where the composed photos go, and the URIs of the cover overlays. */
class CoverFiles {

    /** The folder of the saved photos, in the app's files. */
    static final String coversDir = new File(App.getAppContext().getFilesDir(), "covers").getPath();

    private CoverFiles() {}

    /** A path for a new photo in that folder, named after the time, that no file has yet. */
    static String newCoverPath(String dir) {
        long stamp = System.currentTimeMillis();
        File file;
        // Counts up from the current time until the name is free, so two photos taken in the same
        // millisecond still get different names.
        while ((file = new File(dir, "cover_" + stamp + ".jpg")).exists()) {
            stamp++;
        }
        return file.getPath();
    }

    /** The URI of a cover: a name of the app's content, a path or a URL. */
    static String toCoverUri(String cover) {
        String path = App.resolveName(cover);
        return path.contains("://") ? path : Uri.fromFile(new File(path)).toString();
    }
}
