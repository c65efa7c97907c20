/*
 * Parcelable result of speech synthesis: the input text, a uri to the synthesized output, the
 * target language, a status code and a duration. The public constructor sets status 200,
 * createError sets any other, and setters fill the rest. Only the uri, status code and duration go
 * into the parcel, in that order, so a response rebuilt from a parcel has null input and target
 * language.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

public class ITTSResponse implements Parcelable {
    private String mInput;//原始输入
    private String mUri; //url
    private String mDesLanguage;    //目标语言
    private int mErrorCode;//错误码,表示识别状态
    private long mDuration; //时长

    /**
     * 默认成功
     */
    public ITTSResponse() {
        // 200 marks success; uri, input and language stay null and duration stays 0 until set.
        this(200);
    }

    /**
     * 创建错误响应
     *
     * @param errorCode 错误码
     * @return ITTSResponse
     */
    public static final ITTSResponse createError(int errorCode) {
        // The status code has no setter, so this factory is the only way to build a response with
        // a code other than 200.
        return new ITTSResponse(errorCode);
    }

    private ITTSResponse(int errorCode) {
        this.mErrorCode = errorCode;
    }

    protected ITTSResponse(Parcel in) {
        // Reads must follow writeToParcel exactly: string, int, long.
        this.mUri = in.readString();
        this.mErrorCode = in.readInt();
        this.mDuration = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 目标语言
     */
    public String getDesLanguage() {
        return mDesLanguage;
    }

    /**
     * 时长信息
     */
    public long getDuration() {
        return this.mDuration;
    }

    /**
     * 错误码
     *
     * @return 错误码
     */
    public int getErrorCode() {
        return this.mErrorCode;
    }

    /**
     * 待合成文本内容
     */
    public String getInput() {
        return this.mInput;
    }

    /**
     * 合成后翻译内容的url
     *
     * @return url
     */
    public String getUri() {
        return this.mUri;
    }

    /**
     * mDesLanguage
     *
     * @param mDesLanguage 目标语言
     */
    public void setDesLanguage(String mDesLanguage) {
        // The parameter shares the field's name, so "this." is needed to reach the field.
        this.mDesLanguage = mDesLanguage;
    }

    /**
     * setDuration
     *
     * @param duration 时长
     */
    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    /**
     * setInput
     *
     * @param input 原始输入
     */
    public void setInput(String input) {
        this.mInput = input;
    }

    /**
     * 合成后翻译内容的url
     *
     * @param uri 合成后翻译内容的url
     */
    public void setUri(String uri) {
        this.mUri = uri;
    }

    /**
     * 打包
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mUri);
        dest.writeInt(this.mErrorCode);
        dest.writeLong(this.mDuration);
    }

    public static final Creator<ITTSResponse> CREATOR = new Creator<ITTSResponse>() {
        @Override
        public ITTSResponse createFromParcel(Parcel in) {
            return new ITTSResponse(in);
        }

        @Override
        public ITTSResponse[] newArray(int size) {
            return new ITTSResponse[size];
        }
    };
}
