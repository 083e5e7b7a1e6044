package sc;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** Content URIs for the microblog's files, served by its file provider (declared in the manifest). */
public class ContentUriUtils {
    private ContentUriUtils() {}

    /** A content:// URI of the file that another app (the camera) may write. */
    public static Uri getContentUri(File file, Context context) {
        // The authority must match the provider's in the manifest, and the file must lie under its
        // declared paths, else IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".microblog.fileprovider", file);
    }
}
