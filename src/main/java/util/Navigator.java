package util;

import app.BaseActivity;

/**
 * Called by an activity that the system may start on its own (an alarm's pop-up) before its
 * super.onCreate. The app's config is already loaded by App.onCreate in every process, so there is
 * nothing left to prepare.
 */
public class Navigator {
    private Navigator() {}

    /**
     * Does nothing; calling it has no effect at any point of onCreate.
     */
    public static void handleEvent(BaseActivity activity) {
    }
}
