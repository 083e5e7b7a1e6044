package sc;

import android.content.Context;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Files of the microblog: a response body as text, and the folder its captured media go to. */
public class FileUtils {
    private FileUtils() {}

    /** The stream's text (UTF-8); a null stream (a response without a body) is an IllegalArgumentException. */
    public static String streamToString(InputStream in) throws IOException {
        if (in == null) {
            throw new IllegalArgumentException("no stream");
        }
        // The stream is closed here, also when reading fails; callers must not reuse it.
        try (InputStream stream = in) {
            return IOUtils.toString(stream, StandardCharsets.UTF_8);
        }
    }

    /** The app's own folder on external storage, or its internal files folder where there is none. */
    public static String getStorageDirectory(Context context) {
        // Null when shared storage is not available, hence the fallback to internal files.
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getPath();
    }
}
