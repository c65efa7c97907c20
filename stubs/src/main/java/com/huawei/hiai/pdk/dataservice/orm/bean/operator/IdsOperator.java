/*
 * Stand-in for com.huawei.hiai.pdk.dataservice.orm.bean.operator.IdsOperator (the AI engine's data
 * service SDK, which the tree lacks): an operator of a query filter, sent with it in a Parcel.
 */
package com.huawei.hiai.pdk.dataservice.orm.bean.operator;

import android.os.Parcelable;

public interface IdsOperator extends Parcelable {
}
