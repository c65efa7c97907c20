/*
 * A Parcelable image entry with a sort index, type and URL. The Parcel constructor reads an int
 * and two strings in the same order writeToParcel writes them.
 */
package com.huawei.hinote.rescenter.ui.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 图片信息
 *
 */
@Data
@NoArgsConstructor
public class ImgListBean implements Parcelable {

    private int sortIndex;
    private String imgType;
    private String imgUrl;

    protected ImgListBean(Parcel in) {
        sortIndex = in.readInt();
        imgType = in.readString();
        imgUrl = in.readString();
    }

    /**
     * ColumnListBean rebuilds its image list through this; newArray supplies typed arrays of the
     * requested size.
     */
    public static final Creator<ImgListBean> CREATOR = new Creator<ImgListBean>() {
        @Override
        public ImgListBean createFromParcel(Parcel in) {
            return new ImgListBean(in);
        }

        @Override
        public ImgListBean[] newArray(int size) {
            return new ImgListBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(sortIndex);
        dest.writeString(imgType);
        dest.writeString(imgUrl);
    }
}
