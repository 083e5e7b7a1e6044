/*
 * Plays the config's quiz page through the launcher. The start screen loads a sample quiz in the
 * background, and the play screen takes one answer per question, showing the score and the pass
 * count. The result screen then checks an amount before closing. The helpers read the fragment in
 * the page container, settle background work through Screens.settle, and click views by id or by
 * their shown text. QuizAnswerValidator is also checked directly.
 */
package com.branelor;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileWriter;
import java.util.Map;

import app.quiz.QuizListFragment;
import app.quiz.QuizPlayFragment;
import app.quiz.QuizResultFragment;
import app.quiz.QuizRootFragment;
import com.branelor.modules.quiz.model.QuizArgs;
import session.QuizAnswerValidator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The quiz page of the config: start screen, play with the sample quiz, result. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    private static Fragment shown(LauncherActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.page_container);
    }

    /**
     * requireView throws if the shown fragment has no view, so a screen whose view is gone fails
     * here.
     */
    private static View screen(LauncherActivity activity) {
        return shown(activity).requireView();
    }

    /** Settles until the shown fragment is of that class (the quiz loads in the background). */
    private static void await(LauncherActivity activity, Class<?> type) {
        // Allows up to 20 settle rounds; the failure message names the fragment actually shown.
        for (int i = 0; i < 20 && !type.isInstance(shown(activity)); i++) {
            Screens.settle();
        }
        assertTrue(String.valueOf(shown(activity)), type.isInstance(shown(activity)));
    }

    private static void click(LauncherActivity activity, int id) {
        screen(activity).findViewById(id).performClick();
    }

    /**
     * After each choice, the feedback panel must show the running score and the passed count over
     * the questions so far before Next moves on.
     */
    private static void answer(LauncherActivity activity, String choice, String score, String passed) {
        Screens.findText(screen(activity), choice).performClick();
        View play = screen(activity);
        assertTrue(play.findViewById(R.id.quiz_feedback_panel).isShown());
        assertEquals(score, ((TextView) play.findViewById(R.id.quiz_score)).getText().toString());
        assertEquals(passed, ((TextView) play.findViewById(R.id.quiz_passed)).getText().toString());
        click(activity, R.id.quiz_next);
    }

    private static LauncherActivity playToTheResult() {
        LauncherActivity activity = Screens.startPage("quiz.html");
        click(activity, R.id.quiz_load_button);
        await(activity, QuizPlayFragment.class);
        assertNotNull(Screens.findText(screen(activity), "What is the capital of France?"));
        // Paris and Ottawa add to the score and Kyoto does not: the score goes 10, 10, 15 and the
        // count 1 / 1, 1 / 2, 2 / 3.
        answer(activity, "Paris", "10", "1 / 1");
        answer(activity, "Kyoto", "10", "1 / 2");
        answer(activity, "Ottawa", "15", "2 / 3");

        // the play screen closes and the result opens over the start screen
        assertTrue(shown(activity) instanceof QuizResultFragment);
        return activity;
    }

    @Test
    public void startScreenShowsTheTitleAndListsTheQuestions() {
        LauncherActivity activity = Screens.startPage("quiz.html");
        assertEquals("Quiz", activity.getTitle().toString());
        assertNotNull(Screens.findText(screen(activity), "Capitals quiz"));

        // The start button opens the question list, a ListView of the three question texts.
        click(activity, R.id.quiz_start_button);
        Screens.settle();
        assertTrue(shown(activity) instanceof QuizListFragment);
        ListView list = (ListView) screen(activity);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("What is the capital of Japan?", list.getAdapter().getItem(1));
    }

    @Test
    public void eachAnswerMovesTheScoreAndTheLastOpensTheResult() {
        LauncherActivity activity = playToTheResult();
        assertNotNull(Screens.findText(screen(activity), "15"));
    }

    @Test
    public void theResultChecksTheAmountAndCloses() {
        LauncherActivity activity = playToTheResult();
        ((EditText) screen(activity).findViewById(R.id.quiz_result_amount)).setText("15");
        // An amount of 15, the final score, lets finish close the result and return to the start
        // screen.
        click(activity, R.id.quiz_result_finish);
        assertTrue(shown(activity) instanceof QuizRootFragment);

        // With an empty second argument the input is trimmed and must equal the first argument as
        // a number, so " 15" passes while 16, 0 and ten fail; with 7 as the second argument the
        // input must be 7.
        assertTrue(QuizAnswerValidator.isValid(15, "", " 15"));
        assertFalse(QuizAnswerValidator.isValid(15, "", "16"));
        assertFalse(QuizAnswerValidator.isValid(15, "", "0"));
        assertFalse(QuizAnswerValidator.isValid(15, "", "ten"));
        assertTrue(QuizAnswerValidator.isValid(15, "7", "7"));
        assertFalse(QuizAnswerValidator.isValid(15, "7", "8"));
    }

    @Test
    public void aQuizWithoutQuestionsSaysSo() throws Exception {
        LauncherActivity activity = Screens.startPage("quiz.html");
        // Overwrites the quiz file at the path App.resolveName gives with an empty JSON array
        // before the load.
        try (FileWriter out = new FileWriter(App.resolveName("capitals.json"))) {
            out.write("[]");
        }
        click(activity, R.id.quiz_load_button);
        Dialog dialog = null;
        // The dialog comes from the background load, so it gets up to 20 settle rounds to appear.
        for (int i = 0; i < 20 && dialog == null; i++) {
            Screens.settle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(Screens.findText(dialog.getWindow().getDecorView(), "No questions"));
        assertTrue(shown(activity) instanceof QuizRootFragment);
    }

    @Test
    public void leavingAScreenBeforeItsImagesArriveKeepsTheAppRunning() {
        LauncherActivity activity = Screens.startPage(null);
        Bundle args = new Bundle();
        // The arguments name two images, so their loads are still pending when the start screen's
        // view goes.
        args.putParcelable("quizargs", new QuizArgs(Map.of("quizName", "capitals", "backgroundImage", "cover1.png", "buttonImage", "cover2.png")));
        activity.show(new FragmentInfo(QuizRootFragment.class.getName(), args), true);
        click(activity, R.id.quiz_start_button); // the start screen's view goes before its images arrive
        Screens.settle();

        activity.show(new FragmentInfo(QuizResultFragment.class.getName(), args), true);
        click(activity, R.id.quiz_result_finish); // and so does the result's
        Screens.settle();
        // Closing the result leaves the question list, opened from the start screen, on top.
        assertTrue(shown(activity) instanceof QuizListFragment);
    }
}
