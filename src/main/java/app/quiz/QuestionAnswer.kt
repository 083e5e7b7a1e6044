package app.quiz

import org.json.JSONObject

/**
 * A question of a quiz file (a JSON array of these): its id, text, description, images (content
 * names), the points a right answer scores (1 unless set) and its choices, the right ones marked.
 */
class QuestionAnswer(json: JSONObject) {
    /**
     * A missing id gives 0.
     */
    private val id = json.optInt("id")
    private val text: String? = json.optString("text", null)
    private val description: String? = json.optString("description", null)
    private val imageUrl: String? = json.optString("image", null)
    private val thumbnailUrl: String? = json.optString("thumbnail", null)
    private val backgroundUrl: String? = json.optString("background", null)
    private val points = json.optInt("points", 1)
    /**
     * A missing choices array gives an empty list, and the !! is never reached. An element that is
     * not an object throws JSONException.
     */
    private val choices = json.optJSONArray("choices").let { array ->
        List(array?.length() ?: 0) { Choice(array!!.getJSONObject(it)) }
    }

    fun id() = id
    fun text() = text
    fun description() = description
    fun imageUrl() = imageUrl
    fun thumbnailUrl() = thumbnailUrl
    fun backgroundUrl() = backgroundUrl
    fun points() = points
    fun choices() = choices

    class Choice(json: JSONObject) {
        private val text: String? = json.optString("text", null)
        /**
         * A missing mark means the choice is wrong.
         */
        private val correct = json.optBoolean("correct")

        fun text() = text
        fun correct() = correct
    }
}
