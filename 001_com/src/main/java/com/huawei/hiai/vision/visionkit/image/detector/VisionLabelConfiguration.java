/*
 * Holds the detect type for a label detection request on top of the shared vision configuration.
 * The nested builder keeps the chosen type, and build copies it into a new configuration. Gson
 * serializes the field under the key detect_type.
 */
package com.huawei.hiai.vision.visionkit.image.detector;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class VisionLabelConfiguration extends VisionConfiguration {
    // 280类标签检测
    private static final int DETECT_LABEL_280_CLASS = 0;
    // 物体检测
    private static final int DETECT_LABEL_OBJECT = 1;

    @SerializedName("detect_type")
    private int mDetectType;

    private static final String TAG = "VisionLabelConfiguration";

    protected VisionLabelConfiguration(Builder builder) {
        super(builder);
        mDetectType = builder.mDetectType;
    }

    public int getDetectType() {
        return mDetectType;
    }

    /**
     * build a visionlabelconfiguration
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        /**
         * Defaults to 0, the 280-class constant, so a builder whose setDetectType is never called
         * yields that mode.
         */
        private int mDetectType = VisionLabelConfiguration.DETECT_LABEL_280_CLASS;

        public Builder() {
            super();
            // Runs after the parent builder's constructor, so this 0 replaces any process mode
            // that constructor assigned.
            this.mProcessMode = 0;
        }

        public VisionLabelConfiguration build() {
            return new VisionLabelConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }

        /**
         * Returns void, so it cannot be chained. The value is copied only in the constructor, so
         * changes made after build do not reach an existing configuration.
         */
        public void setDetectType(int detectType) {
            mDetectType = detectType;
        }
    }
}
