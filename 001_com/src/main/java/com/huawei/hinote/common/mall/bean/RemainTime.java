/*
 * Carries a remaining-quota entry and lets it cross Android component boundaries as a Parcelable.
 * The entry holds a name, an ID, availability, a remaining count, an expiry in epoch milliseconds
 * and a flag. writeToParcel and the Parcel constructor handle these six fields in the same fixed
 * order, which CREATOR relies on when rebuilding an instance.
 */
package com.huawei.hinote.common.mall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hinote.base.utils.TimeUtils;

public class RemainTime implements Parcelable {
    private String name;

    private String id;

    private boolean available;

    private boolean flag;

    // 剩余次数
    private int count;

    // 到期时间
    private long expireTimeMillis;

    public RemainTime() {
    }

    public long getExpireTime() {
        return expireTimeMillis;
    }

    public String getId() {
        return id;
    }

    public boolean isAvailable() {
        return available;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setFlag(boolean value) {
        flag = value;
    }

    /**
     * Parses a UTC time string into epoch milliseconds, which getExpireTime returns unchanged.
     */
    public void setExpireTime(String expireTime) {
        this.expireTimeMillis = TimeUtils.parseUtcToLocal(expireTime);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly. Booleans go out as bytes 1
        // or 0 and are read back as non-zero tests, and a null destination writes nothing.
        if (dest != null) {
            dest.writeString(name);
            dest.writeString(id);
            dest.writeByte(this.available ? (byte) 1 : (byte) 0);
            dest.writeInt(count);
            dest.writeLong(expireTimeMillis);
            dest.writeByte(this.flag ? (byte) 1 : (byte) 0);
        }

    }

    protected RemainTime(Parcel in) {
        // A null parcel leaves every field at its default: null strings, false flags, zero count
        // and zero expiry.
        if (in != null) {
            this.name = in.readString();
            this.id = in.readString();
            this.available = in.readByte() != 0;
            count = in.readInt();
            this.expireTimeMillis = in.readLong();
            this.flag = in.readByte() != 0;
        }
    }

    public static final Creator<RemainTime> CREATOR = new Creator<RemainTime>() {
        @Override
        public RemainTime createFromParcel(Parcel source) {
            // A null source is not read; it yields an empty object instead.
            if (source == null) {
                return new RemainTime(null);
            }
            return new RemainTime(source);
        }

        @Override
        public RemainTime[] newArray(int size) {
            return new RemainTime[size];
        }
    };
}
