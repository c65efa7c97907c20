/*
 * Holds a server reply about agreement versions: an error code and message, the user's signing
 * state per agreement, and per-agreement history of online versions. fastjson2 annotations map the
 * JSON keys onto the fields, and Lombok generates the accessors.
 */
package com.huawei.hinote.rescenter.ui.privacy.bean;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.rescenter.ui.base.bean.IDataBean;

import lombok.Data;

import java.util.ArrayList;

@Data
public class VersionResponseBean implements IDataBean {
    private int errorCode;

    private String errMsg;

    private ArrayList<UserSignVersionInfo> signInfo;

    private ArrayList<HistoryVersionInfo> historyVersionInfo;

    @Data
    public static class VersionInfo {
        private int agrType;

        private String country;

        private int branchId;

        private long latestVersion;

        private long matchedVersion;
    }

    @Data
    public static class UserSignVersionInfo {
        private int agrType;

        private String country;

        private int branchId;

        private String language;

        private long version;

        private boolean isAgree;

        /**
         * Binds the JSON key "needSign" to this field.
         */
        @JSONField(name = "needSign")
        private boolean isNeedSign;

        private long matchedVersion;
    }

    @Data
    public static class HistoryVersionInfo {
        private int agrType;

        private VersionsOfBranches versionsOfBranches;
    }

    @Data
    public static class VersionsOfBranches {
        /**
         * Only the branch keyed "0" in the JSON object is read into this field; other branch keys
         * have no field here.
         */
        @JSONField(name = "0")
        private BranchVersionList branchVersionList;
    }

    @Data
    public static class BranchVersionList {
        private ArrayList<HistoryVersion> onlineVersionList;
    }

    @Data
    public static class HistoryVersion {
        private boolean forceSign;

        private int subVersion;

        private long versionNo;

        private long updateAt;
    }
}
