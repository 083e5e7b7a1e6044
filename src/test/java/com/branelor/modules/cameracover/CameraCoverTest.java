/*
 * Drives the launcher's photo-cover page end to end under Robolectric: a photo arrives either as a
 * gallery pick result or through the compose screen's camera listener, passes through that compose
 * screen, and must end up as a file on disk, a row in the list and an entry in the page's saved
 * list. The helpers share the application instance and the page name, which is also the name of
 * the shared-preferences file holding the pipe-separated paths. Tests set up permissions, camera
 * features, seeded files or page params before starting the page. Background work is awaited by
 * polling the main looper through Screens.settle, not by a single idle.
 */
package com.branelor.modules.cameracover;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;

import androidx.fragment.app.Fragment;

import com.branelor.LauncherActivity;
import com.branelor.R;
import com.branelor.Screens;
import com.otaliastudios.cameraview.PictureResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.covers.CoverViewerFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraCoverTest {
    /**
     * Serves both as the page id handed to the launcher and as the shared-preferences name under
     * which seed writes, and saved reads, the list of paths.
     */
    private static final String PAGE = "covers.html";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 200 rounds of Screens.settle, each sleeping about 150 ms in total (15 × 10 ms),
     * so the wait is capped near 30 seconds and stops as soon as the condition holds. The final
     * assert fails the test if it never held.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Screens.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Collects the visible texts of the list in layout order. The tests compare them with file
     * names, one text per row.
     */
    private static List<String> rows(LauncherActivity activity) {
        return Screens.texts(activity.findViewById(R.id.covers_list));
    }

    /**
     * A 200×300 solid-colour bitmap compressed at quality 95. JPEG is lossy, which is why colours
     * read back from composed files are compared with the tolerance in isColor rather than
     * exactly.
     */
    private static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    private static File file(File dir, String name, byte[] bytes) throws Exception {
        // Makes sure the covers or cache directory exists on first use. The result is ignored
        // because the directory may already be there.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** Saved photos of the page, as the fragment keeps them. */
    private File[] seed(String... names) throws Exception {
        StringBuilder list = new StringBuilder();
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = file(new File(app.getFilesDir(), "covers"), names[i], jpeg(Color.BLUE));
            // Every path, the last one included, is followed by '|', so two files give "a|b|".
            // assertListed expects the same trailing separator.
            list.append(files[i].getPath()).append('|');
        }
        // Uses commit rather than apply, so the list is written synchronously before the test
        // starts the page.
        app.getSharedPreferences(PAGE, Context.MODE_PRIVATE).edit().putString("COVERS_LIST_KEY", list.toString()).commit();
        return files;
    }

    private static String saved(LauncherActivity activity) {
        // Returns null when nothing has been saved under the key yet.
        return activity.getSharedPreferences(PAGE, Context.MODE_PRIVATE).getString("COVERS_LIST_KEY", null);
    }

    /** Taps "Add a photo" and picks the source (0 gallery, 1 camera). */
    private static void add(LauncherActivity activity, int source) {
        activity.findViewById(R.id.action_button).performClick();
        // The action button opens an alert list of sources. clickOnItem takes the item's index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        Screens.settle();
    }

    /** Runs the compose screen that the page started, lets it save, and hands its result back. */
    private static Intent compose(LauncherActivity activity, Intent started, java.util.function.Consumer<CameraCoverActivity> capture) {
        // Builds the compose activity from the exact intent the page started, so it receives that
        // intent's extras, such as the cover names.
        CameraCoverActivity cover = Robolectric.buildActivity(CameraCoverActivity.class, started).setup().get();
        capture.accept(cover);
        // Waits until the compose screen finishes itself, at which point its result code and
        // intent are read.
        waitFor(cover::isFinishing);
        Intent result = shadowOf(cover).getResultIntent();
        // Robolectric does not route results between activities, so the compose result is
        // delivered to the page by hand, matched to the intent that started it.
        shadowOf(activity).receiveResult(started, shadowOf(cover).getResultCode(), result);
        Screens.settle();
        return result;
    }

    private static void assertListed(LauncherActivity activity, String path) {
        // Passes only if the file exists, the list shows exactly one row with that file's name,
        // and the preference holds only that path plus its '|' separator.
        assertTrue(new File(path).exists());
        assertEquals(Collections.singletonList(new File(path).getName()), rows(activity));
        assertEquals(path + "|", saved(activity));
    }

    @Test
    public void aGalleryImageComposedWithACoverIsSavedAndListed() throws Exception {
        // Read permission is granted up front, so choosing the gallery goes straight to the pick
        // intent checked below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        LauncherActivity activity = Screens.startPage(PAGE);
        assertTrue(rows(activity).isEmpty());
        add(activity, 0);

        // getNextStartedActivityForResult consumes the recorded entry, so a later call sees only
        // activities started after this pick.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = file(app.getCacheDir(), "picked.jpg", jpeg(Color.BLUE));
        // The picked file comes back as a file URI in the result data, the way a gallery pick
        // returns it.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The compose screen is started asynchronously after the pick result, so the test polls
        // with peek, which leaves the entry in place for the next line to take.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList("cover1.png", "cover2.png"), started.getStringArrayListExtra("EXTRA_CAMERA_COVERS_ARRAY"));

        // Tapping the compose screen's action button saves the composition. The IMAGE_PATH extra
        // of its result names the saved file.
        String path = compose(activity, started, cover -> cover.findViewById(R.id.action_button).performClick())
                .getStringExtra("IMAGE_PATH");
        assertListed(activity, path);
        // the photo shows in the middle, the first cover's band (its lowest quarter) over its bottom
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        Bitmap composed = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Samples the vertical centre line. The pixel at mid-height must be the photo's blue,
        // within tolerance.
        int x = composed.getWidth() / 2;
        assertColor(Color.BLUE, composed.getPixel(x, composed.getHeight() / 2));
        boolean band = false;
        // Scans upward from the bottom row to just below the middle and stops at the first pixel
        // close to the band colour. For a height of 300 that is rows 299 down to 151.
        for (int y = composed.getHeight() - 1; y > composed.getHeight() / 2 && !band; y--) {
            band = isColor(Color.rgb(216, 27, 96), composed.getPixel(x, y));
        }
        assertTrue(band);
    }

    @Test
    public void aGalleryFileThatIsNoImageIsRefused() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        LauncherActivity activity = Screens.startPage(PAGE);
        add(activity, 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // A text file under a non-image name, so decoding it as a picture fails.
        File picked = file(app.getCacheDir(), "notes.txt", "not an image".getBytes());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The refusal is reported by a toast that appears only after the pick has been processed,
        // so the test waits for that exact text.
        waitFor(() -> "The image cannot be loaded.".equals(ShadowToast.getTextOfLatestToast()));
        // A null result here shows that no compose screen was started after the refused pick.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(rows(activity).isEmpty());
    }

    @Test
    public void aPictureHandedToTheCameraListenerIsSavedAndListed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With the camera permission granted and the camera feature present, the camera choice is
        // expected to start the compose activity directly, as the next lines check.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        LauncherActivity activity = Screens.startPage(PAGE);
        add(activity, 1);

        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CameraCoverActivity.class.getName(), started.getComponent().getClassName());
        // No real camera runs, so the test calls the activity's listener with a hand-built
        // picture, as the camera library would.
        String path = compose(activity, started, cover -> cover.cameraListener.onPictureTaken(picture(jpeg(Color.BLUE))))
                .getStringExtra("IMAGE_PATH");
        assertListed(activity, path);
    }

    @Test
    public void withTheCameraPermissionDeniedTheDeniedMessageShows() {
        // The camera feature is present but CAMERA is not granted, so choosing the camera leads to
        // the permission request read below.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        LauncherActivity activity = Screens.startPage(PAGE);
        add(activity, 1);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // Robolectric does not answer permission requests. The denial is fed back using the
        // recorded request code and permission names.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Advances the main looper clock by 500 ms so that any delayed post that shows the dialog
        // gets to run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));

        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Without the camera permission no photo can be taken."));
    }

    @Test
    public void removeDeletesTheFileAndItsEntryAfterConfirmation() throws Exception {
        File[] files = seed("cover_1.jpg", "cover_2.jpg");
        LauncherActivity activity = Screens.startPage(PAGE);
        // Rows appear in the order the paths were seeded.
        assertEquals(Arrays.asList("cover_1.jpg", "cover_2.jpg"), rows(activity));

        ((View) Screens.findText(activity.findViewById(R.id.covers_list), "cover_2.jpg").getParent()).performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove this photo?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();

        // Only the second file and its entry are removed. The remaining list is just the first
        // path followed by '|'.
        assertFalse(files[1].exists());
        assertTrue(files[0].exists());
        assertListed(activity, files[0].getPath());
    }

    @Test
    public void aRowOpensTheViewerThatSavesACopyWhenStorageIsThereAndSharesByEmail() throws Exception {
        File cover = seed("cover_1.jpg")[0];
        // Write permission is granted here, so saving a copy depends only on the external storage
        // state.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LauncherActivity activity = Screens.startPage(PAGE);
        ((View) Screens.findText(activity.findViewById(R.id.covers_list), "cover_1.jpg").getParent()).performClick();
        Screens.settle();
        assertTrue(top(activity) instanceof CoverViewerFragment);

        viewerAction(activity, 0);
        // Before the storage state is set to mounted, the save action shows the not-available
        // message instead of copying.
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("External storage is not available."));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        viewerAction(activity, 0);
        // The copy is expected in a CameraCovers folder in external storage, under the same file
        // name.
        File copy = new File(Environment.getExternalStorageDirectory(), "CameraCovers/cover_1.jpg");
        waitFor(copy::exists);
        // The copy must match the original byte for byte.
        assertArrayEquals(Files.readAllBytes(cover.toPath()), Files.readAllBytes(copy.toPath()));

        viewerAction(activity, 1);
        // Sharing goes through a chooser that wraps the send intent as its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"covers@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The stream is a FileProvider content URI for the file in the app's covers directory, not
        // a file URI.
        assertEquals("content://com.branelor.fileprovider/files/covers/cover_1.jpg",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void aPageThatForbidsSharingShowsNoViewerActions() throws Exception {
        seed("cover_1.jpg");
        // Sets the page parameter in the shared app info before the page starts. The value "No"
        // turns sharing off for this page.
        com.branelor.App.appInfo.getPages().get(PAGE).getParams().put("allowSharingAndroid", "No");
        LauncherActivity activity = Screens.startPage(PAGE);
        ((View) Screens.findText(activity.findViewById(R.id.covers_list), "cover_1.jpg").getParent()).performClick();
        Screens.settle();

        assertTrue(top(activity) instanceof CoverViewerFragment);
        // A fresh MenuBuilder is filled through onCreatePanelMenu, the way the framework builds
        // the options menu, so the menu can be inspected without a toolbar.
        Menu menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        assertNull(menu.findItem(R.id.cover_actions_menu_item));
    }

    private static Fragment top(LauncherActivity activity) {
        // Returns whichever fragment currently sits in the page container, so the tests can see
        // which screen is on top.
        return activity.getSupportFragmentManager().findFragmentById(R.id.page_container);
    }

    /** Picks the viewer's action (0 save, 1 share) from its menu. */
    private static void viewerAction(LauncherActivity activity, int option) {
        // clickMenuItem returns false when the item is not in the menu, so this assert also checks
        // that the actions are offered.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.cover_actions_menu_item));
        // The actions dialog is an AppCompat dialog, hence the cast, which is needed for
        // getListView.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Selects the option by position, then the positive button carries out the chosen action.
        dialog.getListView().performItemClick(null, option, option);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
    }

    /** The picture as the camera hands it to its listeners. */
    private static PictureResult picture(byte[] jpeg) {
        try {
            // PictureResult and its Stub have non-public constructors, so both are created through
            // reflection. Only data is set; the other fields keep their default values.
            Constructor<PictureResult.Stub> stub = PictureResult.Stub.class.getDeclaredConstructor();
            stub.setAccessible(true);
            PictureResult.Stub taken = stub.newInstance();
            taken.data = jpeg;
            Constructor<PictureResult> result = PictureResult.class.getDeclaredConstructor(PictureResult.Stub.class);
            result.setAccessible(true);
            return result.newInstance(taken);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes a test failure rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Each channel must differ by less than 24 from the expected one. For example, an expected
     * blue of 255 read back as 240 passes, but 231 fails.
     */
    private static boolean isColor(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    private static void assertColor(int expected, int actual) {
        // The failure message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), isColor(expected, actual));
    }
}
