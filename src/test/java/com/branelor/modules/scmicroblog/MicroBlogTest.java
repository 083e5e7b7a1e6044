/*
 * Drives the microblog page end to end under Robolectric against a local DropboxServer that
 * listens on a free loopback port and keeps its files in a temporary folder. setUp points the
 * app's "dropboxServer" feature at that server and clears the client singleton, so each test
 * begins with no token. login() then reads the authorize page's 302 by hand and passes its
 * redirect to a second login activity. Helpers put the posts list and its media straight into the
 * server's folder, read rows and dialogs off the screen, and register fake apps for gallery and
 * camera intents. Network replies land on other threads, so checks on their effects come after
 * await(), which pumps the main looper.
 */
package com.branelor.modules.scmicroblog;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branelor.App;
import com.branelor.LauncherActivity;
import com.branelor.R;
import com.branelor.Screens;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import dropboxserver.DropboxServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The microblog page against the Dropbox API replacement (stubs/dropbox) on a loopback port. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1000dp")
public class MicroBlogTest {
    private static final String PAGE = "microblog.html";
    /**
     * Server-side path of the posts list. server.file maps it into the temporary folder, so tests
     * can seed it and read uploads back from disk without going through the app.
     */
    private static final String JSON = "/microblog/json.json";
    /**
     * The posts are stored oldest first, the text post then the image post, while the page shows
     * them newest first. storePosts fills the %s with the local image's path as the image post's
     * blogURLString. The image post's blogExtension "png" gives the image.png name on the server
     * and the i1.png thumbnail.
     */
    private static final String POSTS = "["
            + "{\"blogUUID\":\"t1\",\"blogType\":\"text\",\"blogExtension\":\"\",\"blogTitle\":\"Hello\","
            + "\"blogDescription\":\"First words\",\"blogDate\":\"2026-01-01T12:00:00+0000\",\"blogCreate\":\"2026-01-01 12:00:00\",\"blogURLString\":\"\"},"
            + "{\"blogUUID\":\"i1\",\"blogType\":\"image\",\"blogExtension\":\"png\",\"blogTitle\":\"Sunset\","
            + "\"blogDescription\":\"Over the sea\",\"blogDate\":\"2026-02-01T12:00:00+0000\",\"blogCreate\":\"2026-02-01 12:00:00\",\"blogURLString\":\"%s\"}]";

    /**
     * A fresh folder per test holds the server's root and every generated picture, and is deleted
     * after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Not final: the refused-token test swaps in a second server, and tearDown stops whichever one
     * is current.
     */
    private DropboxServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, so url() is the only way to learn its
        // address.
        server = new DropboxServer(0, folder.newFolder("dropbox"));
        // A test that replaces the server must put the new url here again, as the refused-token
        // test does.
        App.config.getFeatures().put("dropboxServer", server.url());
        // the client is a process-wide singleton: each test starts with a new one (and new preferences)
        java.lang.reflect.Field instance = DropboxClient.class.getDeclaredField("instance");
        // getDeclaredField plus setAccessible let the reflective write get past Java's access
        // checks, whatever the field's visibility.
        instance.setAccessible(true);
        // The null receiver is how reflection writes a static field.
        instance.set(null, null);
        // Granted up front so that flows reading local picture files meet no runtime permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the current server, which releases its port.
        server.stop();
    }

    /** Runs the main looper until the condition holds (network calls answer on other threads). */
    private static void await(BooleanSupplier condition) {
        // At most 200 rounds of Screens.settle. The condition is tested before each round, so a
        // condition that already holds costs no round.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Screens.settle();
        }
        // Checked once more after the last round, so the test fails with "timed out" only when the
        // condition is still false.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The login as the app does it: the browser gets the authorize page, whose redirect comes back to the login. */
    private String login() throws Exception {
        // The key given here shows up again in the redirect's scheme, which the first test expects
        // to begin with "db-branelor".
        Intent start = new Intent(app, SCMicroBlogLogin.class).putExtra("dropboxApiKey", "branelor");
        Activity login = Robolectric.buildActivity(SCMicroBlogLogin.class, start).setup().get();
        // The login's first started activity is the browser intent; its data string is the
        // authorize page on the local server.
        Intent browser = shadowOf(login).getNextStartedActivity();
        HttpURLConnection connection = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        // With redirects off, the 302 itself and its Location header stay readable instead of
        // being followed.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String redirect = connection.getHeaderField("Location");
        // A second login activity receives the redirect the way the manifest routes it, as an
        // ACTION_VIEW on that URI. The first test shows that this step stores the token.
        Robolectric.buildActivity(SCMicroBlogLogin.class, new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup();
        // Returned so the caller can pull the token out of the redirect's fragment.
        return redirect;
    }

    private File image(String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        // A blank 64 by 48 RGB PNG: only a decodable image file is needed, not its pixels.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Two posts on the server: an older text post and a newer image post (with its file). */
    private File storePosts() throws Exception {
        File local = image("sunset.png");
        // Creating the i1 folder also creates /microblog, so the list file below can be written
        // and the copy has a parent. Neither Files.write nor Files.copy creates missing
        // directories.
        server.file("/microblog/i1").mkdirs();
        Files.write(server.file(JSON).toPath(), String.format(POSTS, local.getPath()).getBytes(StandardCharsets.UTF_8));
        // Media sits at /microblog/<blogUUID>/image.<blogExtension>, the same layout the upload
        // tests check for image.png and image.jpg.
        Files.copy(local.toPath(), server.file("/microblog/i1/image.png").toPath());
        return local;
    }

    /** Signed in, with the two stored posts listed on the page. */
    private LauncherActivity listedPage() throws Exception {
        login();
        storePosts();
        LauncherActivity page = Screens.startPage(PAGE);
        // Rows appear only after the list arrives from the server, so the helper waits until both
        // are bound.
        await(() -> titles(page).size() == 2);
        return page;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.microblog_list);
    }

    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(activity);
        // getChildCount counts only laid-out rows. The tall screen set by @Config keeps every row
        // of these short lists on screen, so the count equals the number of posts.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.microblog_title)).getText().toString());
        }
        return titles;
    }

    private static View row(Activity activity, String title) {
        // findText yields the title's TextView, and two getParent steps climb to the row's root
        // view, so this helper depends on how the row layout is nested.
        return (View) Screens.findText(list(activity), title).getParent().getParent();
    }

    /** Lets an app of that name answer the intent (a gallery, a camera). */
    private void answers(Intent intent, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = name;
        info.activityInfo.name = name + ".Main";
        // From here on the package manager resolves the intent to this fake app, so the screen
        // sees a handler and can start it; Robolectric only records the start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static JSONArray serverPosts(DropboxServer server) throws Exception {
        // Read straight from the server's folder, so assertions see what was stored rather than
        // what the page shows.
        return new JSONArray(new String(Files.readAllBytes(server.file(JSON).toPath()), StandardCharsets.UTF_8));
    }

    private static AlertDialog dialog(androidx.fragment.app.FragmentManager manager) {
        // Returns the dialog of the first DialogFragment in this manager and casts it. A
        // DialogFragment whose dialog is not an AlertDialog fails with a ClassCastException, and a
        // manager without one fails below.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment) {
                return (AlertDialog) ((DialogFragment) fragment).getDialog();
            }
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void loginOpensTheSignInPageAndItsRedirectSavesTheToken() throws Exception {
        String redirect = login();

        assertTrue(redirect.startsWith("db-branelor://2/token#access_token="));
        // the manifest hands the redirect to the login
        ResolveInfo handler = app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)), 0);
        assertEquals(SCMicroBlogLogin.class.getName(), handler.activityInfo.name);
        assertTrue(DropboxClient.getInstance(app).hasToken());
        // The token is the text between the first '=' and the first '&'. For
        // "...#access_token=abc&..." the preference under the package name plus "tokenDropboxSave"
        // must hold "abc".
        assertEquals(redirect.substring(redirect.indexOf('=') + 1, redirect.indexOf('&')),
                app.getSharedPreferences(app.getPackageName() + "tokenDropboxSave", 0).getString("token", null));
    }

    @Test
    public void withoutATokenThePageStartsTheLogin() {
        // No login has run, so there is no token: the page starts the login and keeps its empty
        // view visible.
        LauncherActivity activity = Screens.startPage(PAGE);

        assertEquals(SCMicroBlogLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.microblog_empty).getVisibility());
    }

    @Test
    public void listsThePostsNewestFirstAndFetchesTheMediaThumbnail() throws Exception {
        login();
        storePosts();

        LauncherActivity activity = Screens.startPage(PAGE);

        await(() -> titles(activity).size() == 2);
        // Stored as Hello then Sunset, yet shown Sunset first, because Sunset's blogDate is the
        // later one.
        assertEquals(Arrays.asList("Sunset", "Hello"), titles(activity));
        // A row's texts, in order, are the title, the blogDate rewritten with a month name, and
        // the description.
        assertEquals(Arrays.asList("Sunset", "February 01, 2026", "Over the sea"), Screens.texts(row(activity, "Sunset")));
        // a media row shows its picture, a text row has none
        assertEquals(View.VISIBLE, row(activity, "Sunset").findViewById(R.id.microblog_image).getVisibility());
        // Null rather than hidden, which shows that a text row's layout has no image view at all.
        assertNull(row(activity, "Hello").findViewById(R.id.microblog_image));
        // the image post's thumbnail comes from its file, at the path that its extension names
        await(() -> new File(app.getDir("microblogtemp", 0), "i1.png").isFile());
    }

    @Test
    public void aMissingListShowsTheEmptyView() throws Exception {
        // Signed in but nothing stored, so the server has no list file to return.
        login();

        LauncherActivity activity = Screens.startPage(PAGE);

        // The failed read shows the empty view, while the list and the progress are INVISIBLE
        // rather than GONE.
        await(() -> activity.findViewById(R.id.microblog_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, list(activity).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.microblog_progress).getVisibility());
    }

    @Test
    public void aTokenTheServerRefusesIsDropped() throws Exception {
        login();
        // The saved token belongs to the first server. A new server on an empty folder does not
        // know it, so it refuses it.
        server.stop();
        server = new DropboxServer(0, folder.newFolder("other"));
        App.config.getFeatures().put("dropboxServer", server.url());

        Screens.startPage(PAGE);

        // The token is dropped both from the client and from its preferences, and a toast reports
        // the failed read.
        await(() -> !DropboxClient.getInstance(app).hasToken());
        assertFalse(app.getSharedPreferences(app.getPackageName() + "tokenDropboxSave", 0).contains("token"));
        assertEquals("The posts cannot be read", ShadowToast.getTextOfLatestToast());
    }

    /** New post from the page's add button: fills the editor, saves it and hands the result back to the page. */
    private SCMicroBlogEditActivity newPost(LauncherActivity page, String title, String description) {
        // The add button starts the editor for a result. Robolectric only records that start, so
        // the editor is built from the recorded intent.
        page.findViewById(R.id.microblog_add).performClick();
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        SCMicroBlogEditActivity editor = Robolectric.buildActivity(SCMicroBlogEditActivity.class, request).setup().get();
        ((EditText) editor.findViewById(R.id.microblog_title_input)).setText(title);
        ((EditText) editor.findViewById(R.id.microblog_description_input)).setText(description);
        return editor;
    }

    private void save(SCMicroBlogEditActivity editor, LauncherActivity page, Intent request) {
        shadowOf(editor).clickMenuItem(R.id.microblog_save);
        // Saving uploads on other threads, and the editor finishes only after a successful upload
        // (the failure test shows it stays open), so the wait ends there.
        await(editor::isFinishing);
        // Robolectric does not pass results between activities, so the editor's result is handed
        // to the page by hand. Callers pass the intent the page started the editor with.
        shadowOf(page).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Lets the page apply the result to its list.
        Screens.settle();
    }

    @Test
    public void newPostsAreUploadedAppendedToTheListAndShownNewestFirst() throws Exception {
        login();
        LauncherActivity page = Screens.startPage(PAGE);

        // a text post, dated back through the date picker
        SCMicroBlogEditActivity editor = newPost(page, "Hello", "First words");
        editor.findViewById(R.id.microblog_date_button).performClick();
        Screens.settle();
        // The date picker is a DialogFragment tagged with DatePickerFragment's simple class name.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ((DialogFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(DatePickerFragment.class.getSimpleName())).getDialog();
        // DatePicker months count from zero, so month 0 is the first month of the year.
        picker.updateDate(2026, 0, 1);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        // Confirming writes the picked date into the editor in month-name form.
        assertEquals("January 01, 2026", ((TextView) editor.findViewById(R.id.microblog_date)).getText().toString());
        save(editor, page, editor.getIntent());
        // After the first save the page lists the post without reloading from the server.
        assertEquals(Arrays.asList("Hello"), titles(page));

        // an image post, its picture picked from the gallery
        Intent pick = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        // Registers a gallery that answers the pick intent, the same steps as the answers()
        // helper, written out.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        editor = newPost(page, "Sunset", "Over the sea");
        editor.findViewById(R.id.microblog_media).performClick();
        Screens.settle();
        // Item 0 of the media source dialog is the gallery, as the ACTION_PICK check below
        // confirms.
        dialog(editor.getSupportFragmentManager()).getListView().performItemClick(null, 0, 0);
        Intent galleryRequest = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, galleryRequest.getAction());
        File picture = image("sunset.png");
        // The gallery answers with a file Uri, which the editor keeps as the post's media.
        shadowOf(editor).receiveResult(galleryRequest, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        save(editor, page, editor.getIntent());

        JSONArray posts = serverPosts(server);
        assertEquals(2, posts.length());
        // New posts are appended, so the server's array follows save order: Hello at 0, the image
        // post at 1.
        assertEquals("Hello", posts.getJSONObject(0).getString("blogTitle"));
        assertEquals("image", posts.getJSONObject(1).getString("blogType"));
        String uuid = posts.getJSONObject(1).getString("blogUUID");
        // The upload matches the picked file byte for byte and is stored under the post's
        // generated UUID as image.png.
        assertTrue(Arrays.equals(Files.readAllBytes(picture.toPath()),
                Files.readAllBytes(server.file("/microblog/" + uuid + "/image.png").toPath())));
        // A fresh page reads the server's list and shows it newest first on its own.
        LauncherActivity again = Screens.startPage(PAGE);
        await(() -> titles(again).size() == 2);
        assertEquals(Arrays.asList("Sunset", "Hello"), titles(again));
    }

    @Test
    public void aNewPostIsAddedAboveTheListedOnesAndDeletedAlone() throws Exception {
        LauncherActivity page = listedPage();

        SCMicroBlogEditActivity editor = newPost(page, "Dawn", "Early light");
        save(editor, page, editor.getIntent());
        // The new post is inserted at the top of the page's list without a reload.
        assertEquals(Arrays.asList("Dawn", "Sunset", "Hello"), titles(page));

        // the page's stored list was read before the post was added: deleting it drops no other
        row(page, "Dawn").performLongClick();
        Screens.settle();
        // The long click opens a confirmation dialog owned by the list fragment in page_container,
        // so it is found through that fragment's child manager.
        dialog(page.getSupportFragmentManager().findFragmentById(R.id.page_container).getChildFragmentManager())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the count to leave 3. A read that fails returns false, so a list file caught
        // mid-write just means another round.
        await(() -> {
            try {
                return serverPosts(server).length() != 3;
            } catch (Exception e) {
                return false;
            }
        });
        JSONArray posts = serverPosts(server);
        // Only Dawn is gone; t1 and i1 remain in their stored order.
        assertEquals(2, posts.length());
        assertEquals("t1", posts.getJSONObject(0).getString("blogUUID"));
        assertEquals("i1", posts.getJSONObject(1).getString("blogUUID"));
    }

    @Test
    public void aListThatCannotBeReadEndsTheSaveWithAnError() throws Exception {
        LauncherActivity page = listedPage();
        SCMicroBlogEditActivity editor = newPost(page, "Dawn", "Early light");
        row(page, "Hello").performClick();
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        // On the show screen, microblog_title_input holds the post's description, as the edit test
        // checks; it is changed so the later save has something to upload.
        SCMicroBlogShowActivity post = Robolectric.buildActivity(SCMicroBlogShowActivity.class, request).setup().get();
        ((EditText) post.findViewById(R.id.microblog_title_input)).setText("Second words");
        // Both screens are built while the server is up; stopping it now makes both of their saves
        // fail.
        server.stop();

        shadowOf(editor).clickMenuItem(R.id.microblog_save);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // A failed upload keeps the editor open, with its progress hidden and a toast shown.
        assertEquals("The post cannot be uploaded", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.microblog_progress).getVisibility());
        assertFalse(editor.isFinishing());

        // The show screen behaves differently: it finishes even though its save failed, and shows
        // a generic toast.
        shadowOf(post).clickMenuItem(R.id.microblog_save);
        await(post::isFinishing);
        assertEquals("That did not work, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPostWithoutTitleIsRefused() throws Exception {
        login();
        LauncherActivity page = Screens.startPage(PAGE);
        SCMicroBlogEditActivity editor = newPost(page, "", "No title");

        shadowOf(editor).clickMenuItem(R.id.microblog_save);
        Screens.settle();

        // The post is refused before any upload: the editor stays open and the list file is never
        // created.
        assertEquals("The post needs a title", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertFalse(server.file(JSON).exists());
    }

    @Test
    public void anOpenedPostIsEditedAndOpensItsImage() throws Exception {
        LauncherActivity page = listedPage();

        row(page, "Hello").performClick();
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        SCMicroBlogShowActivity post = Robolectric.buildActivity(SCMicroBlogShowActivity.class, request).setup().get();
        // Despite the id's name, this field holds the description here, starting as "First words".
        EditText description = post.findViewById(R.id.microblog_title_input);
        assertEquals("First words", description.getText().toString());
        description.setText("Second words");
        shadowOf(post).clickMenuItem(R.id.microblog_save);
        await(post::isFinishing);
        // The edit is written into the stored post in place, so t1 stays at index 0.
        assertEquals("Second words", serverPosts(server).getJSONObject(0).getString("blogDescription"));
        shadowOf(page).receiveResult(request, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        Screens.settle();
        // After the result the order is unchanged and the row shows the new text.
        assertEquals(Arrays.asList("Sunset", "Hello"), titles(page));
        assertNotNull(Screens.findText(list(page), "Second words"));

        row(page, "Sunset").performClick();
        request = shadowOf(page).getNextStartedActivityForResult().intent;
        post = Robolectric.buildActivity(SCMicroBlogShowActivity.class, request).setup().get();
        // The image post's media opens the image viewer with a plain start, not a start for a
        // result.
        post.findViewById(R.id.microblog_media).performClick();
        Intent viewer = shadowOf(post).getNextStartedActivity();
        assertEquals(SCMicroBlogImageActivity.class.getName(), viewer.getComponent().getClassName());
        SCMicroBlogImageActivity image = Robolectric.buildActivity(SCMicroBlogImageActivity.class, viewer).setup().get();
        // The progress hides once the picture is loaded, after which the view holds a drawable.
        await(() -> image.findViewById(R.id.microblog_progress).getVisibility() == View.INVISIBLE);
        assertNotNull(((SCTouchImageView) image.findViewById(R.id.microblog_image)).getDrawable());
    }

    @Test
    public void anOpenedTextPostOffersTheMediaSources() throws Exception {
        LauncherActivity page = listedPage();
        // Only a gallery is registered, so item 0 of the offered sources starts it.
        answers(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), "gallery");
        row(page, "Hello").performClick();
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        SCMicroBlogShowActivity post = Robolectric.buildActivity(SCMicroBlogShowActivity.class, request).setup().get();

        post.findViewById(R.id.microblog_media).performClick();
        Screens.settle();
        dialog(post.getSupportFragmentManager()).getListView().performItemClick(null, 0, 0);
        Intent gallery = shadowOf(post).getNextStartedActivityForResult().intent;
        // the screen sets no preview of the picker's own: the picture is taken without one
        File picture = image("dawn.png");
        shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picked file's path becomes the url in the post's model.
        assertEquals(picture.getPath(), post.model.getUrl());
    }

    @Test
    public void pathsWithAccentsReachTheirFiles() throws Exception {
        login();
        // A file name with non-ASCII letters, which has to survive both ways of sending the path.
        String path = "/microblog/p1/\u00e9t\u00e9.png";
        server.file(path).getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", server.file(path));
        // Both codes stay 0 until their callbacks run, so the wait ends only when both calls have
        // answered.
        int[] codes = new int[2];

        // the thumbnail's path goes in a header, the shared link's in a JSON body
        DropboxClient.getInstance(app).fetchDefaultThumbnail(path, (file, uuid, code) -> codes[0] = code);
        DropboxClient.getInstance(app).createSharedLink(path, (value, code) -> codes[1] = code);
        await(() -> codes[0] != 0 && codes[1] != 0);
        // 200 from both calls means each way of encoding the path reached the file.
        assertEquals(200, codes[0]);
        assertEquals(200, codes[1]);
    }

    @Test
    public void aVideoPlaysFromItsSharedLink() throws Exception {
        login();
        server.file("/microblog/v1").mkdirs();
        // A three-byte file, so the download's length shows that the link serves this very file.
        Files.write(server.file("/microblog/v1/video.mp4").toPath(), new byte[]{1, 2, 3});
        Intent intent = new Intent(app, SCMicroBlogVideoActivity.class)
                .putExtra(SCMicroBlogVideoActivity.PATH_EXTRA, "/microblog/v1/video.mp4");

        // the first opening makes the link, the second finds it
        for (int i = 0; i < 2; i++) {
            SCMicroBlogVideoActivity video = Robolectric.buildActivity(SCMicroBlogVideoActivity.class, intent).setup().get();
            android.widget.VideoView view = video.findViewById(R.id.microblog_video);
            await(() -> shadowOf(view).getVideoPath() != null);
            String link = shadowOf(view).getVideoPath();
            // A shared link is the server url, then /s/, a token and the file name.
            assertTrue(link, link.startsWith(server.url() + "/s/") && link.endsWith("/video.mp4"));
            HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
            assertEquals(3, connection.getInputStream().readAllBytes().length);
        }
    }

    @Test
    public void aDeletedPostLeavesTheListAndTheServer() throws Exception {
        LauncherActivity page = listedPage();

        row(page, "Sunset").performLongClick();
        // The confirmation dialog lives in the list fragment's child manager; the fragment is
        // taken before settling.
        Fragment list = page.getSupportFragmentManager().findFragmentById(R.id.page_container);
        Screens.settle();
        dialog(list.getChildFragmentManager()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();

        // The wait ends when the post's media file is gone from the server.
        await(() -> !server.file("/microblog/i1/image.png").exists());
        // The row leaves the page's list, and the server's list then holds only t1.
        assertEquals(Arrays.asList("Hello"), titles(page));
        await(() -> {
            try {
                return serverPosts(server).length() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("t1", serverPosts(server).getJSONObject(0).getString("blogUUID"));
    }

    @Test
    public void aSharedPostGoesToAChooserWithItsLink() throws Exception {
        LauncherActivity page = listedPage();

        // the link is made the first time, then found
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            row(page, "Sunset").findViewById(R.id.microblog_share).performClick();
            // The chooser starts only after the link request answers, so the test waits for it.
            await(() -> shadowOf(page).peekNextStartedActivity() != null);
            Intent chooser = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the ACTION_SEND intent as its EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("Sunset", send.getStringExtra(Intent.EXTRA_SUBJECT));
            texts.add(send.getStringExtra(Intent.EXTRA_TEXT));
        }
        // The text is the description, a space, a newline and a space, then the shared link with
        // ?dl=0. The second share gives the same text, which shows the existing link was found
        // again rather than made anew.
        assertTrue(texts.get(0), texts.get(0).matches("Over the sea \n " + java.util.regex.Pattern.quote(server.url()) + "/s/\\w+/image.png\\?dl=0"));
        assertEquals(texts.get(0), texts.get(1));

        // a text post has no file: its text alone
        row(page, "Hello").findViewById(R.id.microblog_share).performClick();
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A post without a file shares only its description.
        assertEquals("First words", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPhotoIsTakenIntoTheFileProvidersUriAndUploaded() throws Exception {
        login();
        // Granted so that no permission request stands between choosing a capture source and the
        // capture intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // Registers a camera that answers image capture.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        LauncherActivity page = Screens.startPage(PAGE);
        SCMicroBlogEditActivity editor = newPost(page, "Photo", "");

        // a video app that hands back no result intent
        answers(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), "camera");
        editor.findViewById(R.id.microblog_media).performClick();
        Screens.settle();
        // Item 2 is answered by the video app registered just above. A RESULT_OK with no intent
        // leaves nothing to read, hence the toast.
        dialog(editor.getSupportFragmentManager()).getListView().performItemClick(null, 2, 2);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Screens.settle();
        assertEquals("The media cannot be read", ShadowToast.getTextOfLatestToast());

        editor.findViewById(R.id.microblog_media).performClick();
        Screens.settle();
        // Item 1 takes a photo into a file the editor chose beforehand.
        dialog(editor.getSupportFragmentManager()).getListView().performItemClick(null, 1, 1);
        Intent capture = shadowOf(editor).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // EXTRA_OUTPUT is a content Uri from the app's FileProvider, and its last segment is the
        // file name of editor.mediaPath.
        assertEquals("content://com.branelor.microblog.fileprovider", output.getScheme() + "://" + output.getAuthority());
        assertEquals(new File(editor.mediaPath).getName(), output.getLastPathSegment());
        // Writing a JPEG there plays the camera's part. The null result intent below then leaves
        // the editor to read mediaPath itself.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(editor.mediaPath));
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
        save(editor, page, editor.getIntent());

        String uuid = serverPosts(server).getJSONObject(0).getString("blogUUID");
        // The upload keeps the file's jpg extension and is stored as image.jpg under the post's
        // UUID.
        assertTrue(server.file("/microblog/" + uuid + "/image.jpg").length() > 0);
    }
}
