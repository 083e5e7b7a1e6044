/*
 * Holds the quiz play screen's views, each found once by id when the binding is built. inflate
 * creates the ScrollView root without a parent, and the constructor then looks up the screen's
 * views. The overlay's views are looked up only inside the view with id quiz_overlay.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.branelor.R

/**
 * The views of layout quiz_play and of its included quiz_play_overlay (written by hand: no
 * view-binding generator runs in this build).
 */
class QuizPlayBinding private constructor(val root: ScrollView) {
    val scrollView: ScrollView = root
    /**
     * Each lookup is assigned to a non-null type, so a layout that lacks one of these ids fails
     * while the binding is built, not later.
     */
    val contentLayout: ConstraintLayout = root.findViewById(R.id.quiz_content)
    val questionImage: ImageView = root.findViewById(R.id.quiz_question_image)
    val quizPlayQuestionText: TextView = root.findViewById(R.id.quiz_question_text)
    val scoreText: TextView = root.findViewById(R.id.quiz_score)
    val passedText: TextView = root.findViewById(R.id.quiz_passed)
    /**
     * Overlay searches only under quiz_overlay, so its ids resolve inside that view even if the
     * outer layout reuses them.
     */
    val overlay = Overlay(root.findViewById(R.id.quiz_overlay))

    class Overlay(val root: View) {
        val questionPanel: View = root.findViewById(R.id.quiz_question_panel)
        val answerContainer: LinearLayout = root.findViewById(R.id.quiz_answer_container)
        val feedbackPanel: View = root.findViewById(R.id.quiz_feedback_panel)
        val thumbnailImage: ImageView = root.findViewById(R.id.quiz_thumbnail)
        val descriptionText: TextView = root.findViewById(R.id.quiz_description)
        val nextButton: Button = root.findViewById(R.id.quiz_next)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = QuizPlayBinding(inflater.inflate(R.layout.quiz_play, null, false) as ScrollView)
    }
}
