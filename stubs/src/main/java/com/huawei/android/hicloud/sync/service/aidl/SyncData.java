package com.huawei.android.hicloud.sync.service.aidl;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Stands in for the cloud-sync SDK's SyncData (aidl parcelable, which the tree lacks): one record as
 * it travels to and from the cloud: local id (luid), cloud id (guid), etag, JSON data and files.
 */
@Getter
@Setter
public class SyncData {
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
}
