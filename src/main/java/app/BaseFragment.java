package app;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/** The base of the page fragments: the app tells it when its page shows or hides. */
public class BaseFragment extends Fragment {

    public BaseFragment() {
        // the menus of the pages show in the launcher's action bar
        setHasOptionsMenu(true);
    }

    /** Called by the app when this fragment's page shows (true) or hides (false). */
    public void onVisibilityChanged(boolean visible) {
    }

    public void setPageTitle(String title) {
        // Only an AppCompat activity with a support action bar takes the title; otherwise the call
        // does nothing.
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }

    /** Called by a subclass once it shows its error view. */
    public void onErrorShown() {
    }

    /** The page's values that the fragment was created with. */
    public Bundle getPageConfig() {
        // Never null. Without arguments, each call gets a new empty bundle that is not stored, so
        // anything put into it is lost.
        Bundle arguments = getArguments();
        return arguments != null ? arguments : new Bundle();
    }
}
