/*
 * A Parcelable column model with ids, style, base info, a total and several lists, sent between
 * Android components. writeToParcel and the Parcel constructor must handle fields in the same
 * order.
 */
package com.huawei.hinote.rescenter.ui.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.huawei.hinote.rescenter.ui.base.bean.IDataBean;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ColumnListBean implements IDataBean,Parcelable {

    private String columnId;
    private String columnType;
    private String styleType;
    private BaseInfoBean baseInfo;
    private int total;
    private List<ImgListBean> imgList;
    private List<String> labelList;
    private List<String> contentTypeList;
    private List<SimpleContentListBean> simpleContentList;

    /**
     * Reads each field in exactly the order writeToParcel wrote it; if one side is reordered,
     * every later value is read from the wrong slot.
     */
    protected ColumnListBean(Parcel in) {
        columnId = in.readString();
        columnType = in.readString();
        styleType = in.readString();
        baseInfo = in.readParcelable(BaseInfoBean.class.getClassLoader());
        total = in.readInt();
        // Nested lists are rebuilt through each element class's CREATOR, and a list written as
        // null comes back as null.
        imgList = in.createTypedArrayList(ImgListBean.CREATOR);
        labelList = in.createStringArrayList();
        contentTypeList = in.createStringArrayList();
        simpleContentList = in.createTypedArrayList(SimpleContentListBean.CREATOR);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(columnId);
        dest.writeString(columnType);
        dest.writeString(styleType);
        dest.writeParcelable(baseInfo, flags);
        dest.writeInt(total);
        dest.writeTypedList(imgList);
        dest.writeStringList(labelList);
        dest.writeStringList(contentTypeList);
        dest.writeTypedList(simpleContentList);
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    public static final Creator<ColumnListBean> CREATOR = new Creator<ColumnListBean>() {
        @Override
        public ColumnListBean createFromParcel(Parcel in) {
            return new ColumnListBean(in);
        }

        @Override
        public ColumnListBean[] newArray(int size) {
            return new ColumnListBean[size];
        }
    };
}
