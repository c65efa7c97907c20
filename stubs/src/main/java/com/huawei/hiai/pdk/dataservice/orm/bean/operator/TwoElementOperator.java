/*
 * Stand-in for com.huawei.hiai.pdk.dataservice.orm.bean.operator.TwoElementOperator (the AI engine's data service
 * SDK, which the tree lacks): an operator comparing a column with a value, sent in a Parcel by name.
 */
package com.huawei.hiai.pdk.dataservice.orm.bean.operator;

import android.os.Parcel;

public enum TwoElementOperator implements IdsOperator {
    EQUAL, NOT_EQUAL, GREATER_THAN, GREATER_OR_EQUAL, SMALLER_THAN, SMALLER_OR_EQUAL;

    public static final Creator<TwoElementOperator> CREATOR = new Creator<TwoElementOperator>() {
        @Override
        public TwoElementOperator createFromParcel(Parcel in) {
            return valueOf(in.readString());
        }

        @Override
        public TwoElementOperator[] newArray(int size) {
            return new TwoElementOperator[size];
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
