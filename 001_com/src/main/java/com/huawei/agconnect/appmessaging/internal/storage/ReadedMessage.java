/*
 * One read record for a message: its id, the time it was last read, and how many times it was
 * read. It is Parcelable so that ReadedMessageCache can put it into a Bundle for storage.
 */
package com.huawei.agconnect.appmessaging.internal.storage;

import android.os.Parcel;
import android.os.Parcelable;

public class ReadedMessage implements Parcelable {

    public static final Creator<ReadedMessage> CREATOR = new Creator<ReadedMessage>() {
        @Override
        public ReadedMessage createFromParcel(Parcel in) {
            return new ReadedMessage(in);
        }

        @Override
        public ReadedMessage[] newArray(int size) {
            return new ReadedMessage[size];
        }
    };
    private long messageId;
    private long time;
    private int count;

    public ReadedMessage(long messageId, long time) {
        this.messageId = messageId;
        this.time = time;
        // Creating a record counts as the first read, so the count starts at 1 rather than 0.
        this.count = 1;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here (long id, long time, int count) must match the read order in the
        // Parcel constructor, or the fields would be read back into the wrong places.
        dest.writeLong(messageId);
        dest.writeLong(time);
        dest.writeInt(count);
    }

    protected ReadedMessage(Parcel in) {
        messageId = in.readLong();
        time = in.readLong();
        count = in.readInt();
    }
}
