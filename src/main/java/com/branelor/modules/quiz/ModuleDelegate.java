package com.branelor.modules.quiz;

import android.content.Context;
import android.os.Bundle;

import com.branelor.FragmentInfo;
import com.branelor.modules.quiz.model.QuizArgs;

import app.ModuleBase;
import app.Page2;
import app.quiz.QuizRootFragment;

/** A quiz page: its params become the QuizArgs that the quiz's start screen reads under "quizargs". */
public class ModuleDelegate extends ModuleBase {

    @Override
    public FragmentInfo getPageFragmentInfo(Context context, Page2 page) {
        Bundle arguments = new Bundle();
        // The params are copied into a Bundle of strings now, so the fragment's arguments do not
        // hold the page's JSON objects.
        arguments.putParcelable("quizargs", new QuizArgs(page.getParams()));
        return new FragmentInfo(QuizRootFragment.class.getName(), arguments);
    }
}
