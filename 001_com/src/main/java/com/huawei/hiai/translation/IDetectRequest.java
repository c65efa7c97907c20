/*
 * Parcelable language-detection request carrying a single text. setText rejects null, and the text
 * crosses process boundaries as one string, written by writeToParcel and read back by the matching
 * parcel constructor.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 语种检测Request
 */
public class IDetectRequest implements Parcelable {

    private String mText;//语种检测的文本,不能为空

    public IDetectRequest() {
    }

    protected IDetectRequest(Parcel in) {
        // Unlike setText, this applies no null check, so a parcel holding a null string gives a
        // request with null text.
        this.mText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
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
     * set Text
     *
     * @param text Text, must not be null
     */
    public void setText(String text) {
        this.mText = text;
        if (this.mText == null) {
            throw new IllegalArgumentException("text can't be null");
        }
    }

    /**
     * 打包
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mText);
    }

    public static final Creator<IDetectRequest> CREATOR = new Creator<IDetectRequest>() {
        @Override
        public IDetectRequest createFromParcel(Parcel in) {
            return new IDetectRequest(in);
        }

        @Override
        public IDetectRequest[] newArray(int size) {
            return new IDetectRequest[size];
        }
    };
}
