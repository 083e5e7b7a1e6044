package app.quiz

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.StateSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.branelor.App
import com.branelor.FragmentInfo
import com.branelor.modules.quiz.model.QuizArgs

import app.BaseFragment
import databinding.QuizPlayBinding
import animation.ViewTransitions
import style.QuizTextStyler
import viewmodel.QuizPlayViewModel

/**
 * Runs one quiz round on screen: it shows the session's current question with its images and one
 * button per choice, reveals the feedback panel when a choice is tapped, and advances or switches
 * to the result screen when the next button is tapped.
 */
class QuizPlayFragment : BaseFragment() {

    private var _binding: QuizPlayBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding; the asynchronous Glide callbacks below
     * also read it when they fire.
     */
    private val binding get() = _binding!!
    /**
     * Fetched from the activity's ViewModelStore, so the same QuizPlayViewModel and its session
     * are shared with other fragments of that activity and outlive this fragment's view.
     */
    private lateinit var viewModel: QuizPlayViewModel

    /**
     * Holds the styling and scaling options, which fall back to a default QuizArgs when the
     * arguments lack QUIZ_ARGS_KEY.
     */
    private var quizArgs: QuizArgs = QuizArgs()

    /**
     * Set after a choice is tapped and cleared when moving on; onViewStateRestored uses it to show
     * the feedback panel again after recreation.
     */
    private var alreadyAnswered = false
    /**
     * Keeps the tapped button's tag, the choice index as a string such as "2", so it can be saved
     * and restored.
     */
    private var answer: String? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        quizArgs = arguments?.getParcelable<QuizArgs>(QUIZ_ARGS_KEY) ?: QuizArgs()
        _binding = QuizPlayBinding.inflate(layoutInflater)

        // NewInstanceFactory builds the ViewModel through its no-argument constructor the first
        // time; later calls return the stored instance.
        viewModel = ViewModelProvider(
            requireActivity().viewModelStore,
            ViewModelProvider.NewInstanceFactory()
        )[QuizPlayViewModel::class.java]

        // Must follow the binding and viewModel assignments, because initViews binds the current
        // question from the session.
        initViews()

        // The root background arrives asynchronously, after initViews has already run.
        Glide.with(requireActivity())
            .load(App.getResourceUrl(viewModel.session().rootBackgroundUrl()))
            .into(object : CustomTarget<Drawable?>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: com.bumptech.glide.request.transition.Transition<in Drawable?>?
                ) {
                    ViewCompat.setBackground(binding.root, resource)
                }

                // Nothing is cleared here, so a drawable already set stays on the view.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })

        return binding.root
    }


    private fun initViews() {
        // nextListener is a property, so it is initialised when the fragment is constructed and is
        // already non-null here, even though it is declared further down.
        binding.overlay.nextButton.setOnClickListener(nextListener)

        QuizTextStyler.setTextColor(binding.quizPlayQuestionText, quizArgs.questionColor())
        QuizTextStyler.setTextSize(binding.quizPlayQuestionText, quizArgs.questionSize())
        QuizTextStyler.applyStyle(binding.quizPlayQuestionText, quizArgs.questionStyle())
        QuizTextStyler.applyBackground(binding.root, quizArgs.backgroundColor())

        bindQuestion()
    }


    private val answerListener = View.OnClickListener { v -> onAnswerClicked(v) }

    private val nextListener = View.OnClickListener { v -> onNextClicked(v) }


    /**
     * Returns true when the session has a current question and the views were filled from it, or
     * false when none is left, which onNextClicked treats as the end of the quiz.
     */
    private fun bindQuestion(): Boolean {
        if (viewModel.session().currentQuestion() != null) {
            ViewTransitions.slideOut(activity,
                binding.overlay.answerContainer, ViewTransitions.PUSH_FROM_RIGHT)
            // Clears the previous question's choice buttons so they do not pile up with the new
            // ones.
            binding.overlay.answerContainer.removeAllViews()

            // Unlike the other loads, this one is tied to the fragment, so Glide clears it with
            // the fragment's lifecycle rather than the activity's.
            Glide.with(this)
                .asBitmap()
                .load(App.getResourceUrl(viewModel.session().currentQuestion()?.imageUrl()))
                .into(object : CustomTarget<Bitmap?>() {
                    override fun onResourceReady(
                        bitmap: Bitmap,
                        transition: com.bumptech.glide.request.transition.Transition<in Bitmap?>?
                    ) {
                        resizeQuestionImage(bitmap)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })

            binding.quizPlayQuestionText.text = viewModel.session().currentQuestion()?.text()

            Glide.with(requireActivity())
                .load(App.getResourceUrl(viewModel.session().currentQuestion()?.thumbnailUrl()))
                .into(object : CustomTarget<Drawable?>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: com.bumptech.glide.request.transition.Transition<in Drawable?>?
                    ) {
                        ViewCompat.setBackground(binding.overlay.thumbnailImage, resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })

            binding.overlay.descriptionText.text = viewModel.session().currentQuestion()?.description()
            QuizTextStyler.setTextColor(binding.overlay.descriptionText, quizArgs.descriptionColor())
            QuizTextStyler.setTextSize(binding.overlay.descriptionText, quizArgs.descriptionSize())
            QuizTextStyler.applyStyle(binding.overlay.descriptionText, quizArgs.descriptionStyle())

            // The question's background image, with 15 px rounded corners, is set as the next
            // button's background when it loads.
            Glide.with(requireActivity())
                .load(App.getResourceUrl(viewModel.session().currentQuestion()?.backgroundUrl()))
                .transform(RoundedCorners(15))
                .into(object : CustomTarget<Drawable?>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: com.bumptech.glide.request.transition.Transition<in Drawable?>?
                    ) {
                        binding.overlay.nextButton.background = resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })

            // Builds one button per choice, with index counting from 0 in the order of choices().
            viewModel.session().currentQuestion()?.choices()?.forEachIndexed { index, choice ->
                val button = AppCompatButton(requireContext())
                button.text = choice.text()

                button.setOnClickListener(answerListener)
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Margins are raw pixels, not dp, so their on-screen size varies with density.
                layoutParams.setMargins(10, 10, 10, 0)
                button.layoutParams = layoutParams

                binding.overlay.answerContainer.addView(button)

                // A StateListDrawable picks the first state that matches, so pressed, then
                // selected, are checked before the wildcard default added later on load; until
                // then the button has no drawable for its normal state.
                val colorDrawable = StateListDrawable()
                val colorPressedState = intArrayOf(android.R.attr.state_pressed)
                colorDrawable.addState(colorPressedState, ColorDrawable(Color.parseColor("#e3bb87")))
                val colorSelectedState = intArrayOf(android.R.attr.state_selected)
                colorDrawable.addState(colorSelectedState, ColorDrawable(Color.YELLOW))

                // the loaded image becomes the button's default state
                Glide.with(requireActivity())
                    .load(App.getResourceUrl(viewModel.session().currentQuestion()?.backgroundUrl()))
                    .transform(RoundedCorners(15))
                    .into(object : CustomTarget<Drawable?>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: com.bumptech.glide.request.transition.Transition<in Drawable?>?
                        ) {
                            colorDrawable.addState(StateSet.WILD_CARD, resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })

                // The background is set at once, and the loaded image joins the same
                // StateListDrawable instance later.
                ViewCompat.setBackground(button, colorDrawable)

                // the tag holds the choice's index
                button.tag = index.toString()
            }

            return true
        }

        return false
    }


    /**
     * Runs for any choice button: it keeps the tag, shows the feedback panel over the question
     * panel, then scores the answer.
     */
    private fun onAnswerClicked(view: View) {
        answer = view.tag as String

        ViewTransitions.slideIn(activity,
            binding.overlay.feedbackPanel, binding.overlay.questionPanel, ViewTransitions.PUSH_FROM_RIGHT)

        // The tag parses back to the zero-based index, for example "2" becomes 2 for the third
        // button.
        submitAnswer((answer ?: "0").toInt())

        alreadyAnswered = true
    }


    /**
     * Hides feedback, moves the session on and rebinds; when bindQuestion returns false, the
     * fragment closes and QuizResultFragment opens with the same quizArgs.
     */
    private fun onNextClicked(view: View) {
        binding.overlay.feedbackPanel.visibility = View.GONE

        viewModel.session().advance()
        alreadyAnswered = false

        if (bindQuestion()) {
            binding.overlay.questionPanel.visibility = View.VISIBLE

            // Brings the scroll view back to the top so the new question starts in view.
            binding.scrollView.fullScroll(View.FOCUS_UP)
            binding.scrollView.scrollTo(0, 0)
        } else {
            App.finishFragment(this)
            App.showFragment(FragmentInfo(QuizResultFragment::class.java.name, Bundle().apply {
                putParcelable(QUIZ_ARGS_KEY, quizArgs)
            }), this)
        }
    }


    /**
     * The session decides from the choice index whether to record; the recorded value is the
     * current question's id, or 0 when there is no question.
     */
    private fun submitAnswer(answer: Int) {
        if (viewModel.session().canAnswer(answer)) {
            viewModel.session().recordAnswer(viewModel.session().currentQuestion()?.id() ?: 0)
        }

        activity?.runOnUiThread {
            updateCounters()
        }
    }


    private fun updateCounters() {
        // The score is read before refresh(), while the passed and total counts are read after it.
        setScoreText(score = viewModel.session().score())

        viewModel.session().refresh()
        setProgressText(
            passed = viewModel.session().passedCount(), total = viewModel.session().totalCount())
    }


    /**
     * Treats the bitmap's pixel size as dp and converts it, scales the height only when the
     * percent is above 100, and caps the width at the screen width. Example at 320 dpi (factor 2):
     * a 200x100 bitmap becomes 400x200; at 150 percent the height becomes 300, at 80 percent it
     * stays 200; on a 360 px wide screen the width becomes 360.
     */
    private fun resizeQuestionImage(bitmap: Bitmap) {
        val percentScale = quizArgs.imageScalePercent()

        binding.questionImage.setImageBitmap(bitmap)

        var imgWidthPx = dpToPx(bitmap.width, requireContext()).toInt()
        var imgHeightPx = dpToPx(bitmap.height, requireContext()).toInt()

        val percentOfHeight = percentOf(imgHeightPx, percentScale)
        if (percentScale > 100) imgHeightPx = percentOfHeight

        // Uses the system Resources' metrics, not the fragment context's, for the screen width.
        val screenWidthPx = Resources.getSystem().displayMetrics.widthPixels

        if (imgWidthPx > screenWidthPx) imgWidthPx = screenWidthPx

        // instantiate the ConstraintSet class
        val set = ConstraintSet()

        // clone the existing constraints
        set.clone(binding.contentLayout)

        // set the height constraint
        set.constrainHeight(binding.questionImage.id, imgHeightPx)
        // apply the changes to the ConstraintLayout
        set.applyTo(binding.contentLayout)

        // instantiate the ConstraintSet class
        val set1 = ConstraintSet()
        // clone the existing constraints
        set1.clone(binding.contentLayout)
        // set the width constraint
        set1.constrainWidth(binding.questionImage.id, imgWidthPx)
        // apply the changes to the ConstraintLayout
        set1.applyTo(binding.contentLayout)
    }

    /**
     * Shows progress as "passed / total", for example "3 / 10".
     */
    private fun setProgressText(passed: Int, total: Int) {
        binding.passedText.text = "%d / %d".format(passed, total)
    }

    private fun setScoreText(score: Int) {
        binding.scoreText.text = Integer.toString(score)
    }

    /**
     * Saves the counters as displayed text rather than recomputing them, together with the answer
     * state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(TOTAL_PASSED_AMOUNT, binding.passedText.text.toString())
        outState.putString(CURRENT_POINTS_AMOUNT, binding.scoreText.text.toString())
        outState.putBoolean(ALREADY_ANSWERED, alreadyAnswered)
        outState.putString(ANSWER, answer)
    }

    /**
     * Runs after onCreateView, so the binding exists; restored text overwrites the counters, and a
     * restored answered state shows the feedback panel again.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            binding.passedText.text = savedInstanceState.getString(TOTAL_PASSED_AMOUNT)
            binding.scoreText.text = savedInstanceState.getString(CURRENT_POINTS_AMOUNT)
            alreadyAnswered = savedInstanceState.getBoolean(ALREADY_ANSWERED)
            answer = savedInstanceState.getString(ANSWER)
        }

        if (alreadyAnswered) ViewTransitions.slideIn(activity,
            binding.overlay.feedbackPanel, binding.overlay.questionPanel, ViewTransitions.PUSH_FROM_RIGHT)
    }

    /**
     * Integer arithmetic truncates, for example 333 at 150 percent gives 499 (from 499.5).
     */
    private fun percentOf(value: Int, percent: Int): Int {
        return value * percent / 100
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline; at 480 dpi the factor is 3.0, so 10 becomes
     * 30.0.
     */
    private fun dpToPx(dp: Int, context: Context): Float {
        return dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    companion object {
        /**
         * Also the key under which onNextClicked passes quizArgs to QuizResultFragment.
         */
        private const val QUIZ_ARGS_KEY = "quizargs"
        private const val TOTAL_PASSED_AMOUNT = "TOTAL_PASSED_AMOUNT"
        private const val CURRENT_POINTS_AMOUNT = "CURRENT_POINTS_AMOUNT"
        private const val ALREADY_ANSWERED = "ALREADY_ANSWERED"
        private const val ANSWER = "ANSWER"
    }
}
