/*
 * Parcelable answer to a supported-languages query: a list of language strings, an engine type and
 * a status code. The public constructor sets status 200 and createError sets any other; the list
 * starts empty. writeToParcel sends list, engine type and code, and the parcel constructor reads
 * them in that order.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持语言查询接口response
 *
 */
public class ISupportResponse implements Parcelable {
    /**
     * Starts as an empty list, so getLanguages returns a list rather than null until setLanguages
     * replaces it.
     */
    private List<String> mLanguages = new ArrayList<>();
    private int mErrorCode; //错误码,表示识别状态
    private int mEngineType;

    /**
     * 默认成功
     */
    public ISupportResponse() {
        this(200);
    }

    /**
     * 创建错误响应
     *
     * @param errorCode ErrorCode
     * @return ISupportResponse
     */
    public static final ISupportResponse createError(int errorCode) {
        return new ISupportResponse(errorCode);
    }

    private ISupportResponse(int errorCode) {
        this.mErrorCode = errorCode;
    }

    protected ISupportResponse(Parcel in) {
        this.mLanguages = new ArrayList<>();
        // readList appends into the fresh list, using the String class loader to restore each
        // element.
        in.readList(this.mLanguages, String.class.getClassLoader());
        this.mEngineType = in.readInt();
        this.mErrorCode = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 引擎类型
     *
     * @return int  引擎类型
     */
    public int getEngineType() {
        return this.mEngineType;
    }

    /**
     * get ErrorCode
     *
     * @return int  错误码
     */
    public int getErrorCode() {
        return this.mErrorCode;
    }

    /**
     * 语言列表
     *
     * @return List
     */
    public List<String> getLanguages() {
        // Returns the stored list itself, so changes the caller makes show up in this response and
        // in anything later parcelled.
        return this.mLanguages;
    }

    /**
     * 引擎类型
     *
     * @param engineType 引擎类型
     */
    public void setEngineType(int engineType) {
        this.mEngineType = engineType;
    }

    /**
     * 语言列表
     *
     * @param languages List
     */
    public void setLanguages(List<String> languages) {
        this.mLanguages = languages;
    }

    /**
     * 打包
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.mLanguages);
        dest.writeInt(this.mEngineType);
        dest.writeInt(this.mErrorCode);
    }

    public static final Creator<ISupportResponse> CREATOR = new Creator<ISupportResponse>() {
        @Override
        public ISupportResponse createFromParcel(Parcel in) {
            return new ISupportResponse(in);
        }

        @Override
        public ISupportResponse[] newArray(int size) {
            return new ISupportResponse[size];
        }
    };
}
