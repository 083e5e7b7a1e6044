package app.spans;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Each span keeps its own typeface and name, so spans of different fonts can share a text.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;
    public final String fontName;

    public TypefaceSpan(Typeface typeface, String name) {
        this.typeface = typeface;
        fontName = name;
    }

    /**
     * A null typeface leaves the paint's current font in place.
     */
    private void applyTypeface(Paint p) {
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
