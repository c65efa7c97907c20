/*
 * Stand-in for com.huawei.hiai.pdk.dataservice.IdsCommonData (the AI engine's data service SDK,
 * which the tree lacks): the common part of a data service request (caller, request id, package,
 * table and extension), carried across processes as a Parcelable.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

public class IdsCommonData implements Parcelable {
    public static final Creator<IdsCommonData> CREATOR = new Creator<IdsCommonData>() {
        @Override
        public IdsCommonData createFromParcel(Parcel in) {
            return new IdsCommonData(in);
        }

        @Override
        public IdsCommonData[] newArray(int size) {
            return new IdsCommonData[size];
        }
    };

    private String mCaller;

    private String mRequestId;

    private String mPackageName;

    private String mTableName;

    private String mExtension;

    public IdsCommonData() {
    }

    protected IdsCommonData(Parcel in) {
        mCaller = in.readString();
        mRequestId = in.readString();
        mPackageName = in.readString();
        mTableName = in.readString();
        mExtension = in.readString();
    }

    public String getCaller() {
        return mCaller;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getTableName() {
        return mTableName;
    }

    public String getExtension() {
        return mExtension;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCaller);
        dest.writeString(mRequestId);
        dest.writeString(mPackageName);
        dest.writeString(mTableName);
        dest.writeString(mExtension);
    }
}
