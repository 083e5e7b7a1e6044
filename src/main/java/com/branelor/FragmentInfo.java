package com.branelor;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A fragment to show: its class name and its arguments. Parcelable, so that an Intent can carry it
 * to the launcher under ARG_PAGE_FRAGMENT_INFO.
 */
public class FragmentInfo implements Parcelable {
    private final String className;
    private final Bundle arguments;

    public FragmentInfo(String className, Bundle arguments) {
        this.className = className;
        this.arguments = arguments;
    }

    public String getClassName() { return className; }
    public Bundle getArguments() { return arguments; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The two fields are written in this order, and CREATOR reads them back in the same order,
        // so change both together.
        out.writeString(className);
        out.writeBundle(arguments);
    }

    public static final Creator<FragmentInfo> CREATOR = new Creator<FragmentInfo>() {
        @Override
        public FragmentInfo createFromParcel(Parcel in) {
            // Reading with this class's own loader lets the Bundle rebuild any Parcelable values
            // of the app's own classes.
            return new FragmentInfo(in.readString(), in.readBundle(FragmentInfo.class.getClassLoader()));
        }

        @Override
        public FragmentInfo[] newArray(int size) { return new FragmentInfo[size]; }
    };
}
