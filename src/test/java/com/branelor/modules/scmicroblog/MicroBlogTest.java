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

import stubs.DropboxServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The microblog page against the Dropbox API replacement (stubs.DropboxServer) on a loopback port. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1000dp")
public class MicroBlogTest {
    private static final String PAGE = "microblog.html";
    private static final String JSON = "/microblog/json.json";
    private static final String POSTS = "["
            + "{\"blogUUID\":\"t1\",\"blogType\":\"text\",\"blogExtension\":\"\",\"blogTitle\":\"Hello\","
            + "\"blogDescription\":\"First words\",\"blogDate\":\"2026-01-01T12:00:00+0000\",\"blogCreate\":\"2026-01-01 12:00:00\",\"blogURLString\":\"\"},"
            + "{\"blogUUID\":\"i1\",\"blogType\":\"image\",\"blogExtension\":\"png\",\"blogTitle\":\"Sunset\","
            + "\"blogDescription\":\"Over the sea\",\"blogDate\":\"2026-02-01T12:00:00+0000\",\"blogCreate\":\"2026-02-01 12:00:00\",\"blogURLString\":\"%s\"}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DropboxServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new DropboxServer(0, folder.newFolder("dropbox"));
        App.config.getFeatures().put("dropboxServer", server.url());
        // the client is a process-wide singleton: each test starts with a new one (and new preferences)
        java.lang.reflect.Field instance = DropboxClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Runs the main looper until the condition holds (network calls answer on other threads). */
    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Screens.settle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The login as the app does it: the browser gets the authorize page, whose redirect comes back to the login. */
    private String login() throws Exception {
        Intent start = new Intent(app, SCMicroBlogLogin.class).putExtra("dropboxApiKey", "branelor");
        Activity login = Robolectric.buildActivity(SCMicroBlogLogin.class, start).setup().get();
        Intent browser = shadowOf(login).getNextStartedActivity();
        HttpURLConnection connection = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String redirect = connection.getHeaderField("Location");
        Robolectric.buildActivity(SCMicroBlogLogin.class, new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup();
        return redirect;
    }

    private File image(String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Two posts on the server: an older text post and a newer image post (with its file). */
    private File storePosts() throws Exception {
        File local = image("sunset.png");
        server.file("/microblog/i1").mkdirs();
        Files.write(server.file(JSON).toPath(), String.format(POSTS, local.getPath()).getBytes(StandardCharsets.UTF_8));
        Files.copy(local.toPath(), server.file("/microblog/i1/image.png").toPath());
        return local;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.microblog_list);
    }

    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.microblog_title)).getText().toString());
        }
        return titles;
    }

    private static View row(Activity activity, String title) {
        return (View) Screens.findText(list(activity), title).getParent().getParent();
    }

    private static JSONArray serverPosts(DropboxServer server) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(server.file(JSON).toPath()), StandardCharsets.UTF_8));
    }

    private static AlertDialog dialog(androidx.fragment.app.FragmentManager manager) {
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
        assertEquals(redirect.substring(redirect.indexOf('=') + 1, redirect.indexOf('&')),
                app.getSharedPreferences(app.getPackageName() + "tokenDropboxSave", 0).getString("token", null));
    }

    @Test
    public void withoutATokenThePageStartsTheLogin() {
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
        assertEquals(Arrays.asList("Sunset", "Hello"), titles(activity));
        assertEquals(Arrays.asList("Sunset", "February 01, 2026", "Over the sea"), Screens.texts(row(activity, "Sunset")));
        assertNotNull(row(activity, "Hello").findViewById(R.id.microblog_share));
        // the image post's thumbnail comes from its file, at the path that its extension names
        await(() -> new File(app.getDir("microblogtemp", 0), "i1.png").isFile());
    }

    @Test
    public void aMissingListShowsTheEmptyView() throws Exception {
        login();

        LauncherActivity activity = Screens.startPage(PAGE);

        await(() -> activity.findViewById(R.id.microblog_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, list(activity).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.microblog_progress).getVisibility());
    }

    @Test
    public void aTokenTheServerRefusesIsDropped() throws Exception {
        login();
        server.stop();
        server = new DropboxServer(0, folder.newFolder("other"));
        App.config.getFeatures().put("dropboxServer", server.url());

        Screens.startPage(PAGE);

        await(() -> !DropboxClient.getInstance(app).hasToken());
        assertFalse(app.getSharedPreferences(app.getPackageName() + "tokenDropboxSave", 0).contains("token"));
        assertEquals("The posts cannot be read", ShadowToast.getTextOfLatestToast());
    }
}
