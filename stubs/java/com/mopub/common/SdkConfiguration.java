/* Plain stand-in for the MoPub ad SDK (its ad service is gone): it lets the app run and serves no real ads. */
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

/** The SDK's settings; the stand-in has no service to pass them to. */
public class SdkConfiguration {
    public static class Builder {
        /**
         * The ad unit and every setting are dropped, so build gives an empty configuration.
         */
        public Builder(String adUnitId) {
        }

        public Builder withLogLevel(MoPubLog.LogLevel logLevel) {
            return this;
        }

        public Builder withLegitimateInterestAllowed(boolean allowed) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
