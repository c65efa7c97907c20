/*
 * Holds the request body fields shared by every command sent to the non-real-time endpoint. Each
 * call in ApiClient sets only the fields its command needs, and every other field stays null.
 * Instances are made by chaining Builder setters and calling builder(). builder() passes the
 * Builder to the constructor, which copies each field once. The setters let a built body be
 * changed afterwards.
 */
package com.huawei.hiai.asr.batchrecognize.net.apirequests;

/**
 * OEM common api request body .
 */
public class OemCommonBody {
    /**
     * Names the operation. ApiClient sends "init", "parts", "upload" or "download".
     */
    private String command;

    /**
     * Whether the experience plan is used.
     */
    private String isExperiencePlan;

    /**
     * Copied from the task data in the init request only.
     */
    private String businessType;
    /**
     * Session identifier.
     */
    private String sessionId;
    /**
     * Set to "m4a" by the init request; null for the other commands.
     */
    private String audioFormat;

    /**
     * Task ID of the recognition task.
     */
    private String asrTaskId;
    /**
     * Total file length in bytes, as a decimal string, set only at init.
     */
    private String contextSize;
    /**
     * Duration from the task data, converted to a string at init.
     */
    private String consumeDuration;
    private ApplicationInfo applicationInfo;
    /**
     * Present only in the init body; holds the user id, order id and auth token.
     */
    private UsageAmountReport usageAmountReport;

    /**
     * AsrOptions Object.
     */
    private AsrOptions asrOptions;

    /**
     * At init and parts it holds the part counts and sizes; at upload it holds only the
     * chunk-id-to-tag map.
     */
    private MultipartInfo multipartInfo;

    /**
     * Copies every Builder field, so later changes to the Builder do not affect this body.
     */
    public OemCommonBody(Builder builder) {
        this.command = builder.command;
        this.isExperiencePlan = builder.isExperiencePlan;
        this.businessType = builder.businessType;
        this.sessionId = builder.sessionId;
        this.audioFormat = builder.audioFormat;
        this.asrTaskId = builder.asrTaskId;
        this.contextSize = builder.contextSize;
        this.consumeDuration = builder.consumeDuration;
        this.usageAmountReport = builder.usageAmountReport;
        this.asrOptions = builder.asrOptions;
        this.multipartInfo = builder.multipartInfo;
        this.applicationInfo = builder.applicationInfo;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public AsrOptions getAsrOptions() {
        return asrOptions;
    }

    public String getAsrTaskId() {
        return asrTaskId;
    }

    public String getAudioFormat() {
        return audioFormat;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCommand() {
        return command;
    }

    public String getConsumeDuration() {
        return consumeDuration;
    }

    public String getContextSize() {
        return contextSize;
    }

    /**
     * Holds a string such as "false", not a boolean.
     */
    public String getIsExperiencePlan() {
        return isExperiencePlan;
    }

    public MultipartInfo getMultipartInfo() {
        return multipartInfo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public UsageAmountReport getUsageAmountReport() {
        return usageAmountReport;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public void setAsrOptions(AsrOptions asrOptions) {
        this.asrOptions = asrOptions;
    }

    public void setAsrTaskId(String asrTaskId) {
        this.asrTaskId = asrTaskId;
    }

    public void setAudioFormat(String audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setConsumeDuration(String consumeDuration) {
        this.consumeDuration = consumeDuration;
    }

    public void setContextSize(String contextSize) {
        this.contextSize = contextSize;
    }

    public void setIsExperiencePlan(String isExperiencePlan) {
        this.isExperiencePlan = isExperiencePlan;
    }

    public void setMultipartInfo(MultipartInfo multipartInfo) {
        this.multipartInfo = multipartInfo;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUsageAmountReport(UsageAmountReport usageAmountReport) {
        this.usageAmountReport = usageAmountReport;
    }

    /**
     * Mirrors the outer fields. Each setter stores its value and returns this, so calls chain in
     * any order, and a field left unset stays null in the body.
     */
    public static class Builder {
        private String command;
        private String isExperiencePlan;
        private String businessType;
        private String sessionId;
        private String audioFormat;
        private String asrTaskId;
        private String contextSize;
        private String consumeDuration;
        private ApplicationInfo applicationInfo;
        private UsageAmountReport usageAmountReport;
        private AsrOptions asrOptions;
        private MultipartInfo multipartInfo;

        public Builder() {
        }

        public Builder applicationInfo(ApplicationInfo applicationInfo) {
            this.applicationInfo = applicationInfo;
            return this;
        }

        public Builder asrOptions(AsrOptions asrOptions) {
            this.asrOptions = asrOptions;
            return this;
        }

        public Builder asrTaskId(String asrTaskId) {
            this.asrTaskId = asrTaskId;
            return this;
        }

        public Builder audioFormat(String audioFormat) {
            this.audioFormat = audioFormat;
            return this;
        }

        /**
         * Creates a new body from the Builder's current values; calling it again gives a separate
         * body with the same values.
         */
        public OemCommonBody builder() {
            return new OemCommonBody(this);
        }

        public Builder businessType(String businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder command(String command) {
            this.command = command;
            return this;
        }

        public Builder consumeDuration(String consumeDuration) {
            this.consumeDuration = consumeDuration;
            return this;
        }

        public Builder contextSize(String contextSize) {
            this.contextSize = contextSize;
            return this;
        }

        public Builder isExperiencePlan(String isExperiencePlan) {
            this.isExperiencePlan = isExperiencePlan;
            return this;
        }

        public Builder multipartInfo(MultipartInfo multipartInfo) {
            this.multipartInfo = multipartInfo;
            return this;
        }

        public Builder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder usageAmountReport(UsageAmountReport usageAmountReport) {
            this.usageAmountReport = usageAmountReport;
            return this;
        }
    }
}
