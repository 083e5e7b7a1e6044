/*
 * Shows the question texts of one quiz in a plain ListView, fed by a QuizPlayViewModel that the
 * whole activity shares.
 */
package app.quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import app.BaseFragment
import com.branelor.modules.quiz.model.QuizArgs
import viewmodel.QuizPlayViewModel

/** The questions of the quiz, listed by their texts. */
class QuizListFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val quizArgs = arguments?.getParcelable<QuizArgs>("quizargs") ?: QuizArgs()
        val list = ListView(requireContext())
        // Scoped to the activity's store, so other fragments of the same activity get this same
        // view model and its questions.
        val viewModel = ViewModelProvider(requireActivity().viewModelStore, ViewModelProvider.NewInstanceFactory())[QuizPlayViewModel::class.java]
        viewModel.questions.observe(viewLifecycleOwner) { questions ->
            list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, questions.map { it.text() })
        }
        // The file name is the quiz name plus ".json"; without arguments, a default QuizArgs
        // supplies the name.
        viewModel.loadQuiz(quizArgs.quizName() + ".json")
        return list
    }
}
