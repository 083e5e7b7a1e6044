/* Plain stand-in for the MoPub ad SDK (its ad service is gone): it lets the app run and serves no real ads. */
package com.mopub.mobileads;

/** Why an ad failed; the stand-in never fails. */
public enum MoPubErrorCode {
}
