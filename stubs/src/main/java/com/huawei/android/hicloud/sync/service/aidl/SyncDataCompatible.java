package com.huawei.android.hicloud.sync.service.aidl;

import java.util.List;

/**
 * Stands in for the cloud-sync SDK's SyncDataCompatible (which the tree lacks): a SyncData built in
 * one call for the upload lists.
 */
public class SyncDataCompatible extends SyncData {
    public SyncDataCompatible(int version, String luid, String guid, String unstructUuid, String etag, String data,
            List<UnstructData> downFileList, List<UnstructData> deleteFileList, List<UnstructData> fileList,
            int recycleStatus, long recycleTime) {
        setVersion(version);
        setLuid(luid);
        setGuid(guid);
        setUnstruct_uuid(unstructUuid);
        setEtag(etag);
        setData(data);
        setDownFileList(downFileList);
        setDeleteFileList(deleteFileList);
        setFileList(fileList);
        setRecycleStatus(recycleStatus);
        setRecycleTime(recycleTime);
    }
}
