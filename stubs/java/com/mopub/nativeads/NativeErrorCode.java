/* Stand-in for MoPub's SDK (ad service, gone): a plain placeholder that lets the app's ad code run. It serves no real ads. */
package com.mopub.nativeads;

/** Why a native request failed; the stand-in never fails. */
public enum NativeErrorCode {
}
