/*
 * Carries one change set, split into inserted, updated and deleted key-value entries, through a
 * Parcel. Each entry is an Entry holding two strings. writeToParcel writes the three lists in the
 * order inserted, updated, deleted, using writeTypedList. The Parcel constructor reads them back
 * in that same order through Entry.CREATOR. If either side changed its order, the lists would
 * arrive under the wrong names. Entry likewise writes and reads its key before its value.
 */
package com.huawei.hiai.pdk.dataservice.dds;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Changed data info.
 */
public class DdsChangedData implements Parcelable {
    /**
     * All three lists start empty, so a default-built instance writes three zero-length lists to
     * the parcel.
     */
    private List<Entry> insertedData = new ArrayList<>();
    private List<Entry> updatedData = new ArrayList<>();
    private List<Entry> deletedData = new ArrayList<>();

    public DdsChangedData() {
    }

    protected DdsChangedData(Parcel in) {
        // Must read in the same order as writeToParcel writes: inserted, then updated, then
        // deleted. Each list is rebuilt element by element through Entry.CREATOR.
        insertedData = in.createTypedArrayList(Entry.CREATOR);
        updatedData = in.createTypedArrayList(Entry.CREATOR);
        deletedData = in.createTypedArrayList(Entry.CREATOR);
    }

    public static final Creator<DdsChangedData> CREATOR = new Creator<DdsChangedData>() {
        @Override
        public DdsChangedData createFromParcel(Parcel in) {
            return new DdsChangedData(in);
        }

        @Override
        public DdsChangedData[] newArray(int size) {
            return new DdsChangedData[size];
        }
    };

    /**
     * Get deleted data.
     *
     * @return List<Entry>.
     */
    public List<Entry> getDeletedData() {
        // Returns the held list, not a copy, so edits made through it change what gets parcelled.
        return deletedData;
    }

    /**
     * Get inserted data.
     *
     * @return List<Entry>.
     */
    public List<Entry> getInsertedData() {
        return insertedData;
    }

    /**
     * Get updated data.
     *
     * @return List<Entry>.
     */
    public List<Entry> getUpdatedData() {
        return updatedData;
    }

    /**
     * Set deleted data.
     *
     * @param deletedData deleted data.
     */
    public void setDeletedData(List<Entry> deletedData) {
        this.deletedData = deletedData;
    }

    /**
     * Set inserted data.
     *
     * @param insertedData inserted data.
     */
    public void setInsertedData(List<Entry> insertedData) {
        this.insertedData = insertedData;
    }

    /**
     * Set updated data.
     *
     * @param updatedData updated data.
     */
    public void setUpdatedData(List<Entry> updatedData) {
        this.updatedData = updatedData;
    }

    @Override
    public String toString() {
        // Each list prints through its own toString, which calls Entry.toString. One inserted pair
        // a=b and no other changes gives DdsChangedData{insertedData=[Entry{key='a', value='b'}],
        // updatedData=[], deletedData=[]}.
        return "DdsChangedData{"
            + "insertedData=" + insertedData
            + ", updatedData=" + updatedData
            + ", deletedData=" + deletedData
            + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeTypedList call writes the list's size, then every Entry through
        // Entry.writeToParcel.
        dest.writeTypedList(insertedData);
        dest.writeTypedList(updatedData);
        dest.writeTypedList(deletedData);
    }

    /**
     * Entry info.
     */
    public static class Entry implements Parcelable {
        private String key;
        private String value;

        public Entry() {
        }

        protected Entry(Parcel in) {
            // Key comes before value, matching Entry.writeToParcel. Either string may be null,
            // since writeString and readString carry null.
            key = in.readString();
            value = in.readString();
        }

        /**
         * Get key.
         *
         * @return key.
         */
        public String getKey() {
            return key;
        }

        /**
         * Get Value.
         *
         * @return value.
         */
        public String getValue() {
            return value;
        }

        /**
         * Set key.
         *
         * @param key key.
         */
        public void setKey(String key) {
            this.key = key;
        }

        /**
         * Set Value.
         *
         * @param value value.
         */
        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(value);
        }

        public static final Creator<Entry> CREATOR = new Creator<Entry>() {
            @Override
            public Entry createFromParcel(Parcel in) {
                return new Entry(in);
            }

            @Override
            public Entry[] newArray(int size) {
                return new Entry[size];
            }
        };

        @Override
        public String toString() {
            // Wraps key and value in single quotes, so an unset key prints as key='null'.
            return "Entry{"
                + "key='" + key + '\''
                + ", value='" + value + '\''
                + '}';
        }
    }
}
