/*
 * Maps a version-query response onto Java objects, with Gson's SerializedName renaming the JSON
 * keys that differ from field names. The top level carries current version entries per agreement
 * type, the versions the user signed, an error code and message, and history lists nested as
 * agreement type, then a branch map, then branch 0, then a list of online versions. Only
 * HistoryVersion is Parcelable, so single history entries can go into a Parcel or Bundle; the rest
 * are plain holders whose fields keep Java defaults when not set.
 */
package com.huawei.hinote.edit.asr.privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.ArrayList;

/**
 * version response bean
 */
@NotObfuscationPointCut
public class VersionResponseBean {
    private ArrayList<VersionInfo> versionInfo;
    private ArrayList<UserSignVersionInfo> signInfo;
    /**
     * An int defaulting to 0, so a response without this field reads the same as one carrying 0.
     */
    private int errorCode;
    private String errMsg;
    /**
     * The JSON key is historyVersionInfo, while the Java field and its accessors use
     * historyVersionInfoList.
     */
    @SerializedName("historyVersionInfo")
    private ArrayList<HistoryVersionInfo> historyVersionInfoList;

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Reads the errMsg field; the accessor and field names differ.
     */
    public String getErrorMsg() {
        return errMsg;
    }

    public ArrayList<HistoryVersionInfo> getHistoryVersionInfoList() {
        return historyVersionInfoList;
    }

    public ArrayList<UserSignVersionInfo> getSignInfo() {
        return signInfo;
    }

    public ArrayList<VersionInfo> getVersionInfo() {
        return versionInfo;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setHistoryVersionInfoList(ArrayList<HistoryVersionInfo> historyVersionInfoList) {
        this.historyVersionInfoList = historyVersionInfoList;
    }

    /**
     * Writes the signInfo field that getSignInfo returns, although the setter is named
     * setUserVersionInfo.
     */
    public void setUserVersionInfo(ArrayList<UserSignVersionInfo> signInfo) {
        this.signInfo = signInfo;
    }

    public void setVersionInfo(ArrayList<VersionInfo> versionInfo) {
        this.versionInfo = versionInfo;
    }

    /**
     * 版本信息
     */
    @NotObfuscationPointCut
    public static class VersionInfo {
        private int agrType;
        private String country;
        /**
         * branchId is an int in responses but a String in the request's AgreementInfo and
         * LastSignRecordQueryInfo.
         */
        private int branchId;
        /**
         * matchedVersion and latestVersion are separate values for the same agreement type and
         * country; no method here compares them.
         */
        private long matchedVersion;
        private long latestVersion;

        public int getAgrType() {
            return agrType;
        }

        public int getBranchId() {
            return branchId;
        }

        public String getCountry() {
            return country;
        }

        public long getLatestVersion() {
            return latestVersion;
        }

        public long getMatchedVersion() {
            return matchedVersion;
        }

        public void setAgrType(int agrType) {
            this.agrType = agrType;
        }

        public void setBranchId(int branchId) {
            this.branchId = branchId;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setLatestVersion(long latestVersion) {
            this.latestVersion = latestVersion;
        }

        public void setMatchedVersion(long matchedVersion) {
            this.matchedVersion = matchedVersion;
        }
    }

    /**
     * 用户签约的版本信息
     */
    @NotObfuscationPointCut
    public static class UserSignVersionInfo {
        private String country;
        private int branchId;
        private int agrType;
        private String language;
        private long version;
        private boolean isAgree;

        public int getAgrType() {
            return this.agrType;
        }

        public int getBranchId() {
            return branchId;
        }

        public String getCountry() {
            return country;
        }

        public String getLanguage() {
            return language;
        }

        public long getVersion() {
            return version;
        }

        public boolean isAgree() {
            return isAgree;
        }

        public void setAgrType(int agrType) {
            this.agrType = agrType;
        }

        public void setAgree(boolean agree) {
            isAgree = agree;
        }

        public void setBranchId(int branchId) {
            this.branchId = branchId;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setVersion(long version) {
            this.version = version;
        }

        @Override
        public String toString() {
            // Lists every field, quoting the two strings, for readable logging of a signed entry;
            // a null string prints as null.
            return "UserSignVersionInfo{"
                    + "agrType=" + agrType
                    + ", country='" + country + '\''
                    + ", branchId=" + branchId
                    + ", language='" + language + '\''
                    + ", version=" + version
                    + ", isAgree=" + isAgree
                    + '}';
        }
    }

    /**
     * 历史版本信息
     */
    @NotObfuscationPointCut
    public static class HistoryVersionInfo {
        private int agrType;
        /**
         * Reached as HistoryVersionInfo, then VersionsOfBranches, then BranchVersionList, then the
         * list of HistoryVersion; any level is null if the response omits it.
         */
        private VersionsOfBranches versionsOfBranches;

        public int getAgrType() {
            return agrType;
        }

        public VersionsOfBranches getVersionsOfBranches() {
            return versionsOfBranches;
        }

        public void setAgrType(int agrType) {
            this.agrType = agrType;
        }

        public void setVersionsOfBranches(VersionsOfBranches versionsOfBranches) {
            this.versionsOfBranches = versionsOfBranches;
        }
    }

    /**
     * 各版本分支的版本列表
     */
    @NotObfuscationPointCut
    public static class VersionsOfBranches {
        /**
         * Binds only the JSON member named 0 of the branch map; Gson skips members with other
         * names, so other branches are not read.
         */
        @SerializedName("0")
        private BranchVersionList branchVersionList;

        public BranchVersionList getBranchVersionList() {
            return branchVersionList;
        }

        public void setBranchVersionList(BranchVersionList branchVersionList) {
            this.branchVersionList = branchVersionList;
        }
    }

    /**
     * 某一版本分支的版本列表
     */
    @NotObfuscationPointCut
    public static class BranchVersionList {
        /**
         * Null when the branch object has no onlineVersionList member.
         */
        private ArrayList<HistoryVersion> onlineVersionList;

        public ArrayList<HistoryVersion> getOnlineVersionList() {
            return onlineVersionList;
        }

        public void setOnlineVersionList(ArrayList<HistoryVersion> onlineVersionList) {
            this.onlineVersionList = onlineVersionList;
        }
    }

    /**
     * 历史版本的版本更新信息
     */
    @NotObfuscationPointCut
    public static class HistoryVersion implements Parcelable {
        /**
         * A null parcel gives an empty instance with default field values instead of being read.
         */
        public static final Creator<HistoryVersion> CREATOR = new Creator<HistoryVersion>() {
            @Override
            public HistoryVersion createFromParcel(Parcel in) {
                if (in == null) {
                    return new HistoryVersion(null);
                }

                return new HistoryVersion(in);
            }

            @Override
            public HistoryVersion[] newArray(int size) {
                // Returns an array of nulls of the requested length, as Parcelable.Creator
                // requires.
                return new HistoryVersion[size];
            }
        };
        private boolean forceSign;
        private int subVersion;
        private long versionNo;
        private long updateAt;

        /**
         * Builds an instance with every field at its default without needing a Parcel.
         */
        protected HistoryVersion() {
        }

        @Override
        public int describeContents() {
            // 0 declares that the written content holds no file descriptors.
            return 0;
        }

        public int getSubVersion() {
            return subVersion;
        }

        public long getUpdateAt() {
            return updateAt;
        }

        public long getVersionNo() {
            return versionNo;
        }

        public boolean isForceSign() {
            return forceSign;
        }

        public void setForceSign(boolean forceSign) {
            this.forceSign = forceSign;
        }

        public void setSubVersion(int subVersion) {
            this.subVersion = subVersion;
        }

        public void setUpdateAt(long updateAt) {
            this.updateAt = updateAt;
        }

        public void setVersionNo(long versionNo) {
            this.versionNo = versionNo;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null destination writes nothing and returns quietly.
            if (dest == null) {
                return;
            }

            // Write order is the boolean as one byte, then int, long, long; the Parcel constructor
            // must read in exactly this order, or later fields take the wrong bytes.
            dest.writeByte((byte) (forceSign ? 1 : 0));
            dest.writeInt(subVersion);
            dest.writeLong(versionNo);
            dest.writeLong(updateAt);
        }

        /**
         * Reading stops before touching any field when the parcel is null, leaving false, 0, 0 and
         * 0.
         */
        protected HistoryVersion(Parcel in) {
            if (in == null) {
                return;
            }

            // Any nonzero byte reads as true; writeToParcel writes 1 for true and 0 for false.
            forceSign = in.readByte() != 0;
            subVersion = in.readInt();
            versionNo = in.readLong();
            updateAt = in.readLong();
        }
    }
}
