package binding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.branelor.R

/** The views of layout quiz_root (written by hand: no view-binding generator runs in this build). */
class QuizRootBinding private constructor(val root: View) {
    /**
     * Lookups run once, at construction; an id missing from quiz_root throws, because these
     * properties are not nullable.
     */
    val quizRootTitle: TextView = root.findViewById(R.id.quiz_root_title)
    val loadButton: Button = root.findViewById(R.id.quiz_load_button)
    val startButton: Button = root.findViewById(R.id.quiz_start_button)
    val loadingView: View = root.findViewById(R.id.quiz_loading)

    companion object {
        // Inflated with no parent, so root has no layout params until the caller adds it to a
        // container.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = QuizRootBinding(inflater.inflate(R.layout.quiz_root, null, false))
    }
}
