/*
 * Every value lives in one Bundle, and the parcel carries only that Bundle, so a QuizArgs passes
 * through fragment arguments unchanged. The getters read strings and convert them on each call,
 * falling back to empty text, 0 or 100, so a missing or malformed param never throws.
 */
package com.branelor.modules.quiz.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * The quiz page's values (its config params): the quiz's name, texts, colours ("#RRGGBB", blank for
 * none), sizes (sp, 0 for none), fonts (asset paths), styles ("bold", "italic", "bold_italic"),
 * images and options.
 */
class QuizArgs(private val values: Bundle = Bundle()) : Parcelable {

    /**
     * Each param is stored as a string, and null params are skipped. A JSONObject becomes a nested
     * Bundle with its values as strings, one level deep: {"quizOptions": {"shuffle": true}} gives
     * quizOptions a Bundle holding shuffle = "true".
     */
    constructor(params: Map<String, Any?>) : this(Bundle().apply {
        for ((key, value) in params) {
            if (value is JSONObject) {
                putBundle(key, Bundle().apply { value.keys().forEach { putString(it, value.optString(it)) } })
            } else if (value != null) {
                putString(key, value.toString())
            }
        }
    })

    private fun text(key: String) = values.getString(key) ?: ""
    /**
     * A size that does not parse, such as "12sp", gives 0, which means no size.
     */
    private fun size(key: String) = values.getString(key)?.toFloatOrNull() ?: 0f

    fun quizName() = text("quizName")
    fun title() = text("title")
    fun quizOptions(): Bundle = values.getBundle("quizOptions") ?: Bundle()
    fun backgroundImage() = text("backgroundImage")
    fun buttonImage() = text("buttonImage")
    fun backgroundColor() = text("backgroundColor")
    fun titleTextColor() = text("titleTextColor")
    fun titleFont() = text("titleFont")
    fun titleTextSize() = size("titleTextSize")
    fun questionColor() = text("questionColor")
    fun questionSize() = size("questionSize")
    fun questionStyle() = text("questionStyle")
    fun descriptionColor() = text("descriptionColor")
    fun descriptionSize() = size("descriptionSize")
    fun descriptionStyle() = text("descriptionStyle")
    /**
     * The default is 100 when the value is unset or not an integer, so "90.5" also gives 100.
     */
    fun imageScalePercent() = values.getString("imageScalePercent")?.toIntOrNull() ?: 100
    fun resultBackgroundColor() = text("resultBackgroundColor")
    fun resultTextColor() = text("resultTextColor")
    fun resultTextSize() = size("resultTextSize")
    fun resultFont() = text("resultFont")

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeBundle(values)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<QuizArgs> {
            // A parcel with no Bundle gives an empty QuizArgs, whose getters then return their
            // defaults.
            override fun createFromParcel(source: Parcel) = QuizArgs(source.readBundle(QuizArgs::class.java.classLoader) ?: Bundle())
            override fun newArray(size: Int) = arrayOfNulls<QuizArgs>(size)
        }
    }
}
