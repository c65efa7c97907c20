package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * encapsulation data which to be operated
 */
public class IdsKvCommonData implements Parcelable {
    public static final Creator<IdsKvCommonData> CREATOR = new Creator<IdsKvCommonData>() {
        @Override
        public IdsKvCommonData createFromParcel(Parcel in) {
            return new IdsKvCommonData(in);
        }

        @Override
        public IdsKvCommonData[] newArray(int size) {
            return new IdsKvCommonData[size];
        }
    };

    private IdsCommonData mIdsCommonData = new IdsCommonData();

    private Map<String, Object> mValues;

    private BatchValues mBatchValues;

    /**
     * The SerializedName annotation fixes the Gson key as "batchValues" whatever the field is
     * renamed to.
     */
    public static class BatchValues {
        @SerializedName("batchValues") private List<Map<String, Object>> batchValues;
        BatchValues( List<Map<String, Object>> batchValues) {
            this.batchValues = batchValues;
        }

        /**
         * get batchValues
         *
         * @return batchValues
         */
        public List<Map<String, Object>> getBatchValues() {
            return batchValues;
        }

    }

    /**
     * get the parcel creator
     *
     * @return CREATOR
     */
    public static Creator<IdsKvCommonData> getCREATOR() {
        return CREATOR;
    }

    /**
     * get requestId from IdsCommonData
     *
     * @return requestId
     */
    public String getRequestId() {
        return mIdsCommonData.getRequestId();
    }

    /**
     * get caller from IdsCommonData
     *
     * @return caller
     */
    public String getCaller() {
        return mIdsCommonData.getCaller();
    }

    /**
     * get package name from IdsCommonData
     *
     * @return packageName
     */
    public String getPackageName() {
        return mIdsCommonData.getPackageName();
    }

    /**
     * get extension from IdsCommonData
     *
     * @return extension
     */
    public String getExtension() {
        return mIdsCommonData.getExtension();
    }

    /**
     * get table name from IdsCommonData
     *
     * @return tableName
     */
    public String getTableName() {
        return mIdsCommonData.getTableName();
    }

    /**
     * get values which to be written
     *
     * @return values
     */
    public Map<String, Object> getValues() {
        return mValues;
    }


    /**
     * set batchValues
     *
     * @param batchValues which you want to set
     */
    public void setBatchValues(BatchValues batchValues) {
        mBatchValues = batchValues;
    }

    /**
     * get batchValues
     *
     * @return batchValues
     */
    public BatchValues getBatchValues() {
        return mBatchValues;
    }

    public IdsKvCommonData() {
    }

    /**
     * Batch values are not parceled, so mBatchValues is null after unparceling. Read order matches
     * writeToParcel.
     */
    protected IdsKvCommonData(Parcel in) {
        mIdsCommonData = in.readParcelable(getClass().getClassLoader());
        mValues = in.readHashMap(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the common data and the value map are written; a BatchValues object built here is lost
     * across a parcel boundary.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mIdsCommonData, flags);
        dest.writeMap(mValues);
    }

    /**
     * data to be operated collect
     */
    public static class Builder {
        private IdsCommonData mIdsCommonData;

        private Map<String, Object> mValues;

        private List<Map<String, Object>> mBatchValues;

        public Builder() {
        }

        /**
         * set IdsCommonData
         *
         * @param idsCommonData is IdsCommonData
         * @return Builder
         */
        public Builder setIdsCommonData(IdsCommonData idsCommonData) {
            mIdsCommonData = idsCommonData;
            return this;
        }

        /**
         * set Values
         *
         * @param values is Map
         * @return Builder
         */
        public Builder setValues(Map<String, Object> values) {
            mValues = values;
            return this;
        }

        /**
         * set BatchValues
         *
         * @param BatchValues is List
         * @return Builder
         */
        public Builder setBatchValues(List<Map<String, Object>> BatchValues) {
            mBatchValues = BatchValues;
            return this;
        }

        /**
         * encapsulation data
         *
         * @return IdsKvCommonData
         */
        public IdsKvCommonData build() {
            return new IdsKvCommonData(this);
        }
    }

    /**
     * mBatchValues is always a non-null wrapper here, even when no batch list was set; its list
     * may then be null.
     */
    private IdsKvCommonData(Builder builder) {
        mIdsCommonData = builder.mIdsCommonData;
        mValues = builder.mValues;
        mBatchValues = new BatchValues(builder.mBatchValues);
    }

}
