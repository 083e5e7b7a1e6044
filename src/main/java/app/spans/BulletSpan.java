/*
 * Draws a bullet glyph inside a fixed 80-pixel leading margin, only on the line where the span
 * begins.
 */
package app.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;

public class BulletSpan implements ListMarginSpan {

    @Override
    public int getLeadingMargin(boolean first) {
        return 80;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                  int top, int baseline, int bottom,
                                  CharSequence text, int start, int end,
                                  boolean first, Layout layout) {

        // Drawing only when the span starts at this line's start leaves the wrapped lines of the
        // same item unmarked.
        if (((Spanned) text).getSpanStart(this) == start) {

            // The paint style is saved and restored so the shared paint is not left in fill mode
            // for later text.
            Paint.Style style = p.getStyle();
            p.setStyle(Paint.Style.FILL);
            c.drawText("•", x + dir + 30, baseline, p);
            p.setStyle(style);
        }
    }
}
