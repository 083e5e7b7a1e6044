/*
 * Tests the media viewers that the launcher opens from the links on the media.html page. These are
 * an audio dialog, a video player shown either as a dialog or in place of the page in its own
 * activity, and a web dialog with a fullscreen mode. ShadowMediaPlayer stands in for playback, and
 * the @Before hook gives every source a 65-second length. Links are opened either by tapping their
 * row through open or directly through App.showFragment and App.navigateTo, and the resulting
 * fragments are looked up in the activity's fragment manager.
 */
package app.media;

import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.branelor.App;
import com.branelor.LauncherActivity;
import com.branelor.R;
import com.branelor.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Stream;

import app.DrawableIds;
import app.ViewIds;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaViewersTest {

    @Before
    public void mediaOfAnySource() {
        // the shadow stands in for the audio and video device: every source lasts 1:05
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
    }

    /**
     * Finds the link's text in the page's recycler view and clicks the view two levels up, the row
     * that holds it. It then settles so the fragment transaction runs, and returns the first
     * fragment of the wanted type; if there is none, the test fails.
     */
    private static <T extends DialogFragment> T open(LauncherActivity activity, String link, Class<T> type) {
        View row = Screens.findText(activity.findViewById(R.id.recycler_view), link);
        ((View) row.getParent().getParent()).performClick();
        Screens.settle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The fragment currently shown in the page container.
     */
    private static Fragment page(LauncherActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.page_container);
    }

    @Test
    public void aLocalAudioLinkOpensTheAudioDialogThatPlaysPausesAndSeeks() {
        AudioPlayerFragment audio = open(Screens.startPage("media.html"), "Tone", AudioPlayerFragment.class);
        View view = audio.getView();

        assertTrue(audio.getShowsDialog());
        assertTrue(audio.isPlaying());
        // The two time labels read "0:0" at the start and "1:5" for the 65-second length, in
        // minutes and then seconds with no zero padding.
        assertEquals(Arrays.asList("0:0", "1:5"), Screens.texts(view));

        view.findViewById(ViewIds.forwardButton).performClick();
        Screens.settle();
        assertEquals(2, audio.getCurrentPosition() / 1000);
        SeekBar seekBar = view.findViewById(ViewIds.seekBar);
        // The seek bar's progress counts seconds here: progress 30, reported as a user change,
        // moves playback to 30 s and the current-time label to "0:30".
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30, true);
        Screens.settle();
        assertEquals(30, audio.getCurrentPosition() / 1000);
        assertEquals("0:30", ((TextView) view.findViewById(ViewIds.currentTime)).getText().toString());

        // Tapping play while playing pauses, and the button's drawable is then the one created
        // from the play icon resource.
        view.findViewById(ViewIds.playButton).performClick();
        assertFalse(audio.isPlaying());
        assertEquals(DrawableIds.playIcon,
                shadowOf(((ImageButton) view.findViewById(ViewIds.playButton)).getDrawable()).getCreatedFromResId());
    }

    /** How many of this process's open files are the given one (Linux). */
    private static long openCount(String name) throws IOException {
        // Compared as a canonical path because each fd entry is a symbolic link to a resolved
        // path. An entry that cannot be read counts as no match, and try-with-resources closes the
        // directory stream.
        Path file = new File(App.resolveName(name)).getCanonicalFile().toPath();
        try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
            return descriptors.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(file);
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void theAudioDialogKeepsNoFileOpenAndReleasesItsPlayerWhenDismissed() throws IOException {
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The create listener keeps the shadow of the player the dialog builds, so its state can
        // still be read after the dialog is gone.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        AudioPlayerFragment audio = open(Screens.startPage("media.html"), "Tone", AudioPlayerFragment.class);
        // While the dialog plays, no descriptor of this process points at the tone file.
        assertEquals(0, openCount("media_tone.mp3"));

        audio.dismiss();
        Screens.settle();
        // Dismissing the dialog must release its player, which leaves the shadow in the END state.
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }

    @Test
    public void aLocalVideoOpensTheVideoPlayerAsADialog() {
        LauncherActivity activity = Screens.startPage("media.html");
        VideoPlayerFragment video = open(activity, "Clip", VideoPlayerFragment.class);

        assertTrue(video.getShowsDialog());
        assertTrue(video.isPlaying());
        assertEquals(Arrays.asList("0:0", "1:5"), Screens.texts(video.getView()));
        // Rewinding near the start leaves the position below one second.
        video.getView().findViewById(ViewIds.rewindButton).performClick();
        Screens.settle();
        assertEquals(0, video.getCurrentPosition() / 1000);
    }

    @Test
    public void aVideoInPlaceOfThePageHasAScreenOfItsOwnThatHomeAndBackClose() {
        LauncherActivity activity = Screens.startPage("media.html");
        // Navigating to a video from the page starts a new LauncherActivity. The test builds that
        // activity from the started intent and finds the player in its page container, not shown
        // as a dialog.
        App.navigateTo(App.resolveName("media_clip.mp4"), page(activity));
        ActivityController<LauncherActivity> own = Robolectric.buildActivity(LauncherActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        Screens.settle();
        VideoPlayerFragment video = (VideoPlayerFragment) page(own.get());
        assertFalse(video.getShowsDialog());
        assertTrue(video.isPlaying());

        // Leaving and returning through stop and restart finishes the video's own activity while
        // the page's activity stays open.
        own.pause().stop().restart().start().resume();
        assertTrue(own.get().isFinishing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aContentNameOpensItsLocalFile() {
        LauncherActivity activity = Screens.startPage("media.html");

        // The plain content name is resolved, and the fragment is tagged with the resolved name
        // and starts playing.
        assertTrue(App.showFragment("media_tone.mp3", page(activity), true));
        Screens.settle();
        assertTrue(((AudioPlayerFragment) activity.getSupportFragmentManager().findFragmentByTag(App.resolveName("media_tone.mp3"))).isPlaying());
    }

    @Test
    public void aVideoAtItsEndShowsPlayAndIsRewound() {
        VideoPlayerFragment video = open(Screens.startPage("media.html"), "Clip", VideoPlayerFragment.class);

        // Idling for 66 s runs past the 65-second length, so playback stops, rewinds to 0 and
        // shows the play icon.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(66));
        assertFalse(video.isPlaying());
        assertEquals(0, video.getCurrentPosition());
        assertEquals(DrawableIds.playIcon,
                shadowOf(((ImageButton) video.getView().findViewById(ViewIds.playButton)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aWebAddressOpensTheWebDialogWhoseFullscreenResizesItOrTheWindow() {
        LauncherActivity activity = Screens.startPage("media.html");
        FullscreenDialog web = open(activity, "Web video", FullscreenDialog.class);
        // The host's layout holds the WebView as its first child, and that view must have loaded
        // the link's address.
        FullscreenHost host = web.fullscreenHost;
        View layout = host.getLayout();
        assertEquals("https://example.org/video", shadowOf((WebView) ((android.view.ViewGroup) layout).getChildAt(0)).getLastLoadedUrl());

        WebChromeClient.CustomViewCallback callback = () -> { };
        // Showing a custom view inside the dialog widens the layout to the display width and makes
        // the dialog non-cancelable. Hiding it restores 560 by 315 and cancelable again.
        host.onShowCustomView(new View(activity), callback);
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        assertTrue(web.isFullscreen);
        assertEquals(width, layout.getMinimumWidth());
        assertFalse(web.isCancelable());
        host.onHideCustomView();
        assertFalse(web.isFullscreen);
        assertEquals(Arrays.asList(560, 315), Arrays.asList(layout.getMinimumWidth(), layout.getMinimumHeight()));
        assertTrue(web.isCancelable());

        // in place of the page, fullscreen is the window's
        web.dismiss();
        // Opened in place of the page, the web view's fullscreen sets the window's
        // FLAG_FULLSCREEN, and hiding the custom view clears it.
        App.navigateTo("https://example.org/video", page(activity));
        Screens.settle();
        host = ((FullscreenDialog) page(activity)).fullscreenHost;
        host.onShowCustomView(new View(activity), callback);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        host.onHideCustomView();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void aMissingFileTakesThePlayersOwnFailurePathAndOtherNamesOpenNothing() {
        LauncherActivity activity = Screens.startPage("media.html");

        // A missing audio file still opens its fragment, but with the play button and seek bar
        // disabled. A name of no media kind returns false and opens nothing.
        assertTrue(App.showFragment(App.resolveName("missing.mp3"), page(activity), true));
        Screens.settle();
        AudioPlayerFragment audio = (AudioPlayerFragment) activity.getSupportFragmentManager().findFragmentByTag(App.resolveName("missing.mp3"));
        assertFalse(audio.getView().findViewById(ViewIds.playButton).isEnabled());
        assertFalse(audio.getView().findViewById(ViewIds.seekBar).isEnabled());

        assertFalse(App.showFragment(App.resolveName("notes.txt"), page(activity), true));
    }
}
