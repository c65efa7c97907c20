/*
 * Carries an integer error code and a message string across Android process boundaries as a
 * Parcelable. writeToParcel writes the int first and then the string, and CREATOR reads them back
 * in that same order, so any added field must be written and read at the same position in both.
 */
package com.huawei.hwid.core.helper.handler;

import android.os.Parcel;
import android.os.Parcelable;

public class ErrorStatus implements Parcelable {
    public static final Creator<ErrorStatus> CREATOR = new Creator<ErrorStatus>() {
        public ErrorStatus createFromParcel(Parcel in) {
            return readErrorStatus(in);
        }

        public ErrorStatus[] newArray(int size) {
            return newErrorStatusArray(size);
        }

        // Builds the object through the no-argument constructor and assigns the private fields
        // directly, which works because the anonymous Creator is nested inside ErrorStatus.
        public ErrorStatus readErrorStatus(Parcel in) {
            ErrorStatus errorStatus = new ErrorStatus();
            errorStatus.errorCode = in.readInt();
            errorStatus.errorMessage = in.readString();
            return errorStatus;
        }

        public ErrorStatus[] newErrorStatusArray(int size) {
            return new ErrorStatus[size];
        }
    };
    private int errorCode;
    private String errorMessage;

    public ErrorStatus() {
    }

    /**
     * Only the code is printed; the message is left out of the text.
     */
    public String toString() {
        return "[ErrorCode]:" + this.errorCode;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errorCode);
        dest.writeString(this.errorMessage);
    }

    public ErrorStatus(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
