package com.branelor.widget;

import app.BaseActivity;

/**
 * An activity that can show the app's ads. Its subclasses call one of the hooks below once their
 * content view is set.
 */
public class SCAdActivity extends BaseActivity {

    protected void initAdActivity() {
    }

    protected void onContentViewSet() {
        initAdActivity();
    }

    protected void initViews() {
        initAdActivity();
    }

    protected void setupToolbar() {
        initAdActivity();
    }
}
