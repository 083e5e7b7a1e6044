/*
 * Draws a list marker inside a fixed 80-pixel margin on the span's first line: the number followed
 * by a period, or a bullet when the number is -1.
 */
package app.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;

public class NumberedSpan implements ListMarginSpan {

    /**
     * A value of -1 selects a bullet instead of a number.
     */
    private int number;

    public NumberedSpan(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return 80;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                  int top, int baseline, int bottom,
                                  CharSequence text, int start, int end,
                                  boolean first, Layout layout) {
        // Only the line where the span starts gets a marker, so wrapped lines stay blank.
        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style style = p.getStyle();
            p.setStyle(Paint.Style.FILL);
            if (number != -1) {
                // For example, number 3 draws "3." at x plus dir plus 30. The bullet case draws at
                // x plus dir, without that offset.
                c.drawText(number + ".", x + dir + 30, baseline, p);
            } else {
                c.drawText("•", x + dir, baseline, p);
            }
            p.setStyle(style);
        }
    }
}
