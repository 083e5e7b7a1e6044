package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Bitmap helpers: scaled decoding, scaling and a box blur. */
public class BitmapUtils {
    private BitmapUtils() {}

    /** Decodes the image file sampled down towards size and scaled to size by size; null when it cannot be decoded. */
    public static Bitmap decodeScaled(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles while the shorter side still reaches size: 4000 by 3000 with size 500 stops at
        // sample 4, about 1000 by 750.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Scaled to a square, so the aspect ratio is not kept.
        return bitmap == null ? null : scale(bitmap, size, size, true);
    }

    /** The bitmap scaled to width by height (at least one pixel each way). */
    public static Bitmap scale(Bitmap bitmap, int width, int height, boolean filter) {
        // A size of 0 or less becomes 1, since createScaledBitmap rejects it.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), filter);
    }

    /** A copy of the bitmap blurred by a box of radius pixels, across then down. */
    public static Bitmap blur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        pixels = boxBlur(pixels, width, height, radius, 1, width);
        pixels = boxBlur(pixels, height, width, radius, width, 1);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    // averages each pixel with its neighbours along lines of length pixels (step apart), lines apart
    private static int[] boxBlur(int[] in, int length, int lines, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Near the edges fewer pixels count: radius 2 at i 0 averages three.
                for (int j = Math.max(0, i - radius); j <= Math.min(length - 1, i + radius); j++, n++) {
                    int c = in[line * lineStep + j * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                // Integer division rounds each channel down; alpha is averaged too.
                out[line * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
