/*
 * Holds per-request control options and passes them across a Parcel: an encryption mode, a
 * time-to-live, a limit, a next cursor and an extension JSON string. Callers fill a Builder and
 * call build, which copies each builder field into a new instance. After that, only the extension
 * JSON can still be changed. writeToParcel and the Parcel constructor use the fixed order int,
 * long, int, int, string, and both sides must keep it.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

public class IdsControls implements Parcelable {
    public static final Parcelable.Creator<IdsControls> CREATOR =
            new Parcelable.Creator<IdsControls>() {
                @Override
                public IdsControls createFromParcel(Parcel in) {
                    return new IdsControls(in);
                }

                @Override
                public IdsControls[] newArray(int size) {
                    return new IdsControls[size];
                }
            };

    private int mEncryptedMode;

    private long mTtl = 0L;

    private int mLimit;

    private int mNextCursor;

    private String mExtensionJson;

    protected IdsControls(Parcel in) {
        this.mEncryptedMode = in.readInt();
        this.mTtl = in.readLong();
        this.mLimit = in.readInt();
        this.mNextCursor = in.readInt();
        this.mExtensionJson = in.readString();
    }

    /**
     * A null builder is accepted and leaves every field at its default: zero for the numbers and
     * null for the extension JSON.
     */
    public IdsControls(Builder builder) {
        if (builder != null) {
            this.mEncryptedMode = builder.mEncryptedMode;
            this.mTtl = builder.mTtl;
            this.mLimit = builder.mLimit;
            this.mNextCursor = builder.mNextCursor;
            this.mExtensionJson = builder.mExtensionJson;
        }
    }

    public int getEncryptedMode() {
        return this.mEncryptedMode;
    }

    public long getTtl() {
        return this.mTtl;
    }

    public int getLimit() {
        return this.mLimit;
    }

    public int getNextCursor() {
        return this.mNextCursor;
    }

    public String getExtensionJson() {
        return this.mExtensionJson;
    }

    public void setExtensionJson(String extensionJson) {
        this.mExtensionJson = extensionJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mEncryptedMode);
        dest.writeLong(this.mTtl);
        dest.writeInt(this.mLimit);
        dest.writeInt(this.mNextCursor);
        dest.writeString(this.mExtensionJson);
    }

    /**
     * Options that are never set stay zero or null. For example, new
     * Builder().setLimit(20).build() yields encryption mode 0, TTL 0, limit 20, next cursor 0 and
     * a null extension JSON.
     */
    public static class Builder {
        private int mEncryptedMode;

        private long mTtl = 0L;

        private int mLimit;

        private int mNextCursor;

        private String mExtensionJson;

        public Builder() {
        }

        public Builder setEncryptedMode(int encryptedMode) {
            this.mEncryptedMode = encryptedMode;
            return this;
        }

        public Builder setTTL(long ttl) {
            this.mTtl = ttl;
            return this;
        }

        public Builder setLimit(int limit) {
            this.mLimit = limit;
            return this;
        }

        public Builder setNextCursor(int nextCursor) {
            this.mNextCursor = nextCursor;
            return this;
        }

        public Builder setExtensionJson(String extensionJson) {
            this.mExtensionJson = extensionJson;
            return this;
        }

        public IdsControls build() {
            return new IdsControls(this);
        }
    }
}
