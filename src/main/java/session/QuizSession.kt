package session

import android.os.Bundle
import app.quiz.QuestionAnswer

/**
 * One run of a quiz, shared by its screens: the start screen fills it, the play screen asks the
 * current question and records right answers, the result screen reads the score.
 */
class QuizSession {
    private var questions: List<QuestionAnswer> = emptyList()
    private var options = Bundle()
    private var backgroundImage: String? = null
    private var buttonImage: String? = null
    private var quizName: String? = null
    private var current = 0
    private var count = 0
    private var started = false
    // ids of the questions answered right
    private val passed = LinkedHashSet<Int>()
    private var passedCount = 0
    private var totalCount = 0

    /**
     * Back to a fresh session, options included, so a new quiz starts with no answers or score.
     */
    fun reset() {
        questions = emptyList()
        options = Bundle()
        backgroundImage = null
        buttonImage = null
        quizName = null
        current = 0
        count = 0
        started = false
        passed.clear()
        passedCount = 0
        totalCount = 0
    }

    fun setQuestions(questions: List<QuestionAnswer>) { this.questions = questions }
    fun setOptions(options: Bundle) { this.options = options }
    fun setBackgroundImage(image: String?) { backgroundImage = image }
    fun setButtonImage(image: String?) { buttonImage = image }
    fun setQuizName(name: String?) { quizName = name }
    fun setCurrentQuestion(index: Int) { current = index }
    fun setQuestionCount(count: Int) { this.count = count }
    fun start() { started = true }

    fun rootBackgroundUrl() = backgroundImage

    /** The question now asked, or null before the start and after the last one. */
    fun currentQuestion(): QuestionAnswer? =
        if (started && current < count) questions.getOrNull(current) else null

    /**
     * Once current reaches count, currentQuestion() returns null.
     */
    fun advance() { current++ }

    /** True when the choice of that index is a right answer of the current question. */
    fun canAnswer(choice: Int) = currentQuestion()?.choices()?.getOrNull(choice)?.correct() == true

    /** Records the question of that id as answered right (once). */
    fun recordAnswer(questionId: Int) { passed.add(questionId) }

    /**
     * A question answered right counts once, adding its points; recorded ids not among the
     * questions add nothing.
     */
    fun score() = questions.filter { it.id() in passed }.sumOf { it.points() }

    /** Counts the questions answered right and those asked so far. */
    fun refresh() {
        passedCount = passed.size
        // Questions asked so far, capped by the count: current 2 of 5 gives 3, current 5 of 5
        // gives 5.
        totalCount = minOf(current + 1, count)
    }

    fun passedCount() = passedCount
    fun totalCount() = totalCount

    /** The answer key of the quiz page's options, if it sets one. */
    fun answerKey(): String? = options.getString("answerKey")
}
