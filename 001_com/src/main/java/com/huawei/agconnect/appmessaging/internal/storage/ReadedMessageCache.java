/*
 * Maps message ids to their read records and flattens that map into a Bundle when parceled. The
 * Parcel constructor rebuilds the map from the Bundle, so ReadedMessageStore can persist the whole
 * cache as a single Parcelable value.
 */
package com.huawei.agconnect.appmessaging.internal.storage;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.agconnect.common.api.Logger;

import java.util.HashMap;
import java.util.Map;

public class ReadedMessageCache implements Parcelable {

    public static final Creator<ReadedMessageCache> CREATOR = new Creator<ReadedMessageCache>() {
        @Override
        public ReadedMessageCache createFromParcel(Parcel in) {
            return new ReadedMessageCache(in);
        }

        @Override
        public ReadedMessageCache[] newArray(int size) {
            return new ReadedMessageCache[size];
        }
    };
    /**
     * getMessages hands out this same mutable map, and ReadedMessageStore adds and removes entries
     * in it directly.
     */
    private Map<Long, ReadedMessage> messages = new HashMap<>();

    public ReadedMessageCache() {
    }

    public Map<Long, ReadedMessage> getMessages() {
        return messages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        for (Map.Entry<Long, ReadedMessage> entry : messages.entrySet()) {
            // Bundle keys must be strings, so each id is written in decimal form; for example, id
            // 42 is stored under "42".
            bundle.putParcelable(String.valueOf(entry.getKey()), entry.getValue());
        }
        dest.writeBundle(bundle);
    }

    protected ReadedMessageCache(Parcel in) {
        // The class loader is passed so the Bundle can rebuild the ReadedMessage values it
        // contains.
        Bundle bundle = in.readBundle(ReadedMessageCache.class.getClassLoader());
        if (null != bundle) {
            for (final String key : bundle.keySet()) {
                // If an entry's key does not parse as a long, or its value is not a ReadedMessage,
                // that entry is logged and skipped. The remaining entries still load.
                try {
                    final ReadedMessage readedMessage = (ReadedMessage) bundle.getParcelable(key);
                    if (null != readedMessage) {
                        messages.put(Long.parseLong(key), readedMessage);
                    }
                } catch (Exception e) {
                    Logger.e("ReadedMessageCache", "Parcelable error");
                }
            }
        }
    }
}
