package session

/** Checks the amount of points typed on the quiz's result screen. */
object QuizAnswerValidator {
    /**
     * Valid: a whole number from 1 up to the points left, which also matches the answer key
     * where the quiz sets one.
     */
    @JvmStatic
    fun isValid(pointsLeft: Int, answerKey: String, amount: String): Boolean {
        val points = amount.trim().toIntOrNull() ?: return false
        // The key is matched against the trimmed text, not the number: with key "5", "05" parses
        // to 5 but fails. A pointsLeft below 1 always fails.
        return points in 1..pointsLeft && (answerKey.isEmpty() || answerKey == amount.trim())
    }
}
