package app;

import com.branelor.R;

/** Resource ids of the app's modules, in the style of app.pdfviewer.LayoutRes; each module adds its own. */
public class StringRes {
    public static final int quizNoQuestionsTitle = R.string.quiz_no_questions_title;
    public static final int quizNoQuestionsMessage = R.string.quiz_no_questions_message;
    public static final int planNoteLabel = R.string.plan_note_label;
    public static final int amountFormat = R.string.amount_format;
    public static final int share_link_label = R.string.share_link_label;
    public static final int share_chooser_title = R.string.share_chooser_title;
}
