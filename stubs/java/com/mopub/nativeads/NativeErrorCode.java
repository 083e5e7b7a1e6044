/* Plain stand-in for the MoPub ad SDK (its ad service is gone): it lets the app run and serves no real ads. */
package com.mopub.nativeads;

/** Why a native request failed; the stand-in never fails. */
public enum NativeErrorCode {
    NETWORK_NO_FILL
}
