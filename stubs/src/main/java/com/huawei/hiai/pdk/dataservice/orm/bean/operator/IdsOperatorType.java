/*
 * Stand-in for com.huawei.hiai.pdk.dataservice.orm.bean.operator.IdsOperatorType (the AI engine's data service
 * SDK, which the tree lacks): the kind of a filter's operator (column and value, none, or sort order), sent in a Parcel by name.
 */
package com.huawei.hiai.pdk.dataservice.orm.bean.operator;

import android.os.Parcel;
import android.os.Parcelable;

public enum IdsOperatorType implements Parcelable {
    TWO_ELEMENT_OPERATOR, NO_ELEMENT_OPERATOR, SORT_ORDER_OPERATOR;

    public static final Creator<IdsOperatorType> CREATOR = new Creator<IdsOperatorType>() {
        @Override
        public IdsOperatorType createFromParcel(Parcel in) {
            return valueOf(in.readString());
        }

        @Override
        public IdsOperatorType[] newArray(int size) {
            return new IdsOperatorType[size];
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
