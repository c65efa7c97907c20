/*
 * Holds a page id, its column ids, its column beans and base info, and moves them across Android
 * Parcels. Lombok generates accessors and equality.
 */
package com.huawei.hinote.rescenter.ui.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

import lombok.Data;

@Data
public class PageListBean implements Parcelable {
    /**
     * 页面Id
     */
    private String pageId;
    /**
     * 栏目Id列表
     */
    private List<String> columnIdList;
    private List<ColumnListBean> columnList;
    /**
     * 基本信息
     */
    private BaseInfoBean baseInfo;

    public PageListBean() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either order misaligns
     * every later read.
     */
    protected PageListBean(Parcel in) {
        pageId = in.readString();
        columnIdList = in.createStringArrayList();
        // Each element is rebuilt by ColumnListBean.CREATOR, matching the writeTypedList call that
        // stores elements without class names.
        columnList = in.createTypedArrayList(ColumnListBean.CREATOR);
        // The class loader lets readParcelable find BaseInfoBean's CREATOR.
        baseInfo = in.readParcelable(BaseInfoBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(pageId);
        dest.writeStringList(columnIdList);
        dest.writeTypedList(columnList);
        dest.writeParcelable(baseInfo, flags);
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are flattened into the parcel.
        return 0;
    }

    public static final Creator<PageListBean> CREATOR = new Creator<PageListBean>() {
        @Override
        public PageListBean createFromParcel(Parcel in) {
            return new PageListBean(in);
        }

        @Override
        public PageListBean[] newArray(int size) {
            return new PageListBean[size];
        }
    };
}
