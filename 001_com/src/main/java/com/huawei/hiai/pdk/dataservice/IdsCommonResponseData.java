/*
 * Carries a numeric result code, a text description and a list of string-keyed maps between
 * processes as a Parcelable. writeToParcel writes the int, then the string, then the list, and the
 * Parcel constructor reads them back in the same order, so the two must be changed together. The
 * shorter constructors delegate to the three-argument one with an empty description and no data
 * rows.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class IdsCommonResponseData implements Parcelable {
    public static final Parcelable.Creator<IdsCommonResponseData> CREATOR =
            new Parcelable.Creator<IdsCommonResponseData>() {
                @Override
                public IdsCommonResponseData createFromParcel(Parcel in) {
                    return new IdsCommonResponseData(in);
                }

                @Override
                public IdsCommonResponseData[] newArray(int size) {
                    return new IdsCommonResponseData[size];
                }
            };

    private int mRetCode;

    private String mDescription;

    private List<Map<String, Object>> mDataValues;

    protected IdsCommonResponseData(Parcel in) {
        this.mRetCode = in.readInt();
        this.mDescription = in.readString();
        this.mDataValues = new ArrayList<>();
        // readList fills the new ArrayList, so an instance read from a Parcel holds a mutable list
        // even when the sender passed Collections.EMPTY_LIST.
        in.readList(this.mDataValues, Map.class.getClassLoader());
    }

    public IdsCommonResponseData(int retCode) {
        // Collections.EMPTY_LIST is immutable, so adding to the list that getDataValues returns on
        // this instance throws UnsupportedOperationException; a list that must grow has to be
        // supplied through setDataValues.
        this(retCode, "", Collections.EMPTY_LIST);
    }

    public IdsCommonResponseData(int retCode, String description) {
        this(retCode, description, Collections.EMPTY_LIST);
    }

    /**
     * Leaves the description and the data list null until the setters are called.
     */
    public IdsCommonResponseData() {
    }

    public IdsCommonResponseData(int retCode, String description,
            List<Map<String, Object>> dataValues) {
        this.mRetCode = retCode;
        this.mDescription = description;
        this.mDataValues = dataValues;
    }

    public int getRetCode() {
        return this.mRetCode;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public List<Map<String, Object>> getDataValues() {
        return this.mDataValues;
    }

    public void setDataValues(List<Map<String, Object>> dataValues) {
        this.mDataValues = dataValues;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setRetCode(int retCode) {
        this.mRetCode = retCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mRetCode);
        dest.writeString(this.mDescription);
        dest.writeList(this.mDataValues);
    }
}
