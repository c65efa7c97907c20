/*
 * Stand-in for com.huawei.hiai.pdk.dataservice.orm.bean.operator.SortOrderOperator (the AI engine's data service
 * SDK, which the tree lacks): the sort order of a column, sent in a Parcel by name.
 */
package com.huawei.hiai.pdk.dataservice.orm.bean.operator;

import android.os.Parcel;

public enum SortOrderOperator implements IdsOperator {
    ASC, DESC;

    public static final Creator<SortOrderOperator> CREATOR = new Creator<SortOrderOperator>() {
        @Override
        public SortOrderOperator createFromParcel(Parcel in) {
            return valueOf(in.readString());
        }

        @Override
        public SortOrderOperator[] newArray(int size) {
            return new SortOrderOperator[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }
}
