/*
 * Shows the quiz controller's score on a styled result screen and closes the screen once the
 * player submits an entered amount. onCreateView obtains the activity-scoped QuizPlayViewModel and
 * the "quizargs" QuizArgs, then setupViews styles the views from those args and wires the two ways
 * to submit. Pressing the keyboard action or the finish button both run validateAnswer against the
 * controller's score and answer key, and both then call App.finishFragment whatever the check
 * returns.
 */
package app.quiz

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.branelor.App
import com.branelor.modules.quiz.model.QuizArgs
import app.BaseFragment
import binding.QuizResultBinding
import style.QuizTextStyler
import session.QuizAnswerValidator
import viewmodel.QuizPlayViewModel

/**
 * Shows the final score and accepts an entered score amount.
 */
class QuizResultFragment : BaseFragment() {

    private var quizArgs = QuizArgs()
    private lateinit var viewModel : QuizPlayViewModel
    private var binding: QuizResultBinding? = null
    /**
     * Non-null access to the binding; it throws if used before onCreateView sets it or after
     * onDestroyView clears it.
     */
    private inline val b get () = binding!!

    /**
     * Read through the view model on every access, so it is the same controller that
     * QuizRootFragment configured in startQuiz.
     */
    private inline val controller get () = viewModel.quizController

    /* ---------------------------------------------------------- Create/Destroy */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = QuizResultBinding.inflate(layoutInflater)

        // The view model is shared through the activity
        val factory = ViewModelProvider.NewInstanceFactory()
        // Scoped to the activity's store, so this fragment receives the existing QuizPlayViewModel
        // instance, and with it the configured controller, rather than a fresh one.
        viewModel = ViewModelProvider(requireActivity().viewModelStore, factory)[QuizPlayViewModel::class.java]

        // A missing bundle or a missing "quizargs" entry falls back to a default QuizArgs.
        quizArgs = arguments?.getParcelable<QuizArgs>("quizargs") ?: QuizArgs()

        setupViews()
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /* ---------------------------------------------------------------- private */
    private fun setupViews() {
        val args = quizArgs

        // Background image when no result background colour is set
        val tStyler = QuizTextStyler

        // A blank result colour selects the background image, which Glide loads asynchronously; a
        // non-blank one is applied directly and the image is never requested.
        if (args.resultBackgroundColor().isBlank())
            Glide.with(this)
                .load(App.resolveAssetPath(args.backgroundImage()))
                .into(object : CustomTarget<Drawable?>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                        // Runs when Glide delivers the drawable, replacing the root background,
                        // including a colour that the step below may already have set.
                        ViewCompat.setBackground(b.root, resource)
                    }
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        else tStyler.applyBackground(b.root, args.resultBackgroundColor())

        // Applied only without a result colour, which it would override.
        if (args.resultBackgroundColor().isBlank()) tStyler.applyBackground(b.root, args.backgroundColor()) // Bg Colour

        tStyler.setTextColor(b.quizOver, args.resultTextColor()) // Text head

        // - Text Color
        tStyler.setTextColor(b.totalPoints, args.resultTextColor())
        tStyler.setTextColor(b.quizResultScoreTw, args.resultTextColor())
        // The entry field is styled through styleEditText rather than setTextColor, and unlike the
        // other texts it gets no font below.
        tStyler.styleEditText(b.quizResultScoreAmount, args.resultTextColor())
        tStyler.setTextColor(b.quizResultHint, args.resultTextColor())

        // - Button
        tStyler.styleButton(b.quizResultFinishBtn, args.resultTextColor())

        // - Text Size
        tStyler.setTextSize(b.totalPoints, args.resultTextSize())
        tStyler.setTextSize(b.quizResultScoreTw, args.resultTextSize())
        tStyler.setTextSize(b.quizResultScoreAmount, args.resultTextSize())
        tStyler.setTextSize(b.quizResultHint, args.resultTextSize())

        // - Text font
        tStyler.setFont(b.totalPoints, quizArgs.resultFont())
        tStyler.setFont(b.quizResultScoreTw, quizArgs.resultFont())
        tStyler.setFont(b.quizResultHint, quizArgs.resultFont())

        // Shows the controller's current score as text, so 42 becomes "42"; it is read once here
        // and not refreshed afterwards.
        b.quizResultScoreTw.text = controller.score().toString()

        // The action id and key event are ignored, so any editor action submits the entry.
        b.quizResultScoreAmount.setOnEditorActionListener{textView, actionId, keyEvent -> onEditorAction(textView, actionId, keyEvent)}
        b.quizResultFinishBtn.setOnClickListener{view -> onFinishClick(view)}
    }

    /**
     * Returns the validation result to the listener, so an invalid entry reports the action as not
     * handled, yet the fragment is finished either way.
     */
    private fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?) : Boolean {
        val valid = validateAnswer()
        App.finishFragment(this)
        return valid
    }

    private fun onFinishClick(view: View) {
        // The validation result is discarded, so the click always closes the screen.
        validateAnswer()
        App.finishFragment(this)
    }

    private fun validateAnswer() : Boolean {
        val score = b.quizResultScoreAmount.text.toString()
        var valid = false

        // Empty input counts as invalid without consulting QuizAnswerValidator.
        if (score.isNotEmpty()) {
            val pointsLeft = controller.score()
            // The current score is passed as the points left, and a null answer key is passed as
            // an empty string, together with the raw entered text.
            valid = QuizAnswerValidator.isValid(pointsLeft, controller.answerKey() ?: "", score)
        }

        return valid
    }
}
