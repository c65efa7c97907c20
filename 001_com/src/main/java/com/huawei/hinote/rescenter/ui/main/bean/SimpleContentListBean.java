/*
 * Describes one content item: its sort index, type, id, download count, payment and base info,
 * images and files. It implements IDataBean and Parcelable, so a whole item, including its nested
 * beans and lists, can be written to a Parcel and rebuilt from it.
 */
package com.huawei.hinote.rescenter.ui.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.huawei.hinote.rescenter.ui.base.bean.IDataBean;

import java.util.List;

import lombok.Data;

@Data
public class SimpleContentListBean implements IDataBean, Parcelable {
    /**
     * 排序索引
     */
    private int sortIndex;
    /**
     * 内容类型
     */
    private String contentType;
    /**
     * 内容Id
     */
    private String contentId;

    /**
     * 下载次数
     */
    private long downloadNum;
    /**
     * 收费信息
     */
    private PaymentInfoBean paymentInfo;
    /**
     * 基本信息
     */
    private BaseInfoBean baseInfo;
    /**
     * 图片列表
     */
    private List<ImgListBean> imgList;

    /**
     * 文件列表
     */
    private List<FileListBean> fileList;

    public SimpleContentListBean() {}

    /**
     * Reads in the same sequence as writeToParcel: int, two strings, long, two nested parcelables,
     * then the image list and the file list. Any mismatch shifts the later reads.
     */
    protected SimpleContentListBean(Parcel in) {
        sortIndex = in.readInt();
        contentType = in.readString();
        contentId = in.readString();
        downloadNum = in.readLong();
        // The class loader lets readParcelable locate PaymentInfoBean's CREATOR. A null written by
        // writeParcelable comes back as null.
        paymentInfo = in.readParcelable(PaymentInfoBean.class.getClassLoader());
        baseInfo = in.readParcelable(BaseInfoBean.class.getClassLoader());
        // This pairs with writeTypedList. Elements carry no class name, so ImgListBean.CREATOR
        // rebuilds each one.
        imgList = in.createTypedArrayList(ImgListBean.CREATOR);
        // This pairs with writeList, unlike imgList. Each element is tagged with its type, so the
        // loader must be able to load FileListBean.
        fileList = in.readArrayList(FileListBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(sortIndex);
        dest.writeString(contentType);
        dest.writeString(contentId);
        dest.writeLong(downloadNum);
        dest.writeParcelable(paymentInfo, flags);
        dest.writeParcelable(baseInfo, flags);
        dest.writeTypedList(imgList);
        // writeList tags every element through writeValue, so each element must be a type Parcel
        // can write.
        dest.writeList(fileList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel calls this creator for readParcelable and typed-list reads of this class, for example
     * when SearchResultBean entries are parcelled.
     */
    public static final Creator<SimpleContentListBean> CREATOR = new Creator<SimpleContentListBean>() {
        @Override
        public SimpleContentListBean createFromParcel(Parcel in) {
            return new SimpleContentListBean(in);
        }

        @Override
        public SimpleContentListBean[] newArray(int size) {
            return new SimpleContentListBean[size];
        }
    };
}
