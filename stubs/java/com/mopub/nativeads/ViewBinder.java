/* Plain stand-in for the MoPub ad SDK (its ad service is gone): it lets the app run and serves no real ads. */
package com.mopub.nativeads;

/** The ad row's layout and the ids of its views. */
public class ViewBinder {
    int layoutId;
    int mainImageId;
    int iconImageId;
    int titleId;
    int textId;
    int privacyInformationIconImageId;

    public static class Builder {
        private final ViewBinder binder = new ViewBinder();

        public Builder(int layoutId) {
            binder.layoutId = layoutId;
        }

        public Builder mainImageId(int id) {
            binder.mainImageId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            binder.iconImageId = id;
            return this;
        }

        public Builder titleId(int id) {
            binder.titleId = id;
            return this;
        }

        public Builder textId(int id) {
            binder.textId = id;
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            binder.privacyInformationIconImageId = id;
            return this;
        }

        public ViewBinder build() {
            return binder;
        }
    }
}
