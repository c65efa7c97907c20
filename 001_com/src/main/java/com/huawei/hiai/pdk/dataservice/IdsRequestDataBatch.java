/*
 * Groups IdsRequestData entries into one ordered list so a whole batch can be sent through a
 * Parcel as a single object. Callers add entries one at a time or replace the whole list.
 * writeToParcel writes the list with writeList, and the Parcel constructor reads it back with
 * readArrayList, so the two sides must stay in step.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity class of operation.
 */
public class IdsRequestDataBatch implements Parcelable {
    private static final String TAG = IdsRequestDataBatch.class.getSimpleName();

    /**
     * Starts empty so appendIdsRequestData works on a newly built instance without a prior setter
     * call.
     */
    private List<IdsRequestData> mIdsRequestDataList = new ArrayList<>();

    public IdsRequestDataBatch() {
    }

    protected IdsRequestDataBatch(Parcel parcel) {
        // Reads back the list written by writeToParcel, resolving its elements with this class's
        // class loader.
        mIdsRequestDataList = parcel.readArrayList(getClass().getClassLoader());
    }

    public static final Creator<IdsRequestDataBatch> CREATOR = new Creator<IdsRequestDataBatch>() {
        @Override
        public IdsRequestDataBatch createFromParcel(Parcel in) {
            return new IdsRequestDataBatch(in);
        }

        @Override
        public IdsRequestDataBatch[] newArray(int size) {
            return new IdsRequestDataBatch[size];
        }
    };

    /**
     * Add single idsRequestData.
     *
     * @param idsRequestData single idsRequestData.
     */
    public void appendIdsRequestData(IdsRequestData idsRequestData) {
        mIdsRequestDataList.add(idsRequestData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get request data.
     *
     * @return request data in List<IdsRequestData> format.
     */
    public List<IdsRequestData> getIdsRequestDataList() {
        // Returns the held list itself, so later changes made through it are what writeToParcel
        // sends.
        return mIdsRequestDataList;
    }

    /**
     * Set Request data.
     *
     * @param idsRequestDataList request data.
     */
    public void setIdsRequestDataList(List<IdsRequestData> idsRequestDataList) {
        this.mIdsRequestDataList = idsRequestDataList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mIdsRequestDataList);
    }
}
