/* Stand-in for MoPub's SDK (ad service, gone): a plain placeholder that lets the app's ad code run. It serves no real ads. */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
