/*
 * Describes one entity request and passes it across a Parcel: a request id, calling uid, uid,
 * owner id, device id, type and calling package. Instances come either from the Builder, whose
 * owner id and type default to the contact constants, or from a Parcel. writeToParcel writes five
 * strings and then the int type, and the Parcel constructor reads them in the same order. The
 * calling package is not part of that layout.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

public class IdsEntitiesMetadata implements Parcelable {
    /**
     * Default owner id that the Builder uses when setOwnerId is not called.
     */
    public static final String ENTITIY_CONTACTS_OWNERID_PHONE = "PHONE";
    /**
     * Default entity type that the Builder uses when setType is not called.
     */
    public static final int ENTITIY_TYPE_CONTACTS = 1001;
    public static final Creator<IdsEntitiesMetadata> CREATOR = new Creator<IdsEntitiesMetadata>() {
        @Override
        public IdsEntitiesMetadata createFromParcel(Parcel source) {
            return new IdsEntitiesMetadata(source);
        }

        @Override
        public IdsEntitiesMetadata[] newArray(int size) {
            return new IdsEntitiesMetadata[size];
        }
    };
    private String mRequestId;
    private String mCallingUid;
    private String mUid;
    private String mOwnerId;
    private String mDevFakeId;
    private int mType;
    /**
     * Not written to or read from the Parcel, so an instance created from a Parcel holds null here
     * until setCallingPackage sets it.
     */
    private String mCallingPackage;

    protected IdsEntitiesMetadata(Parcel in) {
        this.mRequestId = in.readString();
        this.mCallingUid = in.readString();
        this.mUid = in.readString();
        this.mOwnerId = in.readString();
        this.mDevFakeId = in.readString();
        this.mType = in.readInt();
    }

    /**
     * The Builder defaults do not apply when builder is null: all strings stay null and the type
     * stays 0.
     */
    public IdsEntitiesMetadata(Builder builder) {
        if (builder != null) {
            this.mUid = builder.mUid;
            this.mOwnerId = builder.mOwnerId;
            this.mCallingUid = builder.mCallingUid;
            this.mCallingPackage = builder.mCallingPackage;
            this.mRequestId = builder.mRequestId;
            this.mDevFakeId = builder.mDevFakeId;
            this.mType = builder.mType;
        }
    }

    public String getUid() {
        return this.mUid;
    }

    public String getOwnerId() {
        return this.mOwnerId;
    }

    public String getDevFakeId() {
        return this.mDevFakeId;
    }

    public int getType() {
        return this.mType;
    }

    public String getRequestId() {
        return this.mRequestId;
    }

    public String getCallingUid() {
        return this.mCallingUid;
    }

    public String getCallingPackage() {
        return this.mCallingPackage;
    }

    public void setCallingPackage(String callingPackage) {
        this.mCallingPackage = callingPackage;
    }

    @Override
    public String toString() {
        // Lists every field except the calling package.
        return "IdsEntitiesMetadata{mRequestId=\'" + this.mRequestId + '\''
                + ", mCallingUid=\'" + this.mCallingUid + '\''
                + ", mUid=\'" + this.mUid + '\''
                + ", mOwnerId=\'" + this.mOwnerId
                + '\'' + ", mDevFakeId=\'" + this.mDevFakeId
                + '\'' + ", mType=" + this.mType + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must stay in step with the reads in the Parcel constructor,
        // where mType comes last as an int.
        dest.writeString(this.mRequestId);
        dest.writeString(this.mCallingUid);
        dest.writeString(this.mUid);
        dest.writeString(this.mOwnerId);
        dest.writeString(this.mDevFakeId);
        dest.writeInt(this.mType);
    }

    public static class Builder {
        private String mRequestId;
        private String mCallingUid;
        private String mUid;
        /**
         * With no setters called, build yields owner id "PHONE", type 1001 and null for the other
         * strings. For example, new Builder().setUid("u").build() gives uid "u", owner id "PHONE"
         * and type 1001.
         */
        private String mOwnerId = ENTITIY_CONTACTS_OWNERID_PHONE;

        private String mDevFakeId;
        private String mCallingPackage;
        private int mType = ENTITIY_TYPE_CONTACTS;

        public Builder() {
        }

        public Builder setUid(String uid) {
            this.mUid = uid;
            return this;
        }

        public Builder setOwnerId(String ownerId) {
            this.mOwnerId = ownerId;
            return this;
        }

        public Builder setType(int type) {
            this.mType = type;
            return this;
        }

        public Builder setCallingUid(String callerUid) {
            this.mCallingUid = callerUid;
            return this;
        }

        public Builder setCallingPackage(String callingPackage) {
            this.mCallingPackage = callingPackage;
            return this;
        }

        public Builder setRequestId(String requestId) {
            this.mRequestId = requestId;
            return this;
        }

        public Builder setDevFakeId(String devFakeId) {
            this.mDevFakeId = devFakeId;
            return this;
        }

        public IdsEntitiesMetadata build() {
            return new IdsEntitiesMetadata(this);
        }
    }
}
