/*
 * Parcelable speech-synthesis request made of a text and its language. Both start null from the
 * no-arg constructor and are given through setters that reject null. writeToParcel and the parcel
 * constructor move them as text, then language.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

public class ITTSRequest implements Parcelable {
    private String mText;//原始文本，字符串,utf-8字符串。
    private String mLanguage; //对应翻译的语言

    public ITTSRequest() {
    }

    protected ITTSRequest(Parcel in) {
        this.mText = in.readString();
        // The reading side does no null checks, so either field comes back null if it was null
        // when written.
        this.mLanguage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 对应翻译的语言
     *
     * @return 语言
     */
    public String getLanguage() {
        return this.mLanguage;
    }

    /**
     * 原始文本，字符串,utf-8字符串。
     *
     * @return Text
     */
    public String getText() {
        return this.mText;
    }

    /**
     * 对应翻译的语言
     *
     * @param language 语言,不能为空
     */
    public void setLanguage(String language) {
        // Null throws IllegalArgumentException, while an empty string is accepted; setText follows
        // the same rule.
        this.mLanguage = language;
        if (this.mLanguage == null) {
            throw new IllegalArgumentException("language can't be null");
        }
    }

    /**
     * 原始文本，字符串,utf-8字符串。
     *
     * @param text 原始文本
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
        // Order matters: the parcel constructor reads the text first, then the language.
        dest.writeString(this.mText);
        dest.writeString(this.mLanguage);
    }

    public static final Creator<ITTSRequest> CREATOR = new Creator<ITTSRequest>() {
        @Override
        public ITTSRequest createFromParcel(Parcel in) {
            return new ITTSRequest(in);
        }

        @Override
        public ITTSRequest[] newArray(int size) {
            return new ITTSRequest[size];
        }
    };

}
