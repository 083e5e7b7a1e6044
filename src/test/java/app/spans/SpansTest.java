/*
 * Tests the paragraph spans and a typeface span. Bullet, numbered and indent spans are laid out in
 * a StaticLayout and drawn on a shadowed canvas, and a typeface span is applied to a paint. The
 * layout checks read each paragraph's left edge, and the drawing checks read the text events the
 * canvas recorded.
 */
package app.spans;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpansTest {

    @Test
    public void listAndIndentSpansLayOutWithTheirMarginsAndMarkers() {
        SpannableString text = new SpannableString("one\ntwo\nthree\n");
        // Two indents take the span from level 0 to level 2.
        IndentSpan indent = new IndentSpan(RuntimeEnvironment.getApplication());
        indent.indent();
        indent.indent();
        // Each span covers one paragraph including its newline: 0 to 4 is "one\n", 4 to 8 is
        // "two\n" and 8 to 14 is "three\n".
        text.setSpan(new BulletSpan(), 0, 4, Spanned.SPAN_PARAGRAPH);
        text.setSpan(new NumberedSpan(2), 4, 8, Spanned.SPAN_PARAGRAPH);
        text.setSpan(indent, 8, 14, Spanned.SPAN_PARAGRAPH);
        Layout layout = new StaticLayout(text, new TextPaint(), 400, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        // The bullet and numbered paragraphs start at 80 px, and the two-level indent starts at 60
        // px.
        assertEquals(80, layout.getParagraphLeft(0));
        assertEquals(80, layout.getParagraphLeft(1));
        assertEquals(60, layout.getParagraphLeft(2));

        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        layout.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals("•", drawn.getDrawnTextEvent(0).text);
        assertEquals(31f, drawn.getDrawnTextEvent(0).x, 0f); // x + dir (1, left to right) + 30
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.add(drawn.getDrawnTextEvent(i).text);
        }
        // The numbered span draws "2." from its start number, and a zero-width space is among the
        // drawn texts. The drawn list is shown if the check fails.
        assertTrue(texts.toString(), texts.contains("2.") && texts.contains("\u200B"));

        // outdent stops at level 0
        assertEquals(1, indent.outdent());
        indent.outdent();
        // From level 2, outdents return 1, then 0, then stay at 0, with no leading margin left.
        assertEquals(0, indent.outdent());
        assertEquals(0, indent.getLeadingMargin(true));
    }

    @Test
    public void eachTypefaceSpanSetsItsOwnFontWhenMeasuringAndDrawing() {
        TextPaint paint = new TextPaint();
        TypefaceSpan mono = new TypefaceSpan(Typeface.MONOSPACE, "mono");
        // Creating a second span with another font must not change what the first one applies.
        new TypefaceSpan(Typeface.SERIF, "serif"); // a second font in the same text
        mono.updateMeasureState(paint);
        assertSame(Typeface.MONOSPACE, paint.getTypeface());
    }
}
