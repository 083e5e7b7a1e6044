/*
 * Builds the quiz start screen from QuizArgs and drives the two ways out of it. The load button
 * shows a loading view and asks the activity-scoped QuizPlayViewModel to load "<quizName>.json";
 * when the questions observer fires, the loading view is hidden and startQuiz configures the
 * shared quiz controller and opens QuizPlayFragment, while the load-error observer only hides the
 * loading view. The start button instead records the quiz name on the controller and opens
 * QuizListFragment. Both destinations receive the same QuizArgs under the "quizargs" key.
 */
package app.quiz

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.branelor.App
import com.branelor.FragmentInfo
import com.branelor.modules.quiz.model.QuizArgs
import app.BaseFragment
import app.StringRes
import binding.QuizRootBinding
import util.MessageHelper
import style.QuizTextStyler
import viewmodel.QuizPlayViewModel

/**
 * Page that starts the quiz. Downloads the quiz questions and displays a button to
 * start quiz.
 */
class QuizRootFragment : BaseFragment() {

    private lateinit var viewModel: QuizPlayViewModel
    private var binding: QuizRootBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, since onDestroyView nulls the
     * binding.
     */
    private inline val b get() = binding!!

    private var quizArgs = QuizArgs()

    /**
     * The loading view stays visible until onQuizListLoaded or onLoadFailed hides it.
     */
    private fun requestQuizFile() {
        // Show the loading indicator.
        b.loadingView.visibility = View.VISIBLE

        // Start loading the quiz questions file
        val file = quizArgs.quizName() + ".json"
        // The file name comes from the quiz name, so "animals" gives "animals.json"; the outcome
        // arrives through the questions or loadError observers, not as a return value.
        viewModel.loadQuiz(file)
    }

    /**
     * Called with each loaded list; an empty list only shows a message and returns, leaving the
     * controller and the current screen unchanged.
     */
    private fun startQuiz(quizList: MutableList<QuestionAnswer>) {
        // Load questions panel
        if (quizList.isEmpty ()) {
            MessageHelper.showMessage(activity, getString(StringRes.quizNoQuestionsTitle), getString(StringRes.quizNoQuestionsMessage))
            return
        }

        val args = quizArgs
        // reset runs before the setters and start runs after them; with a 10-question list the
        // current question is set to index 0 and the count to 10.
        viewModel.quizController.apply {
            reset()
            setQuestions(quizList)
            setOptions(args.quizOptions())
            setBackgroundImage(args.backgroundImage())
            setQuizName(args.quizName())
            setButtonImage(args.buttonImage())
            setCurrentQuestion(0)
            setQuestionCount(quizList.size)
            start()
        }

        // QuizPlayFragment gets the same QuizArgs under "quizargs", the key QuizResultFragment
        // also reads.
        val fi = FragmentInfo(QuizPlayFragment::class.java.name, Bundle().apply{putParcelable("quizargs", args)})
        App.showFragment(fi, this)
    }

    /* -------------------------------------------------------------- Overrides */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Arguments
        quizArgs = arguments?.getParcelable<QuizArgs>("quizargs") ?: QuizArgs()
        binding = QuizRootBinding.inflate(layoutInflater)

        // Create ViewModel for communicating between different Fragment
        val factory = ViewModelProvider.NewInstanceFactory()
        // Activity scope keeps the view model, and the controller configured in startQuiz,
        // available to other fragments of the same activity that request it the same way, as
        // QuizResultFragment does.
        viewModel = ViewModelProvider(requireActivity().viewModelStore, factory)[QuizPlayViewModel::class.java]

        // setupViews reads quizArgs, so the arguments must be parsed first, as done above.
        setupViews()

        // Observe events
        viewModel.questions.observe(viewLifecycleOwner) { onQuizListLoaded(it) }
        // Both observers are bound to the view lifecycle owner, so their callbacks, which use the
        // binding, are tied to this view's lifetime.
        viewModel.loadError.observe(viewLifecycleOwner) { onLoadFailed(it) }

        return b.root
    }

    override fun onDestroyView() {
        // Cleared before super, so any later access through b throws.
        binding = null
        super.onDestroyView()
    }

    // app skin start screen
    private fun setupViews() {
        val args = quizArgs
        b.quizRootTitle.text = args.title()

        // Background image
        Glide.with(this)
            .load(App.resolveAssetPath(args.backgroundImage()))
            .into(object : CustomTarget<Drawable> () {
                // Arrives once Glide finishes loading, so it can replace the colour that
                // applyBackground sets below on the same root view.
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                    ViewCompat.setBackground(b.root, resource)
                }
                override fun onLoadCleared(placeholder: Drawable?) {}
            })

        // Button background image with rounded corners
        Glide.with(this).load(App.resolveAssetPath(args.buttonImage())).transform (RoundedCorners(15))
            .into(object : CustomTarget<Drawable> () {
                // One drawable, rounded with a 15-pixel corner radius, becomes the background of
                // both the load and start buttons.
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    b.loadButton.background = resource
                    b.startButton.background = resource
                }
                override fun onLoadCleared(placeholder: Drawable?) {}
            })

        val tS = QuizTextStyler
        tS.applyBackground(b.root, args.backgroundColor())  // BG Colour Skin Quiz Start Screen

        // - Style texts
        tS.setTextColor(b.quizRootTitle, args.titleTextColor())
        tS.setFont(b.quizRootTitle, args.titleFont())
        tS.setTextSize(b.quizRootTitle, args.titleTextSize())

        b.loadButton.setOnClickListener { view -> onLoadClick(view) }
        // args is the quizArgs value captured when the views were set up.
        b.startButton.setOnClickListener { view -> onNextClick(args, view) }
    }

    private fun onLoadClick(view: View) {
        requestQuizFile()
    }

    private fun onNextClick (args: QuizArgs, view: View) {
        // Unlike startQuiz, this path sets only the quiz name on the controller and neither resets
        // nor starts it.
        viewModel.quizController.setQuizName(args.quizName())
        val fi = FragmentInfo(QuizListFragment::class.java.name, Bundle().apply{putParcelable("quizargs", quizArgs)})
        App.showFragment(fi, this)
    }

    private fun onQuizListLoaded(quizList: MutableList<QuestionAnswer>) {
        // Hidden before startQuiz, so the indicator also clears when the list turns out empty.
        b.loadingView.visibility = View.GONE
        startQuiz(quizList)
    }

    private fun onLoadFailed(message: String) {
        // A failed load only hides the loading view, leaving the load button usable for another
        // attempt.
        b.loadingView.visibility = View.GONE
    }
}
