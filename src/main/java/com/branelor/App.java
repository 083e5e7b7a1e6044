package com.branelor;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import app.Page2;
import app.PageState;
import com.branelor.ads.AdsManagerKeys;
import app.media.AudioPlayerFragment;
import app.media.FullscreenDialog;
import app.media.VideoPlayerFragment;

/**
 * The app's static API. At start ({@link Host}, the Application named in the manifest) it reads the
 * app's config (assets/app.json) and copies the app's content (assets/content/) to local files,
 * which the content-name resolvers point at.
 */
public class App {
    private static final String TAG = "App";
    public static final String CONFIG_ASSET = "app.json";
    public static final String CONTENT_ASSETS = "content";

    private static Application instance;

    public static String appKey;
    public static String appName;
    public static String version;
    public static String locale;
    public static boolean isTestMode;
    public static boolean dynamicLinksEnabled;
    public static final PageState pageState = new PageState();
    /** One config, read under each name its callers use. */
    public static AppConfig appInfo;
    public static AppConfig settings;
    public static AppConfig config;
    public static AppConfig appConfig;

    private static File contentDir;

    /** The app's config: its template type, features and pages. */
    public static class AppConfig {
        private final int templateType;
        private final Map<String, Object> features = new LinkedHashMap<>();
        private final Map<String, Page2> pages = new LinkedHashMap<>();

        AppConfig(JSONObject json) {
            // A missing templateType gives 0.
            templateType = json.optInt("templateType");
            JSONObject featuresJson = json.optJSONObject("features");
            if (featuresJson != null) {
                for (java.util.Iterator<String> keys = featuresJson.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    features.put(key, featuresJson.opt(key));
                }
            }
            JSONArray pagesJson = json.optJSONArray("pages");
            for (int i = 0; pagesJson != null && i < pagesJson.length(); i++) {
                Page2 page = new Page2(pagesJson.optJSONObject(i));
                // For a duplicate id, the later page replaces the earlier value but keeps the
                // earlier one's position in the map.
                pages.put(page.getId(), page);
            }
        }

        public int getTemplateType() { return templateType; }
        /**
         * Returns the same value as getTemplateType.
         */
        public int getLayoutType() { return templateType; }
        public Map<String, Object> getFeatures() { return features; }
        /** Pages by id, in the config's order. */
        public Map<String, Page2> getPages() { return pages; }
    }

    /**
     * The Application. App cannot be it: its static getDeviceId() would clash with Context's
     * getDeviceId() of API 34.
     */
    public static class Host extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            instance = this;
            // Set before the copy, so resolveName points at the content folder even when the copy
            // fails.
            contentDir = new File(getFilesDir(), CONTENT_ASSETS);
            try {
                // Copies on every start, overwriting files of the same name. Files no longer in
                // the assets are left in place.
                copyAssets(getAssets(), CONTENT_ASSETS, contentDir);
                // Both steps share one try, so a failed copy also skips the config, and the config
                // statics stay null.
                loadConfig(new JSONObject(readAsset(getAssets(), CONFIG_ASSET)));
            } catch (IOException | JSONException e) {
                Log.e(TAG, "cannot read the app's config or content", e);
            }
        }
    }

    /**
     * Missing keys become empty strings or false. The page state is cleared and then refilled, so
     * a second call replaces the pages instead of adding to them.
     */
    static void loadConfig(JSONObject json) {
        appKey = json.optString("appKey");
        appName = json.optString("appName");
        version = json.optString("version");
        locale = json.optString("locale");
        isTestMode = json.optBoolean("testMode");
        dynamicLinksEnabled = json.optBoolean("dynamicLinks");
        // All four names hold the same object, so a change through one shows through all of them.
        appInfo = settings = config = appConfig = new AppConfig(json);
        AdsManagerKeys.getInstance().load(json.optJSONObject("ads"));
        pageState.setAppName(appName);
        pageState.getScreens().clear();
        pageState.getScreens().putAll(appConfig.getPages());
        pageState.getPending().clear();
        pageState.getPending().addAll(appConfig.getPages().values());
    }

    private static String readAsset(AssetManager assets, String name) throws IOException {
        try (InputStream in = assets.open(name)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copy(in, out);
            // The config is read as UTF-8 whatever the device charset.
            return out.toString("UTF-8");
        }
    }

    private static void copyAssets(AssetManager assets, String path, File target) throws IOException {
        String[] children = assets.list(path);
        // list gives an empty array for a file. An empty folder is treated as a file too.
        if (children == null || children.length == 0) {
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
            return;
        }
        target.mkdirs();
        for (String child : children) {
            copyAssets(assets, path + "/" + child, new File(target, child));
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    public static Context getAppContext() {
        // Null until Host.onCreate has run.
        return instance;
    }

    public static String getAppId() {
        return instance.getPackageName();
    }

    /** The device's Android id, or an id made once for this installation where it has none. */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            SharedPreferences prefs = instance.getSharedPreferences("app", Context.MODE_PRIVATE);
            id = prefs.getString("device_id", null);
            if (id == null) {
                // The generated id is kept in the "app" preferences, so it stays the same until
                // the app's data is cleared.
                id = UUID.randomUUID().toString();
                prefs.edit().putString("device_id", id).apply();
            }
        }
        return id;
    }

    /** The path of the app's cache folder, under which the PDF viewer keeps its caches. */
    public static String getCachePath() {
        return instance.getCacheDir().getPath();
    }

    /**
     * A content name of the app to the path of its local file; a name that is already a URL or
     * an absolute path is kept as it is.
     */
    public static String resolveName(String name) {
        // For example, "a/b.mp3" becomes content/a/b.mp3 under the files dir, while names with ://
        // or a leading / come back unchanged.
        if (name == null || name.contains("://") || name.startsWith("/")) {
            return name;
        }
        return new File(contentDir, name).getPath();
    }

    public static String getResourceUrl(String name) {
        return resolveName(name);
    }

    public static String getResourcePath(String name) {
        return resolveName(name);
    }

    public static String resolveAssetPath(String name) {
        return resolveName(name);
    }

    /** The content's stream, or null where it cannot be opened. */
    public static InputStream openStream(String name) {
        try {
            return new FileInputStream(resolveName(name));
        } catch (IOException | NullPointerException e) {
            Log.e(TAG, "cannot open " + name, e);
            return null;
        }
    }

    public static Drawable getDrawable(String name) {
        // Null when the path is null or the file cannot be decoded as an image.
        return Drawable.createFromPath(resolveName(name));
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isFragmentVisible(Fragment fragment) {
        return fragment != null && fragment.isVisible();
    }

    /** Shows the fragment over the current one, in the launcher of the calling fragment. */
    public static void showFragment(FragmentInfo info, Fragment from) {
        // a fragment that has just been finished has no activity: its launcher is still the one running
        FragmentActivity activity = from.getActivity() != null ? from.getActivity() : LauncherActivity.running();
        // Outside a launcher, or when none is running, a new LauncherActivity opens. NEW_TASK is
        // needed because it starts from the application context.
        if (activity instanceof LauncherActivity) {
            ((LauncherActivity) activity).show(info, true);
        } else {
            Intent intent = new Intent(instance, LauncherActivity.class);
            intent.putExtra(LauncherActivity.ARG_PAGE_FRAGMENT_INFO, info);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            instance.startActivity(intent);
        }
    }

    /**
     * Opens what a name of the app's content names: a page of the config (by its id or name, also
     * as the last part of a path or URL), else web content or a local audio or video file in its viewer
     * (showMedia). Returns false when nothing is opened.
     */
    public static boolean showFragment(String name, Fragment from, boolean addToBackStack) {
        if (name == null) {
            return false;
        }
        // Only the last path segment is matched, so "x/page" and a URL ending in /page find the
        // same page.
        Page2 page = pageState.findPageByName(Uri.parse(name).getLastPathSegment());
        if (page == null) {
            // Only media names are resolved against the content folder; page names are matched as
            // given.
            return showMedia(resolveName(name), from, addToBackStack);
        }
        FragmentInfo info;
        try {
            info = LauncherActivity.pageFragmentInfo(instance, page);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "no module for page " + page.getId(), e);
            return false;
        }
        if (info == null) {
            return false;
        }
        if (addToBackStack) {
            showFragment(info, from);
        } else if (from.getActivity() instanceof LauncherActivity) {
            ((LauncherActivity) from.getActivity()).show(info, false);
        }
        return true;
    }

    /**
     * Shows web content (http, https), a local audio or a local video file in its in-app viewer: as
     * a dialog over the fragment, or in its place when not on the back stack (a video in a launcher of
     * its own, which it closes when it comes back without its view). False for other names.
     */
    private static boolean showMedia(String name, Fragment from, boolean addToBackStack) {
        // String.valueOf turns the null of an unknown type into the text "null", so the startsWith
        // checks below never throw.
        String type = String.valueOf(URLConnection.guessContentTypeFromName(name));
        Bundle arguments = new Bundle();
        DialogFragment viewer;
        // Checked before the type, so an http or https audio or video name opens in the web
        // viewer.
        if (name.startsWith("http://") || name.startsWith("https://")) {
            viewer = new FullscreenDialog();
            arguments.putString("URL", name);
        } else if (type.startsWith("audio/")) {
            viewer = new AudioPlayerFragment();
            arguments.putString("AUDIO_FILE_PATH", name);
        } else if (type.startsWith("video/")) {
            viewer = new VideoPlayerFragment();
            arguments.putString(name.contains("://") ? "VIDEO_URI_STRING" : "VIDEO_FILE_PATH", name);
        } else {
            return false;
        }
        // isDialog is true only when the viewer is shown as a dialog.
        arguments.putBoolean("isDialog", addToBackStack);
        if (addToBackStack) {
            viewer.setArguments(arguments);
            // The name also serves as the dialog's fragment tag.
            viewer.show(from.getParentFragmentManager(), name);
        } else if (viewer instanceof VideoPlayerFragment) {
            from.startActivity(new Intent(instance, LauncherActivity.class).putExtra(LauncherActivity.ARG_PAGE_FRAGMENT_INFO,
                    new FragmentInfo(viewer.getClass().getName(), arguments)));
        } else if (from.getActivity() instanceof LauncherActivity) {
            ((LauncherActivity) from.getActivity()).show(new FragmentInfo(viewer.getClass().getName(), arguments), false);
        }
        return true;
    }

    /** Goes to the page of that name, in place of the current one. */
    public static void navigateTo(String name, Fragment from) {
        showFragment(name, from, false);
    }

    /** Closes a fragment that was shown over another one. */
    public static void finishFragment(Fragment fragment) {
        // Outside a launcher nothing happens.
        if (fragment.getActivity() instanceof LauncherActivity) {
            ((LauncherActivity) fragment.getActivity()).finish(fragment);
        }
    }

    public static Method findStaticMethod(String className, String methodName) {
        try {
            // Finds only public methods that take no parameters. A missing class or method gives
            // null.
            return Class.forName(className).getMethod(methodName);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static Object invokeMethod(Method method, Object target) {
        try {
            // The target is ignored for a static method, and a null method gives null. An
            // exception thrown inside the method arrives as InvocationTargetException and also
            // gives null.
            return method == null ? null : method.invoke(target);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot invoke " + method, e);
            return null;
        }
    }
}
