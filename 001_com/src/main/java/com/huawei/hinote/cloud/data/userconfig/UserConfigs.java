/*
 * JSON bean pairing a UserConfigContent with a list of Unstruct entries;
 * UserConfigExtendDataSyncHelper implementations receive it as the incoming data to merge.
 */
package com.huawei.hinote.cloud.data.userconfig;

import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.ArrayList;
import java.util.List;

/**
 * used for user config to json
 */
@NotObfuscationPointCut
public class UserConfigs {
    private static final String TAG = "UserConfigs";

    private UserConfigContent content;

    private List<Unstruct> fileList;

    public UserConfigs() {
    }

    public UserConfigContent getContent() {
        return content;
    }

    public List<Unstruct> getFileList() {
        // A null list yields a fresh empty ArrayList that is not stored, so items added to that
        // result are lost; set a list first if it must be changed in place.
        if (fileList == null) {
            return new ArrayList<>();
        }
        return fileList;
    }

    public void setContent(UserConfigContent content) {
        this.content = content;
    }

    public void setFileList(List<Unstruct> fileList) {
        this.fileList = fileList;
    }
}
