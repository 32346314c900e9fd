/*
 * Parcelable holder of a payment result code, which starts at 104, plus an extras map of strings.
 */
package com.ss.union.login.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class LGPayResult implements Parcelable {
    /**
     * volatile makes a write to the code visible to other threads.
     */
    private volatile int resultCode = 104;
    private Map<String, String> extras;

    /**
     * Reads in the same order writeToParcel writes, code first and then map; a null extras map
     * written by writeMap comes back as null.
     */
    protected LGPayResult(Parcel in) {
        resultCode = in.readInt();
        extras = in.readHashMap(HashMap.class.getClassLoader());
    }

    public LGPayResult() {

    }

    public static final Creator<LGPayResult> CREATOR = new Creator<LGPayResult>() {
        @Override
        public LGPayResult createFromParcel(Parcel in) {
            return new LGPayResult(in);
        }

        @Override
        public LGPayResult[] newArray(int size) {
            return new LGPayResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeMap(extras);
    }
}
