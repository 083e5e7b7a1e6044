package app;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import com.branelor.App;

import java.io.InputStream;

/**
 * Single instance created eagerly when the class loads; the private constructor keeps every caller
 * on getInstance().
 */
public class AppGateway {
    private static AppGateway instance = new AppGateway();
    private AppGateway() {}
    public static AppGateway getInstance() {
        return instance;
    }

    /**
     * Each method below forwards to the static App API, so callers can depend on this object
     * rather than on App directly.
     */
    public boolean isFragmentVisible(Fragment fragment) {
        boolean visible = App.isFragmentVisible(fragment);
        return visible;
    }

    public String getAppId() {
        String appId = App.getAppId();
        return appId;
    }

    public String getAppKey() {
        String appKey = App.appKey;
        return appKey;
    }

    public String getAppName() {
        String appName = App.appName;
        return appName;
    }

    public String getUserAgent() {
        String userAgent = App.getUserAgent();
        return userAgent;
    }

    public String getDeviceId() {
        String deviceId = App.getDeviceId();
        return deviceId;
    }

    public Drawable getDrawable(String name) {
        Drawable drawable = App.getDrawable(name);
        return drawable;
    }

    public String getVersion() {
        String version = App.version;
        return version;
    }

    public InputStream openStream(String arg) {
        InputStream stream = App.openStream(arg);
        return stream;
    }

    public String resolveName(String arg) {
        String resolved = App.resolveName(arg);
        return resolved;
    }

    public String getResourceUrl(String arg) {
        String url = App.getResourceUrl(arg);
        return url;
    }

    public String getLocale() {
        String locale = App.locale;
        return locale;
    }

    /**
     * The third argument to App.showFragment is always true here, so callers cannot choose the
     * other value through this gateway.
     */
    public boolean showFragment(String name, Fragment fragment) {
        boolean result = App.showFragment(name, fragment, true);
        return result;
    }

    /**
     * Forwards to util.Navigator rather than App, unlike the other methods.
     */
    public void handleEvent(BaseActivity activityArg) {
        util.Navigator.handleEvent(activityArg);
    }

    public void navigateTo(String empty, Fragment fragment) {
        App.navigateTo(empty, fragment);
    }
}
