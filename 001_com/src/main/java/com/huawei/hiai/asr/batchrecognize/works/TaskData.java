/*
 * Holds the parameters of one batch recognition task, shared by the works that WorkManager runs:
 * request identity, languages and format, file length and split size, device and auth details, and
 * a restart flag. Values come from the constructor or from setters. cipher and digest have no
 * setters, so they keep the defaults set in the constructor.
 */
package com.huawei.hiai.asr.batchrecognize.works;

public class TaskData {
    /**
     * Default digest given to every new task; no setter changes it afterwards.
     */
    private static final String DEFAULT_DIGEST = "digest";

    /**
     * Default cipher given to every new task; like the digest, it cannot be changed later.
     */
    private static final int DEFAULT_CIPHER = 0;

    private boolean isMultiPersonMod;
    private int domain;
    private String businessType;
    private String sourceLanguage;
    private String dstLanguage;
    private String format;

    private long fileLength;
    /**
     * Read by SplitWork as the byte size of each piece, which it divides by 8192; it must
     * therefore be at least 8192.
     */
    private int splitSize;

    private String huaweiUid;
    private DeviceInfo deviceInfo;

    private AsAuthInfo authInfo;

    private String uri;
    private String accessToken;
    /**
     * TransferWork names both the local copy and the converted file after this value.
     */
    private String orderId;

    private int cipher;
    private String digest;

    /**
     * Only stored and returned here; it changes through setTaskNeedRestart.
     */
    private boolean isTaskNeedRestart;

    /**
     * Starts at 0 and stays there until setConsumeDuration is called.
     */
    private long consumeDuration = 0;

    /**
     * Sets the required identity fields. All other fields stay null, false or 0 until their
     * setters run, except cipher and digest, which take the defaults above.
     */
    public TaskData(String uri, String accessToken, String orderId, int domain, DeviceInfo deviceInfo) {
        this.uri = uri;
        this.accessToken = accessToken;
        this.orderId = orderId;
        this.domain = domain;
        this.deviceInfo = deviceInfo;
        this.cipher = DEFAULT_CIPHER;
        this.digest = DEFAULT_DIGEST;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public AsAuthInfo getAuthInfo() {
        return authInfo;
    }

    public String getBusinessType() {
        return businessType;
    }

    public int getCipher() {
        return cipher;
    }

    public long getConsumeDuration() {
        return this.consumeDuration;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getDigest() {
        return digest;
    }

    public int getDomain() {
        return domain;
    }

    public String getDstLanguage() {
        return dstLanguage;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getFormat() {
        return format;
    }

    public String getHuaweiUid() {
        return huaweiUid;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSourceLanguage() {
        return this.sourceLanguage;
    }

    public int getSplitSize() {
        return splitSize;
    }

    public String getUri() {
        return uri;
    }

    public boolean isMultiPersonMod() {
        return isMultiPersonMod;
    }

    public boolean isTaskNeedRestart() {
        return this.isTaskNeedRestart;
    }

    public void setAuthInfo(AsAuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setConsumeDuration(long consumeDuration) {
        this.consumeDuration = consumeDuration;
    }

    public void setDstLanguage(String dstLanguage) {
        this.dstLanguage = dstLanguage;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setHuaweiUid(String huaweiUid) {
        this.huaweiUid = huaweiUid;
    }

    public void setMultiPersonMod(boolean multiPersonMod) {
        isMultiPersonMod = multiPersonMod;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public void setSplitSize(int splitSize) {
        this.splitSize = splitSize;
    }

    public void setTaskNeedRestart(boolean taskNeedRestart) {
        this.isTaskNeedRestart = taskNeedRestart;
    }

    /**
     * WorkManager runs the next work only when a work's call returns SUCCESS; any other value ends
     * the chain.
     */
    public enum TaskStatus {
        SUCCESS, FAILURE, ISCONCEL
    }

    /**
     * Plain holder of three strings, each null until its setter is called.
     */
    public static class AsAuthInfo {
        private String ak;
        private String sk;
        private String pki;

        public String getAk() {
            return this.ak;
        }

        public String getPki() {
            return this.pki;
        }

        public String getSk() {
            return this.sk;
        }

        public void setAk(String ak) {
            this.ak = ak;
        }

        public void setPki(String pki) {
            this.pki = pki;
        }

        public void setSk(String sk) {
            this.sk = sk;
        }
    }

    /**
     * Device details. Every field except pkgVer is fixed at construction.
     */
    public static class DeviceInfo {
        private String devId;
        private String devType;
        private String devModel;
        private String romVer;
        private String pkgName;
        /**
         * Not set by the constructor, so it stays null until setPkgVer is called.
         */
        private String pkgVer;

        public DeviceInfo(String devId, String devType, String devModel, String romVer, String pkgName) {
            this.devId = devId;
            this.devType = devType;
            this.devModel = devModel;
            this.romVer = romVer;
            this.pkgName = pkgName;
        }

        public String getDevId() {
            return this.devId;
        }

        public String getDevModel() {
            return this.devModel;
        }

        public String getDevType() {
            return this.devType;
        }

        public String getPkgName() {
            return this.pkgName;
        }

        public String getPkgVer() {
            return this.pkgVer;
        }

        public String getRomVer() {
            return this.romVer;
        }

        public void setPkgVer(String pkgVer) {
            this.pkgVer = pkgVer;
        }
    }
}
