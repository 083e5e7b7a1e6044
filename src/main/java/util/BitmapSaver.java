package util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes a bitmap to a file. */
public class BitmapSaver {
    private BitmapSaver() {}

    /** Whether the bitmap was written to the path in that format. */
    public static boolean save(Bitmap bitmap, Bitmap.CompressFormat format, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            // Quality 90 applies to lossy formats; PNG ignores it. A failing close also returns
            // false.
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            Log.e("BitmapSaver", "cannot save " + path, e);
            return false;
        }
    }
}
