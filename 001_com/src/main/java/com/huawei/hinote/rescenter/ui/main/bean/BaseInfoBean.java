/*
 * Parcelable holder of five optional strings. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, and CREATOR uses that constructor to rebuild instances,
 * arrays included. Lombok adds plain getters and setters.
 */
package com.huawei.hinote.rescenter.ui.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 基础信息：标题、副标题、描述、跳转链接与角标
 */
@Getter
@Setter
public class BaseInfoBean implements Parcelable {
    private String title;

    private String subtitle;

    private String description;

    private String jumpUrl;

    private String cornerLabel;

    public BaseInfoBean() {}

    /**
     * The read order must match writeToParcel, field for field. A field added to one method must
     * be added to the other at the same position. Null strings round-trip as null.
     */
    protected BaseInfoBean(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        description = in.readString();
        jumpUrl = in.readString();
        cornerLabel = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(description);
        dest.writeString(jumpUrl);
        dest.writeString(cornerLabel);
    }

    /**
     * The platform looks up this static field by name to unparcel the bean.
     */
    public static final Creator<BaseInfoBean> CREATOR = new Creator<BaseInfoBean>() {
        @Override
        public BaseInfoBean createFromParcel(Parcel in) {
            return new BaseInfoBean(in);
        }

        @Override
        public BaseInfoBean[] newArray(int size) {
            return new BaseInfoBean[size];
        }
    };
}
