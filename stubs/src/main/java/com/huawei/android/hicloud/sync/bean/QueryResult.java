package com.huawei.android.hicloud.sync.bean;

import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Stands in for the cloud-sync SDK's QueryResult (which the tree lacks): a local record the app hands
 * over for upload: its id, JSON data and files.
 */
@Getter
@Setter
public class QueryResult {
    private String id;

    private String data;

    private String extensionData;

    private String uuid;

    private String unstruct_uuuid;

    private List<UnstructData> fileList;

    private int recycleStatus;

    private long recycleTime;
}
