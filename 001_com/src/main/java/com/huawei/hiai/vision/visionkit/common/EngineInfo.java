/*
 * Carries an engine's picture height, width and version as three ints, passed between processes
 * through an Android Parcel; writeToParcel and the Parcel constructor (used by CREATOR) must stay
 * in the same field order.
 */
package com.huawei.hiai.vision.visionkit.common;

import android.os.Parcel;
import android.os.Parcelable;

public class EngineInfo implements Parcelable {
    private static final String TAG = "EngineInfo";

    private int mHeigth = 0;
    private int mWidth = 0;
    private int mVersion = 0;

    public EngineInfo() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them (height, width, version);
     * reordering either side silently swaps values.
     */
    protected EngineInfo(Parcel in) {
        mHeigth = in.readInt();
        mWidth = in.readInt();
        mVersion = in.readInt();
    }

    public static final Creator<EngineInfo> CREATOR = new Creator<EngineInfo>() {
        @Override
        public EngineInfo createFromParcel(Parcel in) {
            return new EngineInfo(in);
        }

        @Override
        public EngineInfo[] newArray(int size) {
            return new EngineInfo[size];
        }
    };

    public int getHeigth() {
        return mHeigth;
    }

    public int getVersion() {
        return mVersion;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Argument order is width then height, the reverse of the parcel order.
     */
    public void setPicSize(int width, int height) {
        mWidth = width;
        mHeigth = height;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mHeigth);
        dest.writeInt(mWidth);
        dest.writeInt(mVersion);
    }
}
