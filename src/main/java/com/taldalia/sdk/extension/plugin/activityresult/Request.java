/*
 * Packs an Intent and its optional start options into a Parcelable so they can be placed in a
 * fragment's arguments. The fragment later starts that activity for a result with them.
 */
package com.taldalia.sdk.extension.plugin.activityresult;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An activity to start for a result, with its start options (may be null); it travels in a
 * fragment's arguments.
 */
public class Request implements Parcelable {
    private final Intent intent;
    private final Bundle options;

    public Request(Intent intent, Bundle options) {
        this.intent = intent;
        this.options = options;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, intent first and then the
     * bundle. Changing one order without the other would mismatch the data.
     */
    protected Request(Parcel in) {
        intent = in.readParcelable(Intent.class.getClassLoader());
        options = in.readBundle(Request.class.getClassLoader());
    }

    public void execute(Fragment fragment, int requestCode) {
        // The result comes back to this fragment's onActivityResult with the same requestCode.
        fragment.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(intent, flags);
        dest.writeBundle(options);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are marked as held.
        return 0;
    }

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel in) {
            return new Request(in);
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };
}
