package com.branelor;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Starts the launcher on a page and reads what it shows. */
public class Screens {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private Screens() {}

    public static LauncherActivity start(Intent intent) {
        // setup() takes the activity to the resumed, visible state. The settle after it lets the
        // page's background work post its results.
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    public static LauncherActivity startPage(String pageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        // A null id starts the launcher without the page extra.
        return start(pageId == null ? intent : intent.putExtra(LauncherActivity.EXTRA_PAGE_ID, pageId));
    }

    /** Lets work posted from background threads reach the main thread. */
    public static void settle() {
        // Sleeping for real before each idle gives background threads time to post. Each round
        // runs only what has been posted so far, so 15 rounds of 10 ms wait about 150 ms.
        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of letting it go on unsettled.
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Both INVISIBLE and GONE views are skipped, together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first view of that class under the view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // The root view itself can match. The search is depth-first in child order.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible text view showing exactly that text, or null. */
    public static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        // There is no trimming and no case folding.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Robolectric only records bindService: creates the service, as Android would on a bind, and
     * hands its binder to whoever binds it.
     */
    public static <T extends Service> T host(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        T service = Robolectric.buildService(type).create().get();
        ComponentName name = new ComponentName(app, type);
        // Only binds to an intent naming exactly this component get the binder. onBind(null) is
        // called once here, not once per bind.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, service.onBind(null));
        return service;
    }
}
