/*
 * Keeps an indentation level and turns it into a leading margin of level times a fixed step, which
 * the constructor sets to 30 dp in pixels. indent, outdent and setLevel each recompute the margin
 * right away.
 */
package app.spans;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import util.DisplayUtils;

/*
 * Indent Span class.
 */
public class IndentSpan implements LeadingMarginSpan {

    /**
     * The default of 30 is replaced in the constructor by 30 dp converted to pixels.
     */
    private int indentWidth = 30;
    private int level = 0;
    private int margin = 30;

    public IndentSpan(Context context) {
        this.indentWidth = DisplayUtils.dpToPx(context, 30);
    }

    /**
     * The level never drops below 0; outdenting at level 0 leaves both the level and the margin at
     * 0.
     */
    public int outdent() {
        level--;
        if (level < 0) {
            level = 0;
        }
        margin = indentWidth * level;
        return level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * No upper bound; with a 60-pixel step, level 2 gives a margin of 120.
     */
    public int indent() {
        level++;
        margin = indentWidth * level;
        return level;
    }

    /**
     * Takes the level as given, without the clamp at 0 that outdent applies.
     */
    public void setLevel(int level) {
        this.level = level;
        margin = indentWidth * level;
    }

    @Override
    public int getLeadingMargin(boolean firstLine) {
        return margin;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir,
                                  int top, int baseline, int bottom,
                                  CharSequence text, int start, int end,
                                  boolean first, Layout layout) {
        // Draw a zero-width space at the indented position.
        canvas.drawText("\u200B", x + dir + margin, baseline, paint);
    }
}
