/*
 * Wraps an inflated quiz_result layout and finds each of its views once, when the binding is
 * built, so callers read them as typed properties. The only way to make one is the companion's
 * inflate, which inflates the layout and passes its root to the private constructor.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.branelor.R

/** The views of layout quiz_result (written by hand: no view-binding generator runs in this build). */
class QuizResultBinding private constructor(val root: View) {
    /**
     * Each lookup is typed non-null, so an id missing from the layout makes the constructor throw
     * rather than leave the property null.
     */
    val quizOver: TextView = root.findViewById(R.id.quiz_over)
    val totalPoints: TextView = root.findViewById(R.id.quiz_total_points)
    val quizResultScoreTw: TextView = root.findViewById(R.id.quiz_result_score)
    val quizResultScoreAmount: EditText = root.findViewById(R.id.quiz_result_amount)
    val quizResultHint: TextView = root.findViewById(R.id.quiz_result_hint)
    val quizResultFinishBtn: Button = root.findViewById(R.id.quiz_result_finish)

    companion object {
        // Lets Java callers write QuizResultBinding.inflate(inflater) without going through
        // Companion.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = QuizResultBinding(inflater.inflate(R.layout.quiz_result, null, false))
    }
}
