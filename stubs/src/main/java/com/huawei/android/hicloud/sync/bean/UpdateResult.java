package com.huawei.android.hicloud.sync.bean;

import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Stands in for the cloud-sync SDK's UpdateResult (which the tree lacks): what the app did with a
 * record it got from the cloud: its local id, cloud id, and the files to download or delete.
 */
@Getter
@Setter
public class UpdateResult {
    private String id;

    private String guid;

    private int recycleStatus;

    private List<UnstructData> downFileList;

    private List<UnstructData> deleteFileList;
}
