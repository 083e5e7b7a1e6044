package app.spans;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * The typeface and name are static, so creating any instance changes the font of every existing
 * TypefaceSpan.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private static Typeface typeface;
    public static String fontName;

    public TypefaceSpan(Typeface typeface, String name) {
        TypefaceSpan.typeface = typeface;
        fontName = name;
    }

    /**
     * A null typeface leaves the paint's current font in place.
     */
    private static void applyTypeface(Paint p) {
        if (typeface != null) {
            p.setTypeface(typeface);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Applied while measuring as well as drawing, so text widths match the rendered font.
        applyTypeface(paint);
    }
}
