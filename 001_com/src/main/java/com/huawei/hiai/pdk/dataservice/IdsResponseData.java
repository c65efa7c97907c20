package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Response entity class.
 */
public class IdsResponseData implements Parcelable {
    private static final String TAG = IdsResponseData.class.getSimpleName();

    /**
     * IdsResponseData creator.
     */
    public static final Creator<IdsResponseData> CREATOR = new Creator<IdsResponseData>() {
        @Override
        public IdsResponseData createFromParcel(Parcel in) {
            return new IdsResponseData(in);
        }

        @Override
        public IdsResponseData[] newArray(int size) {
            return new IdsResponseData[size];
        }
    };
    private String mDataType;
    private int mRetCode;
    private String mDescription;
    private List<IdsMainData.IdsDataValues> mIdsDataValues = new ArrayList<>();

    public IdsResponseData() {
    }

    protected IdsResponseData(Parcel in) {
        this.mDataType = in.readString();
        this.mRetCode = in.readInt();
        this.mDescription = in.readString();
        // Field order here must match writeToParcel exactly: type, code, description, then the
        // typed list.
        this.mIdsDataValues = in.createTypedArrayList(IdsMainData.IdsDataValues.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get data type.
     *
     * @return data type.
     */
    public String getDataType() {
        return mDataType;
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
     * IdsDataValues list.
     *
     * @return list of IdsDataValues.
     */
    public List<IdsMainData.IdsDataValues> getIdsDataValues() {
        // Returns the live list; after unparceling it is the list built by createTypedArrayList.
        return mIdsDataValues;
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
     * Set data type.
     *
     * @param dataType data type.
     */
    public void setDataType(String dataType) {
        this.mDataType = dataType;
    }

    /**
     * Set description information for the operation.
     *
     * @param description description information.
     */
    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * Set the list of IdsDataValues.
     *
     * @param idsDataValues List of IdsDataValues.
     */
    public void setIdsDataValues(List<IdsMainData.IdsDataValues> idsDataValues) {
        // Stores the reference as given; a null list would be passed to writeTypedList when
        // parceling.
        this.mIdsDataValues = idsDataValues;
    }

    /**
     * Set Return value.
     *
     * @param retCode Return value.
     */
    public void setRetCode(int retCode) {
        this.mRetCode = retCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mDataType);
        dest.writeInt(this.mRetCode);
        dest.writeString(this.mDescription);
        // Written as a typed list, so elements carry no class marker and must be read back with
        // IdsDataValues.CREATOR.
        dest.writeTypedList(this.mIdsDataValues);
    }
}
