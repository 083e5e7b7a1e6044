package com.branelor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.BaseActivity;
import app.BaseFragment;
import app.ModuleBase;
import app.Page2;
import app.dynamiclink.DynamicLinkCallback;
import app.dynamiclink.PageLinkUtilKt;

/**
 * The app's start: shows a page of the config (the one whose id comes under EXTRA_PAGE_ID, else
 * the first), or a FragmentInfo handed over under ARG_PAGE_FRAGMENT_INFO. Fragments shown over a
 * page go on a back stack.
 */
public class LauncherActivity extends BaseActivity {
    private static final String TAG = "LauncherActivity";
    public static final String ARG_PAGE_FRAGMENT_INFO = "ARG_PAGE_FRAGMENT_INFO";
    public static final String EXTRA_PAGE_ID = "PAGE_ID";
    /** The page's name, carried in the arguments of the fragment that shows it: the action bar's title. */
    public static final String ARG_PAGE_TITLE = "ARG_PAGE_TITLE";

    private final int containerId = R.id.page_container;
    private Fragment shown;
    /**
     * Held weakly so that the static field does not keep a destroyed activity alive.
     */
    private static java.lang.ref.WeakReference<LauncherActivity> running = new java.lang.ref.WeakReference<>(null);

    /** The launcher that was created last, while it lives. */
    static LauncherActivity running() {
        return running.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new launcher replaces the one held here, so running() gives the last one created,
        // even while an earlier one still lives.
        running = new java.lang.ref.WeakReference<>(this);
        FrameLayout container = new FrameLayout(this);
        container.setId(containerId);
        setContentView(container);
        // When the back stack pops (a back press or finish(Fragment)), the fragment that comes
        // back sets the title again from its arguments, and the visibility callbacks follow.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            showTitle(getSupportFragmentManager().findFragmentById(containerId).getArguments());
            onShownChanged();
        });
        // This runs only on a fresh start, because after a restore the FragmentManager brings the
        // fragments back itself. A FragmentInfo in the intent wins over EXTRA_PAGE_ID.
        if (savedInstanceState == null && !showIntent(getIntent())) {
            showPage(getIntent().getStringExtra(EXTRA_PAGE_ID));
        }
        if (savedInstanceState == null) {
            // Deep links are handled once and are not handled again when the activity is
            // recreated.
            PageLinkUtilKt.createLinkHandler(this).handle(this, linkCallback);
        }
    }

    // opens the page that a deep link names
    private final DynamicLinkCallback linkCallback = new DynamicLinkCallback() {
        @Override
        public boolean tryNavigate(String pageName) {
            Page2 page = App.pageState.findPageByName(pageName);
            if (page != null) {
                showPage(page.getId());
            }
            // Returns whether the page was found and shown.
            return page != null;
        }

        @Override
        public void onNotFound(String pageName) {
            Log.w(TAG, "deep link to an unknown page: " + pageName);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept as the activity's intent, so later getIntent() calls see the newest one.
        setIntent(intent);
        // An intent without a FragmentInfo leaves the current fragment as it is.
        showIntent(intent);
    }

    private boolean showIntent(Intent intent) {
        FragmentInfo info = intent.getParcelableExtra(ARG_PAGE_FRAGMENT_INFO);
        if (info != null) {
            show(info, false);
        }
        return info != null;
    }

    /** Shows the page with that id, or the first page of the config when the id is null. */
    public void showPage(String pageId) {
        // With a null id, this takes the first page in the pages map's iteration order.
        Page2 page = pageId != null ? App.appInfo.getPages().get(pageId)
                : App.appInfo.getPages().values().iterator().next();
        if (page == null) {
            Log.e(TAG, "no page " + pageId);
            return;
        }
        try {
            // A page is shown as the root, so the back stack is cleared.
            show(pageFragmentInfo(this, page), false);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "no module for page " + page.getId(), e);
        }
    }

    /** The fragment that shows the page, with the page's name in its arguments; null where the module gives none. */
    static FragmentInfo pageFragmentInfo(Context context, Page2 page) throws ReflectiveOperationException {
        FragmentInfo info = ModuleBase.forPage(page).getPageFragmentInfo(context, page);
        if (info != null) {
            // Written into the module's own Bundle, so the title travels with the fragment's
            // arguments and comes back with it after a pop.
            info.getArguments().putString(ARG_PAGE_TITLE, page.getName());
        }
        return info;
    }

    // a page's fragment sets the title; other fragments keep the title of the page under them
    private void showTitle(Bundle arguments) {
        if (arguments != null && arguments.getString(ARG_PAGE_TITLE) != null) {
            setTitle(arguments.getString(ARG_PAGE_TITLE));
        }
    }

    /** Shows the fragment in place of the current one; on the back stack if asked. */
    public void show(FragmentInfo info, boolean addToBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        // Built by class name through the FragmentFactory, the same way the FragmentManager
        // rebuilds it when it recreates the fragment.
        Fragment fragment = manager.getFragmentFactory().instantiate(getClassLoader(), info.getClassName());
        fragment.setArguments(info.getArguments());
        if (!addToBackStack) {
            // When the fragment is not added to the back stack, every earlier entry is popped
            // first. It becomes the root, so finish(Fragment) on it ends the activity.
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        showTitle(info.getArguments());
        androidx.fragment.app.FragmentTransaction transaction =
                manager.beginTransaction().replace(containerId, fragment);
        if (addToBackStack) {
            // The class name is only a label here, because every pop in this class goes by count
            // and not by name.
            transaction.addToBackStack(info.getClassName());
        }
        transaction.commit();
        // Runs the transaction now, so that findFragmentById in onShownChanged already returns the
        // new fragment.
        manager.executePendingTransactions();
        onShownChanged();
    }

    /** Closes the fragment: back to the one under it, or out of the app when none is. */
    public void finish(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        // Only the fragment on top may close itself; a call from any other fragment does nothing.
        if (fragment == manager.findFragmentById(containerId) && manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate();
        } else if (fragment == manager.findFragmentById(containerId)) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        onShownChanged(); // a page shown (or restored) while the activity was created has its view only now
    }

    // tells the page fragments when they show (once they have their view) or hide
    private void onShownChanged() {
        Fragment top = getSupportFragmentManager().findFragmentById(containerId);
        // Does nothing when the top fragment has not changed. A top fragment without its view yet
        // waits, and onStart or the next change reports it.
        if (top == shown || (top != null && top.getView() == null)) {
            return;
        }
        // The old fragment is told it hides before the new one is told it shows.
        if (shown instanceof BaseFragment) {
            ((BaseFragment) shown).onVisibilityChanged(false);
        }
        shown = top;
        if (shown instanceof BaseFragment) {
            ((BaseFragment) shown).onVisibilityChanged(true);
        }
    }
}
