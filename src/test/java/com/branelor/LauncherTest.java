/*
 * Checks which page the launcher shows and how its title follows page changes, using the shipped
 * config's pages tab1.html (Links), tab2.html (Guides) and media.html (Media). The shown page is
 * the fragment in R.id.page_container. App.showFragment, finishFragment and navigateTo change that
 * fragment while the activity stays the same.
 */
package com.branelor;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import linklist.LinkListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private static Fragment shown(LauncherActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.page_container);
    }

    @Test
    public void startShowsTheFirstPageOfTheConfig() {
        LauncherActivity activity = Screens.startPage(null);

        assertEquals("Links", activity.getTitle().toString());
        Fragment page = shown(activity);
        assertTrue(page instanceof LinkListFragment);
        assertEquals("tab1.html", page.getArguments().getString("ARG_PAGE_ID"));
    }

    @Test
    public void startShowsThePageNamedByIdAndAFragmentInfoHandedOver() {
        LauncherActivity activity = Screens.startPage("tab2.html");
        assertEquals("Guides", activity.getTitle().toString());

        Bundle arguments = new Bundle();
        arguments.putString("ARG_PAGE_ID", "tab1.html");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .putExtra(LauncherActivity.ARG_PAGE_FRAGMENT_INFO, new FragmentInfo(LinkListFragment.class.getName(), arguments));
        // A FragmentInfo passed through onNewIntent replaces the shown page with the fragment
        // class and arguments it names.
        activity.onNewIntent(intent);
        assertEquals("tab1.html", shown(activity).getArguments().getString("ARG_PAGE_ID"));
    }

    @Test
    public void aPageShownOverAnotherIsFinishedBackToIt() {
        LauncherActivity activity = Screens.startPage(null);
        Fragment first = shown(activity);

        // showFragment takes a resource URL and returns true when it shows the page; the page
        // underneath stays but is no longer visible.
        assertTrue(App.showFragment(App.getResourceUrl("tab2.html"), first, true));
        Fragment second = shown(activity);
        assertEquals("tab2.html", second.getArguments().getString("ARG_PAGE_ID"));
        assertFalse(App.isFragmentVisible(first));

        App.finishFragment(second);
        assertEquals("tab1.html", shown(activity).getArguments().getString("ARG_PAGE_ID"));
        // An unknown page name is refused with false.
        assertFalse(App.showFragment("nothing.html", shown(activity), true));
    }

    @Test
    public void theTitleFollowsThePageOnTop() {
        LauncherActivity activity = Screens.startPage(null);

        App.showFragment(App.getResourceUrl("tab2.html"), shown(activity), true);
        assertEquals("Guides", activity.getTitle().toString());
        App.finishFragment(shown(activity));
        assertEquals("Links", activity.getTitle().toString());
        // navigateTo takes a plain page id, unlike showFragment.
        App.navigateTo("media.html", shown(activity));
        assertEquals("Media", activity.getTitle().toString());
    }
}
