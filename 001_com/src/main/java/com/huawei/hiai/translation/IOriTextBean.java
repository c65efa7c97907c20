/*
 * Parcelable holder for one source text in a translation request, with optional source and target
 * languages. The text is fixed at construction, which rejects null, and has no setter; the
 * languages may be set later. Parcelling writes and reads text, source language and target
 * language in the same order.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 翻译请求传入的单条文本语种内容
 */

public class IOriTextBean implements Parcelable {
    public static final Creator<IOriTextBean> CREATOR = new Creator<IOriTextBean>() {
        @Override
        public IOriTextBean createFromParcel(Parcel in) {
            return new IOriTextBean(in);
        }

        @Override
        public IOriTextBean[] newArray(int size) {
            return new IOriTextBean[size];
        }
    };
    private String mOriText;   //翻译的文本，不能为空
    private String mOriLanguage;   //翻译文本的语种
    private String mDesLanguage;   //目标语言

    public IOriTextBean(String oriText) {
        this.mOriText = oriText;
        // The field is set before the check, but the exception aborts construction, so this
        // constructor never hands out a bean with null text.
        if (this.mOriText == null) {
            throw new IllegalArgumentException("oriText can't be null");
        }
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
     * 翻译文本的语种
     */
    public String getOriLanguage() {
        return this.mOriLanguage;
    }

    /**
     * 翻译的文本，不能为空
     */
    public String getOriText() {
        return this.mOriText;
    }

    /**
     * 目标语言
     */
    public void setDesLanguage(String desLanguage) {
        this.mDesLanguage = desLanguage;
    }

    /**
     * 翻译文本的语种
     */
    public void setOriLanguage(String oriLanguage) {
        this.mOriLanguage = oriLanguage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mOriText);
        dest.writeString(this.mOriLanguage);
        dest.writeString(this.mDesLanguage);
    }

    /**
     * Rebuilds a bean without the null check; readString returns null for a string that was
     * written as null.
     */
    protected IOriTextBean(Parcel in) {
        this.mOriText = in.readString();
        this.mOriLanguage = in.readString();
        this.mDesLanguage = in.readString();
    }
}
