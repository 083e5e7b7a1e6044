/*
 * A process-wide singleton that forwards each call to a static member of App, except handleEvent,
 * which goes to util.Navigator. It holds no state of its own, so every result is whatever App
 * reports at the moment of the call. Callers reach it through getInstance().
 */
package app;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import com.branelor.App;

import java.io.InputStream;

public class AppGateway {
    /**
     * Created eagerly when the class is loaded, so getInstance never returns null and needs no
     * locking; the private constructor keeps this the only instance.
     */
    private static AppGateway instance = new AppGateway();
    private AppGateway() {}
    public static AppGateway getInstance() {
        return instance;
    }

    public boolean isFragmentVisible(Fragment fragment) {
        return App.isFragmentVisible(fragment);
    }

    public String getAppId() {
        return App.getAppId();
    }

    public String getAppKey() {
        return App.appKey;
    }

    public String getAppName() {
        return App.appName;
    }

    public String getCachePath() {
        return App.getCachePath();
    }

    public String getDeviceId() {
        return App.getDeviceId();
    }

    public Drawable getDrawable(String name) {
        return App.getDrawable(name);
    }

    public String getVersion() {
        return App.version;
    }

    public InputStream openStream(String name) {
        return App.openStream(name);
    }

    public String resolveName(String name) {
        return App.resolveName(name);
    }

    public String getResourceUrl(String name) {
        return App.getResourceUrl(name);
    }

    public String getLocale() {
        return App.locale;
    }

    /**
     * Always passes true as the third argument, so callers of this wrapper cannot choose another
     * value for it.
     */
    public boolean showFragment(String name, Fragment fragment) {
        return App.showFragment(name, fragment, true);
    }

    /**
     * This is the only method not routed to App.
     */
    public void handleEvent(BaseActivity activityArg) {
        util.Navigator.handleEvent(activityArg);
    }

    public void navigateTo(String name, Fragment fragment) {
        App.navigateTo(name, fragment);
    }
}
