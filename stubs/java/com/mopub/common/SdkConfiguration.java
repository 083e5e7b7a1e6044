/* Stand-in for MoPub's SDK (ad service, gone): a plain placeholder that lets the app's ad code run. It serves no real ads. */
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

/** The SDK's settings; the stand-in has no service to pass them to. */
public class SdkConfiguration {
    public static class Builder {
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
