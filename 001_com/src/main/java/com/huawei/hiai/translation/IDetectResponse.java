/*
 * Parcelable result of language detection: the input text, the detected language, a status code
 * and the time taken. The public constructor sets status 200, while createError builds one with
 * any other code; setters fill the remaining fields. The parcel carries all four fields in the
 * order text, language, code, duration, and the parcel constructor reads them back in that same
 * order.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 语种检测接口response
 *
 */
public class IDetectResponse implements Parcelable {
    private String mText;//原始输入
    private String mLanguage; //检测出的语种
    private int mErrorCode;//错误码,表示识别状态
    private long mDuration; //识别过程经历的时间

    /**
     * 默认成功
     */
    public IDetectResponse() {
        // Delegates to the private constructor with 200, the status used for success. Text and
        // language stay null and duration stays 0 until set.
        this(200);
    }

    /**
     * 创建错误响应
     *
     * @param errorCode ErrorCode
     * @return IDetectResponse
     */
    public static final IDetectResponse createError(int errorCode) {
        // The status code has no setter, so this is the only route to a code other than 200.
        // createError(n) gives code n with null text and language and zero duration.
        return new IDetectResponse(errorCode);
    }

    private IDetectResponse(int errorCode) {
        this.mErrorCode = errorCode;
    }

    protected IDetectResponse(Parcel in) {
        this.mText = in.readString();
        this.mLanguage = in.readString();
        this.mErrorCode = in.readInt();
        // readLong must pair with writeLong for the duration; mixing int and long widths would
        // misread the rest of the parcel.
        this.mDuration = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get Duration
     *
     * @return Duration
     */
    public long getDuration() {
        return this.mDuration;
    }

    /**
     * get ErrorCode
     *
     * @return error code
     */
    public int getErrorCode() {
        return this.mErrorCode;
    }

    /**
     * 检测出的语种
     *
     * @return 语种
     */
    public String getLanguage() {
        return this.mLanguage;
    }

    /**
     * Get the Text
     *
     * @return Text
     */
    public String getText() {
        return this.mText;
    }

    /**
     * set  duration
     *
     * @param duration duration
     */
    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    /**
     * set  language
     *
     * @param language language
     */
    public void setLanguage(String language) {
        this.mLanguage = language;
    }

    /**
     * set Text
     *
     * @param text Text
     */
    public void setText(String text) {
        this.mText = text;
    }

    /**
     * 打包
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mText);
        dest.writeString(this.mLanguage);
        dest.writeInt(this.mErrorCode);
        dest.writeLong(this.mDuration);
    }

    public static final Creator<IDetectResponse> CREATOR = new Creator<IDetectResponse>() {
        @Override
        public IDetectResponse createFromParcel(Parcel in) {
            return new IDetectResponse(in);
        }

        @Override
        public IDetectResponse[] newArray(int size) {
            return new IDetectResponse[size];
        }
    };
}
