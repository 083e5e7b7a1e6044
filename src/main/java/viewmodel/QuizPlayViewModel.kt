package viewmodel

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.quiz.QuestionAnswer
import com.branelor.App
import org.json.JSONArray
import org.json.JSONException
import session.QuizSession
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

/** The quiz's state shared by its screens in one activity: the loaded questions and the session. */
class QuizPlayViewModel : ViewModel() {
    /**
     * Exposed read-only; this class casts to OneShot to post.
     */
    val questions: LiveData<MutableList<QuestionAnswer>> = OneShot()
    val loadError: LiveData<String> = OneShot()
    val quizController = QuizSession()

    /**
     * The same object as quizController.
     */
    fun session() = quizController

    /** Reads the quiz file of the app's content in the background; its questions or error arrive later. */
    fun loadQuiz(file: String) {
        // Reads on a plain thread off the main thread; the result comes back through postValue.
        Thread {
            try {
                // A stream that can't be opened becomes an IOException, so it fails the same way
                // as a read error.
                val text = App.openStream(file)?.use { it.readBytes().toString(Charsets.UTF_8) }
                    ?: throw IOException("cannot open $file")
                // The file holds a JSON array of objects, one QuestionAnswer each, in order.
                // postValue hands over to setValue on the main thread, which sets pending.
                val json = JSONArray(text)
                (questions as OneShot).postValue(MutableList(json.length()) { QuestionAnswer(json.getJSONObject(it)) })
            } catch (e: IOException) {
                fail(file, e)
            } catch (e: JSONException) {
                fail(file, e)
            }
        }.start()
    }

    /**
     * Falls back to the file name where the exception has no message.
     */
    private fun fail(file: String, e: Exception) {
        Log.e("QuizPlayViewModel", "cannot load $file", e)
        (loadError as OneShot).postValue(e.message ?: file)
    }

    /** Hands each value to the observers once, so a start screen shown again does not start the quiz again. */
    private class OneShot<T> : MutableLiveData<T>() {
        /**
         * True from setValue until one observer has received that value.
         */
        private val pending = AtomicBoolean(false)

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            // Only the first observer to receive a value gets it; other observers, and any that
            // re-observe later, get nothing until the next value.
            super.observe(owner) { if (pending.compareAndSet(true, false)) observer.onChanged(it) }
        }

        override fun setValue(value: T) {
            // Set before super, because super dispatches at once to active observers.
            pending.set(true)
            super.setValue(value)
        }
    }
}
