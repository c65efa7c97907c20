/*
 * Parcelable permission record holding a title, a description, a type and a payload. writeToParcel
 * and the Parcel constructor must stay in step: a presence int and then the payload, a second
 * presence int, the title, the description, and finally the type's ordinal or -1 for UNKNOWN.
 */
package com.huawei.ohos.localability.launcher;

import android.os.Parcel;
import android.os.Parcelable;

public class PermissionInfo implements Parcelable {
    public static final Parcelable.Creator<PermissionInfo> CREATOR = new Parcelable.Creator<PermissionInfo>() {
        @Override
        public PermissionInfo createFromParcel(Parcel parcel) {
            return new PermissionInfo(parcel);
        }

        @Override
        public PermissionInfo[] newArray(int i) {
            // Negative sizes give null instead of an array.
            if (i >= 0) {
                return new PermissionInfo[i];
            }
            return null;
        }
    };
    public String title = "";
    public String description = "";
    public PermissionType type;
    public PayloadBase payload;

    public enum PermissionType {
        UNKNOWN,
        PAGE,
        SERVICE,
        DATA,
        WEB
    }

    public PermissionInfo() {
        this.type = PermissionType.UNKNOWN;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // Writes presence 1 unconditionally, so payload must be non-null before writing.
        dest.writeInt(1);
        this.payload.writeToParcel(dest, flags);
        dest.writeInt(1);
        dest.writeString(this.title);
        dest.writeString(this.description);
        if (this.type == PermissionType.UNKNOWN) {
            dest.writeInt(-1);
            return;
        }
        for (int i = 0; i < PermissionType.values().length; i++) {
            if (this.type == PermissionType.values()[i]) {
                dest.writeInt(PermissionType.values()[i].ordinal());
            }
        }
    }

    public PermissionInfo(Parcel in) {
        this.type = PermissionType.UNKNOWN;
        // FeatureFlags.useBasePayload() chooses the payload creator; a zero presence int leaves
        // payload null.
        this.payload = in.readInt() != 0 ? (PayloadBase) (!FeatureFlags.useBasePayload() ? PayloadDefault.CREATOR : PayloadBase.CREATOR).createFromParcel(in) : null;
        // A zero second flag keeps title and description empty and type UNKNOWN.
        if (in.readInt() != 0) {
            this.title = in.readString();
            this.description = in.readString();
            int type2 = in.readInt();
            // Maps -1, which is written for UNKNOWN, and any out-of-range ordinal back to UNKNOWN.
            if (type2 <= -1 || type2 >= PermissionType.values().length) {
                this.type = PermissionType.UNKNOWN;
            } else {
                this.type = PermissionType.values()[type2];
            }
        }
    }
}
