/*
 * Parcelable holder for one translated text: the translation, its source and target languages, and
 * an error code. It is built empty and filled through setters. writeToParcel and the parcel
 * constructor must keep the same field order (text, source language, target language, error), or
 * fields read back shifted.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

public class IDesTextBean implements Parcelable {
    public static final Creator<IDesTextBean> CREATOR = new Creator<IDesTextBean>() {
        @Override
        public IDesTextBean createFromParcel(Parcel in) {
            return new IDesTextBean(in);
        }

        @Override
        public IDesTextBean[] newArray(int size) {
            return new IDesTextBean[size];
        }
    };
    private String mDesText;   //翻译的文本
    private String mOriLanguage;   //翻译文本的语种
    private String mDesLanguage;   //翻译输出文本的语种
    /**
     * Zero for a bean built with the no-arg constructor, until setError is called.
     */
    private int mError = 0;      //翻译输出文本的错误码

    public IDesTextBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 目标语言
     */
    public String getDesLanguage() {
        return this.mDesLanguage;
    }

    /**
     * 翻译后的内容
     */
    public String getDesText() {
        return this.mDesText;
    }

    /**
     * 翻译输出文本的错误码
     */
    public int getError() {
        return this.mError;
    }

    /**
     * 翻译文本的语种
     */
    public String getOriLanguage() {
        return this.mOriLanguage;
    }

    /**
     * 目标语言
     */
    public void setDesLanguage(String desLanguage) {
        this.mDesLanguage = desLanguage;
    }

    /**
     * 翻译后的内容
     */
    public void setDesText(String desText) {
        this.mDesText = desText;
    }

    /**
     * 翻译输出文本的错误码
     */
    public void setError(int error) {
        this.mError = error;
    }

    /**
     * 翻译文本的语种
     */
    public void setOriLanguage(String oriLanguage) {
        this.mOriLanguage = oriLanguage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mDesText);
        dest.writeString(this.mOriLanguage);
        dest.writeString(this.mDesLanguage);
        dest.writeInt(this.mError);
    }

    /**
     * CREATOR calls this to rebuild a bean. The reads mirror writeToParcel one to one, and any
     * string comes back null if it was written as null.
     */
    protected IDesTextBean(Parcel in) {
        this.mDesText = in.readString();
        this.mOriLanguage = in.readString();
        this.mDesLanguage = in.readString();
        this.mError = in.readInt();
    }
}
