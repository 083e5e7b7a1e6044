/*
 * Tests the audio player page together with its playback service. Before each test the service is
 * hosted through Screens.host, so the page's bind reaches a real instance. ShadowMediaPlayer
 * stands in for the media engine: every source reports 200000 ms and prepares without delay, and
 * the create listener keeps the last shadow in player so tests can read its data source and
 * volume. Time moves only through idleFor, which advances the main looper clock and then settles,
 * so minutes of playback pass at once.
 */
package com.branelor.modules.scaudioplayer;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branelor.App;
import com.branelor.LauncherActivity;
import com.branelor.R;
import com.branelor.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import audioplayer.PlayerIcons;
import audioplayer.ViewIds;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SCAudioPlayerService service;
    /**
     * Holds the shadow of the most recently created MediaPlayer, assigned by the create listener.
     */
    private ShadowMediaPlayer player;

    @Before
    public void hostTheServiceAndAPlayerOfAnySource() {
        // Hosting has to happen before any page starts, because Robolectric only records binds and
        // would otherwise never create the service.
        service = Screens.host(SCAudioPlayerService.class);
        // the shadow stands in for the audio device: every source lasts 3:20
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
    }

    private static View page(LauncherActivity activity) {
        return activity.findViewById(R.id.page_container);
    }

    private static int icon(LauncherActivity activity) {
        // The play/pause state is read from the resource id that the button's drawable was created
        // from.
        return shadowOf(((ImageButton) activity.findViewById(ViewIds.playPauseButton)).getDrawable()).getCreatedFromResId();
    }

    private static Bitmap image(LauncherActivity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private static void idleFor(int millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        Screens.settle();
    }

    @Test
    public void theAudioPagePlaysItsLocalFileWithCoverAndPausesSeeksAndCompletes() {
        LauncherActivity activity = Screens.startPage("audio.html");

        // The expected source is the page's local file, resolved by App.resolveName.
        Uri local = Uri.parse(App.resolveName("scaudioplayer_tone.mp3"));
        assertEquals(DataSource.toDataSource(app, local), player.getDataSource());
        // The first three texts are the title, the description and the elapsed time.
        assertEquals(Arrays.asList("Tone", "A short test tone", "00:00"), Screens.texts(page(activity)).subList(0, 3));
        // The decoded cover gives these sizes. The no-cover image in the stream test is 48 wide
        // instead.
        assertEquals(60, image(activity, ViewIds.artworkImage).getWidth());
        assertEquals(6, image(activity, ViewIds.backgroundImage).getHeight());
        assertTrue(service.isPlaying());
        assertEquals(PlayerIcons.pause, icon(activity));

        activity.findViewById(ViewIds.playPauseButton).performClick();
        Screens.settle();
        assertFalse(service.isPlaying());
        assertEquals(PlayerIcons.play, icon(activity));

        activity.findViewById(ViewIds.playPauseButton).performClick();
        SeekBar seekBar = activity.findViewById(ViewIds.seekBar);
        // Seeks to 125500 ms: 125.5 s shows as "02:05" elapsed, and 200000 − 125500 = 74500 ms
        // left shows as "- 01:14", so both round down to whole seconds.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 125500, true);
        Screens.settle();
        assertEquals(Arrays.asList("02:05", "- 01:14"), Screens.texts(page(activity)).subList(2, 4));

        // 75 s more exceeds the 74.5 s left, so playback completes: the play icon returns, with
        // 03:20 elapsed and nothing left.
        idleFor(75000);
        assertFalse(service.isPlaying());
        assertEquals(PlayerIcons.play, icon(activity));
        assertEquals(Arrays.asList("03:20", "- 00:00"), Screens.texts(page(activity)).subList(2, 4));
    }

    @Test
    public void theNotificationOfThePlayingServiceBringsThePageBackWithItsItem() {
        LauncherActivity activity = Screens.startPage("audio.html");
        // Plays for 30 s, which the restored page later shows as 00:30.
        idleFor(30000);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Tone", notification.extras.getString(Notification.EXTRA_TITLE));

        // Moves to another page first, so the notification has to bring the audio page back.
        activity.showPage("tab1.html");
        // Restarts the launcher with the intent saved in the notification's pending intent.
        activity = Screens.start(shadowOf(notification.contentIntent).getSavedIntent());

        assertEquals(Arrays.asList("Tone", "A short test tone", "00:30"), Screens.texts(page(activity)).subList(0, 3));
        assertTrue(service.isPlaying());
    }

    @Test
    public void theServiceGivesWayToOtherAudioAndTakesItsFocusBack() {
        LauncherActivity activity = Screens.startPage("audio.html");
        AudioManager audioManager = app.getSystemService(AudioManager.class);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audioManager).getLastAudioFocusRequest().listener;

        // Ducking lowers the volume to 0.2 and keeps playing. A transient loss pauses, and a gain
        // resumes at full volume.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(service.isPlaying());
        assertEquals(0.2f, player.getLeftVolume(), 0f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isPlaying());
        assertEquals(1f, player.getLeftVolume(), 0f);

        // a pause of the user's gives the focus up: a later gain does not resume
        activity.findViewById(ViewIds.playPauseButton).performClick();
        // A pause by the user abandons audio focus with the same listener, so a later gain leaves
        // playback paused.
        assertSame(focus, shadowOf(audioManager).getLastAbandonedAudioFocusListener());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(service.isPlaying());
    }

    @Test
    public void aStreamHidesTheSeekControlsAndWithoutArtworkShowsTheNoCoverImage() {
        LauncherActivity activity = Screens.startPage("radio.html");

        assertEquals(DataSource.toDataSource(app, Uri.parse("https://example.org/radio.mp3")), player.getDataSource());
        assertEquals(Arrays.asList("Radio", "A live stream"), Screens.texts(page(activity)));
        // For a stream, the seek bar and the next button are hidden, and the button shows stop
        // instead of pause.
        assertEquals(View.GONE, activity.findViewById(ViewIds.seekBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.nextButton).getVisibility());
        assertEquals(PlayerIcons.stop, icon(activity));
        assertEquals(48, image(activity, ViewIds.artworkImage).getWidth());
    }

    @Test
    public void aFileThatFailsToPrepareShowsTheErrorDialog() {
        // Makes preparing that exact data source throw, so playback never starts and the error
        // dialog shows.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(App.resolveName("scaudioplayer_tone.mp3"))),
                new IOException("not audio"));

        Screens.startPage("audio.html");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.scaudioplayer_playback_error),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(service.isPlaying());
    }

    @Test
    public void aCoverTaskWhoseScreenIsGoneEndsWithoutACover() {
        CoverLoadTask task = new CoverLoadTask(-1);
        // the weakly held context has been collected
        task.setContext(null);
        assertNull(task.loadCover(null));
    }
}
