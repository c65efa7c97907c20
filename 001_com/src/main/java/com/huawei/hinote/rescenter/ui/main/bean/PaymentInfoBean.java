/*
 * Carries one integer pay type, 0 by default, and parcels it as a single int.
 * SimpleContentListBean nests it through writeParcelable and readParcelable.
 */
package com.huawei.hinote.rescenter.ui.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 付费信息
 */
@Getter
@Setter
public class PaymentInfoBean implements Parcelable {
    /**
     * 付费类型
     */
    private int payType = 0;

    public PaymentInfoBean() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(payType);
    }

    /**
     * Reads back the single int that writeToParcel wrote, so this bean takes exactly one int in
     * the stream.
     */
    protected PaymentInfoBean(Parcel in) {
        payType = in.readInt();
    }

    /**
     * Parcel.readParcelable uses this creator when a containing bean restores its paymentInfo
     * field.
     */
    public static final Creator<PaymentInfoBean> CREATOR = new Creator<PaymentInfoBean>() {
        @Override
        public PaymentInfoBean createFromParcel(Parcel in) {
            return new PaymentInfoBean(in);
        }

        @Override
        public PaymentInfoBean[] newArray(int size) {
            return new PaymentInfoBean[size];
        }
    };
}
