/*
 * Holds a spec id and an in-use flag and can be passed through an Android Parcel. The constructor
 * and writeToParcel must read and write the same fields in the same order under the same API-level
 * test.
 */
package com.lenovo.hybridworkspace.okhttp.hmBean;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class HmUsingInfo implements Parcelable {
    public int specsId;
    public boolean using;

    protected HmUsingInfo(Parcel in) {
        specsId = in.readInt();
        // The flag is read only on Android Q or later, matching the write below. On older versions
        // it stays false after unparcelling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            using = in.readBoolean();
        }
    }

    public static final Creator<HmUsingInfo> CREATOR = new Creator<HmUsingInfo>() {
        @Override
        public HmUsingInfo createFromParcel(Parcel in) {
            return new HmUsingInfo(in);
        }

        @Override
        public HmUsingInfo[] newArray(int size) {
            return new HmUsingInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(specsId);
        // The boolean is written only on Q or later, so on older devices only specsId travels
        // through the Parcel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            parcel.writeBoolean(using);
        }
    }
}
