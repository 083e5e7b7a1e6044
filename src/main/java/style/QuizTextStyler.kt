package style

import android.graphics.Color
import android.graphics.Typeface
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

/**
 * Applies the quiz page's styles to its views. A blank colour, font or style, or a size of 0,
 * leaves the view as its layout has it.
 */
object QuizTextStyler {
    private fun color(value: String): Int? =
        try {
            // Parsed after trimming; a string Color cannot read is logged and the view left as it
            // is.
            if (value.isBlank()) null else Color.parseColor(value.trim())
        } catch (e: IllegalArgumentException) {
            Log.w("QuizTextStyler", "not a colour: $value")
            null
        }

    fun applyBackground(view: View, color: String) {
        color(color)?.let { view.setBackgroundColor(it) }
    }

    fun setTextColor(view: TextView, color: String) {
        color(color)?.let { view.setTextColor(it) }
    }

    fun setTextSize(view: TextView, size: Float) {
        // Sizes are in sp, so they follow the user's font scale; 0 or less changes nothing.
        if (size > 0) view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    /** The font of the app's content of that name. */
    fun setFont(view: TextView, font: String) {
        if (font.isBlank()) return
        try {
            // The name is resolved to a path in the app's content; a missing or unreadable file is
            // logged and the font kept.
            view.typeface = Typeface.createFromFile(com.branelor.App.resolveAssetPath(font))
        } catch (e: RuntimeException) {
            Log.w("QuizTextStyler", "no font $font")
        }
    }

    /** "bold", "italic" or "bold_italic". */
    fun applyStyle(view: TextView, style: String) {
        // Any other value, "normal" included, leaves the style unchanged; the current typeface is
        // kept and only its style set.
        when (style.trim().lowercase()) {
            "bold" -> view.setTypeface(view.typeface, Typeface.BOLD)
            "italic" -> view.setTypeface(view.typeface, Typeface.ITALIC)
            "bold_italic" -> view.setTypeface(view.typeface, Typeface.BOLD_ITALIC)
        }
    }

    /** The typed text and the line under it in the colour. */
    fun styleEditText(view: EditText, color: String) {
        color(color)?.let {
            view.setTextColor(it)
            view.setHintTextColor(it)
            // The tint colours the line under the text.
            view.backgroundTintList = android.content.res.ColorStateList.valueOf(it)
        }
    }

    /** The button's word in the colour. */
    fun styleButton(view: Button, color: String) {
        setTextColor(view, color)
    }
}
