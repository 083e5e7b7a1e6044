package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.branelor.App;

import java.io.File;

/** File names and paths of files and URIs. */
public class FileUriHelper {
    private FileUriHelper() {}

    /** The last part of a path or URI: "a/b/guide.pdf" gives "guide.pdf". */
    public static String fileNameOf(String path) {
        // Without a '/', lastIndexOf gives -1 and the whole string comes back; a trailing '/'
        // gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A file name without its extension: "guide.pdf" gives "guide". */
    public static String titleOf(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // Requiring dot > 0 keeps a name that starts with its only dot whole: ".nomedia" stays
        // ".nomedia".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** The file name without extension of a URI: "https://host/pages/about.html?x=1" gives "about". */
    public static String extractFileNameFrom(String uri) {
        // getPath leaves out the scheme, host, query and fragment, so "?x=1" never reaches the
        // name; a URI without a path gives "".
        String path = Uri.parse(uri).getPath();
        return path == null ? "" : titleOf(fileNameOf(path));
    }

    /** The local file path of a file or media-store URI, or null. */
    public static String getPath(Context context, Uri uri) {
        // A file URI holds the path itself. Any other URI is asked for the DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException where the provider has no
                // DATA column; it is caught below and the result is null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (IllegalArgumentException e) {
            // no such column for this provider
        }
        return null;
    }

    /** A content URI of the file, from the app's FileProvider (declared in the manifest), to hand to other apps. */
    public static Uri getUri(File file) {
        Context context = App.getAppContext();
        // The authority must equal the provider's in the manifest; getUriForFile throws
        // IllegalArgumentException for a file outside its configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
