package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Response entity class.
 */
public class IdsResponseDataBatch implements Parcelable {
    /**
     * Takes its name from IdsRequestDataBatch, not from this class.
     */
    private static final String TAG = IdsRequestDataBatch.class.getSimpleName();

    /**
     * IdsResponseDataBatch Creator.
     */
    public static final Creator<IdsResponseDataBatch> CREATOR = new Creator<IdsResponseDataBatch>() {
        @Override
        public IdsResponseDataBatch createFromParcel(Parcel in) {
            return new IdsResponseDataBatch(in);
        }

        @Override
        public IdsResponseDataBatch[] newArray(int size) {
            return new IdsResponseDataBatch[size];
        }
    };
    private int mRetCode;
    private String mDescription;
    private List<IdsResponseData> mIdsResponseDataList = new ArrayList<>();

    public IdsResponseDataBatch() {
    }

    protected IdsResponseDataBatch(Parcel in) {
        mRetCode = in.readInt();
        mDescription = in.readString();
        // Must follow the int and string reads, in the order writeToParcel uses; the list is
        // untyped, so elements come back through this class's loader.
        mIdsResponseDataList = in.readArrayList(getClass().getClassLoader());
    }

    /**
     *  Add idsResponseData.
     *
     * @param idsResponseData single idsResponseData.
     */
    public void appendIdsResponseData(IdsResponseData idsResponseData) {
        mIdsResponseDataList.add(idsResponseData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get description information for operation.
     *
     * @return description information.
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Get the batch responseData.
     *
     * @return the batch responseData.
     */
    public List<IdsResponseData> getIdsResponseDataList() {
        // Returns the live list, not a copy.
        return mIdsResponseDataList;
    }

    /**
     * Get the return value after the operation is performed.
     *
     * @return return value.
     */
    public int getRetCode() {
        return mRetCode;
    }

    /**
     * Set description.
     *
     * @param description description
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Set list of IdsResponseData.
     *
     * @param idsResponseDataList list of IdsResponseData
     */
    public void setIdsResponseDataList(List<IdsResponseData> idsResponseDataList) {
        // Stores the reference as given; a later appendIdsResponseData adds to the caller's list.
        mIdsResponseDataList = idsResponseDataList;
    }

    /**
     * Set return code.
     *
     * @param retCode return code.
     */
    public void setRetCode(int retCode) {
        mRetCode = retCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRetCode);
        dest.writeString(mDescription);
        // Untyped writeList, so each IdsResponseData is tagged with its class name; this must pair
        // with readArrayList on the reading side.
        dest.writeList(mIdsResponseDataList);
    }
}
