/*
 * Carries the page, column and content ids and names used for reporting. Lombok generates the
 * getters, setters, no-argument constructor and toString. The class is Parcelable: the Parcel
 * constructor reads the six strings in exactly the order writeToParcel writes them.
 */
package com.huawei.hinote.rescenter.utils.bireport;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@ToString
public class BiParam implements Parcelable {
    private String pageId;
    private String pageName;
    private String columnId;
    private String columnName;
    private String contentId;
    private String contentName;

    /**
     * 拷贝构造新对象
     * @return 新对象
     */
    @NonNull
    public BiParam copy() {
        // The new instance receives the same six string references, so a later setter call on
        // either object leaves the other unchanged.
        BiParam param = new BiParam();
        param.setPageId(pageId);
        param.setPageName(pageName);
        param.setColumnId(columnId);
        param.setColumnName(columnName);
        param.setContentId(contentId);
        param.setContentName(contentName);
        return param;
    }

    /**
     * Reads must stay in the same sequence as writeToParcel, so a new field has to be added at the
     * same position in both methods.
     */
    protected BiParam(Parcel in) {
        pageId = in.readString();
        pageName = in.readString();
        columnId = in.readString();
        columnName = in.readString();
        contentId = in.readString();
        contentName = in.readString();
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        parcel.writeString(pageId);
        parcel.writeString(pageName);
        parcel.writeString(columnId);
        parcel.writeString(columnName);
        parcel.writeString(contentId);
        parcel.writeString(contentName);
    }

    public static final Creator<BiParam> CREATOR = new Creator<BiParam>() {
        @Override
        public BiParam createFromParcel(Parcel in) {
            return new BiParam(in);
        }

        @Override
        public BiParam[] newArray(int size) {
            return new BiParam[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }
}
