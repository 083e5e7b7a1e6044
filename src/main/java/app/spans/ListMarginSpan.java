/*
 * Shared type for the bullet and numbered list spans, adding nothing to LeadingMarginSpan.
 */
package app.spans;

import android.text.style.LeadingMarginSpan;

public interface ListMarginSpan extends LeadingMarginSpan {
}
