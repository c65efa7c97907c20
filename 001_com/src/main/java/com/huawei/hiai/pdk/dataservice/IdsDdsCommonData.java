/*
 * Bundles a common request header, a map of values and a store id into one Parcelable. The caller
 * and request id getters delegate to the embedded IdsCommonData, while the values and store id are
 * held directly. The parcel layout is the header as a nested Parcelable, then the map, then the
 * store id string, read back in that order.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class IdsDdsCommonData implements Parcelable {
    public static final Parcelable.Creator<IdsDdsCommonData> CREATOR =
            new Parcelable.Creator<IdsDdsCommonData>() {
                @Override
                public IdsDdsCommonData createFromParcel(Parcel in) {
                    return new IdsDdsCommonData(in);
                }

                @Override
                public IdsDdsCommonData[] newArray(int size) {
                    return new IdsDdsCommonData[size];
                }
            };

    /**
     * Only the no-argument constructor keeps this default instance; the Builder and Parcel
     * constructors replace it.
     */
    private IdsCommonData mIdsCommonData = new IdsCommonData();

    private Map<String, Object> mValues;

    private String mStoreId;

    /**
     * Reads through the embedded header, so it depends on that field being non-null.
     */
    public String getCaller() {
        return this.mIdsCommonData.getCaller();
    }

    public String getRequestId() {
        return this.mIdsCommonData.getRequestId();
    }

    public Map<String, Object> getValues() {
        return this.mValues;
    }

    public String getStoreId() {
        return this.mStoreId;
    }

    public IdsDdsCommonData() {
    }

    protected IdsDdsCommonData(Parcel in) {
        this.mIdsCommonData = in.readParcelable(IdsCommonData.class.getClassLoader());
        // readHashMap builds a HashMap with this class's loader, so the value types read back must
        // be loadable through it.
        this.mValues = in.readHashMap(getClass().getClassLoader());
        this.mStoreId = in.readString();
    }

    private IdsDdsCommonData(Builder builder) {
        // Unless setIdsCommonData was called on the builder, this copies null, and getCaller or
        // getRequestId then throw NullPointerException.
        this.mIdsCommonData = builder.mIdsCommonData;
        this.mValues = builder.mValues;
        this.mStoreId = builder.mStoreId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mIdsCommonData, flags);
        dest.writeMap(this.mValues);
        dest.writeString(this.mStoreId);
    }

    public static class Builder {
        private IdsCommonData mIdsCommonData;

        private Map<String, Object> mValues;

        private String mStoreId;

        public Builder() {
        }

        public Builder setIdsCommonData(IdsCommonData idsCommonData) {
            this.mIdsCommonData = idsCommonData;
            return this;
        }

        public Builder setValues(Map<String, Object> values) {
            this.mValues = values;
            return this;
        }

        public Builder setStoreId(String storeId) {
            this.mStoreId = storeId;
            return this;
        }

        public IdsDdsCommonData build() {
            return new IdsDdsCommonData(this);
        }
    }
}
