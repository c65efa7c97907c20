/*
 * Stand-in for com.huawei.hiai.pdk.dataservice.orm.bean.operator.NoElementOperator (the AI engine's data service
 * SDK, which the tree lacks): an operator joining the filters around it, sent in a Parcel by name.
 */
package com.huawei.hiai.pdk.dataservice.orm.bean.operator;

import android.os.Parcel;

public enum NoElementOperator implements IdsOperator {
    AND, OR;

    public static final Creator<NoElementOperator> CREATOR = new Creator<NoElementOperator>() {
        @Override
        public NoElementOperator createFromParcel(Parcel in) {
            return valueOf(in.readString());
        }

        @Override
        public NoElementOperator[] newArray(int size) {
            return new NoElementOperator[size];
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
