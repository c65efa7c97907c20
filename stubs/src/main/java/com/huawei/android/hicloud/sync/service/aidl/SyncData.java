package com.huawei.android.hicloud.sync.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Stands in for the cloud-sync SDK's SyncData (aidl parcelable, which the tree lacks): one record as
 * it travels to and from the cloud: local id (luid), cloud id (guid), etag, JSON data and files.
 */
@Getter
@Setter
public class SyncData implements Parcelable {
    private int version;

    private String luid;

    private String guid;

    private String unstruct_uuid;

    private String etag;

    private String data;

    private String uuid;

    private int status;

    private String hash;

    private List<UnstructData> fileList;

    private List<UnstructData> downFileList;

    private List<UnstructData> deleteFileList;

    private int recycleStatus;

    private long recycleTime;

    private String extensionData;

    private String extraParam;

    private List<UnstructDataV107> newFileList;

    private List<UnstructDataV107> newDownFileList;

    private List<UnstructDataV107> newDeleteFileList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(luid);
        dest.writeString(guid);
        dest.writeString(etag);
        dest.writeString(data);
        dest.writeString(unstruct_uuid);
        dest.writeTypedList(fileList);
    }
}
