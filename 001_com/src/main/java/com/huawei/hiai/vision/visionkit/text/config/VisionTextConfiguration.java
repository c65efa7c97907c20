/*
 * Holds the options for text detection and recognition: region of interest, output level, detect
 * type, language, detect mode, text shape, tracking flag, end-cloud mode and direction support. It
 * moves them between a Bundle, the TextConfiguration class and this object. Values are collected
 * on the Builder, which rejects malformed regions, and the constructor copies them once. getParam
 * writes the subclass fields under the same keys that fromBundle reads. The TextConfiguration
 * conversions carry only ROI, level, detect type and language.
 */
package com.huawei.hiai.vision.visionkit.text.config;

import android.graphics.Rect;
import android.os.Bundle;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

import java.util.Locale;

public class VisionTextConfiguration extends VisionConfiguration {
    public static final int ARABIC = 11;

    public static final int AUTO = 0;

    public static final int CHINESE = 1;

    public static final int ENGLISH = 3;

    public static final int FRENCH = 7;

    public static final int GERMAN = 6;

    public static final int ITALIAN = 5;

    public static final int JAPANESE = 9;

    public static final int KOREAN = 10;

    public static final int NOT_SUPPORT_DIRECTION = 0;

    public static final int PORTUGUESE = 4;

    public static final int RUSSIAN = 8;

    public static final int SPANISH = 2;

    public static final int SUPPORT_DIRECTION = 1;

    private static final String TAG = "VisionTextConfiguration";

    public static final int TEXT_DETECT = 1;

    public static final int TEXT_DETECT_END_CLOUD_MODE_AUTO = 0;

    public static final int TEXT_DETECT_END_CLOUD_MODE_CLOUD = 2;

    public static final int TEXT_DETECT_END_CLOUD_MODE_LOCAL = 1;

    /**
     * The LEVAL and LEVEL constants have the same values 0, 1 and 2, so either spelling selects
     * the same level.
     */
    public static final int TEXT_LEVAL_BLOCK = 0;

    public static final int TEXT_LEVAL_CHAR = 2;

    public static final int TEXT_LEVAL_LINE = 1;

    public static final int TEXT_LEVEL_BLOCK = 0;

    public static final int TEXT_LEVEL_CHAR = 2;

    public static final int TEXT_LEVEL_LINE = 1;

    public static final int TEXT_RECOG = 0;

    public static final int TEXT_SHAPE_CURVE = 1;

    public static final int TEXT_SHAPE_STRAIGHT = 0;

    private int mDetectEndCloudMode = 0;

    private int mDetectMode = 0;

    /**
     * Used when setDetectType is never called; the Builder starts from the same value.
     */
    private int mDetectType = 196609;

    private int mIsTracking = 0;

    private int mLanguage = 0;

    private int mLevel = 0;

    private Rect mRoi = null;

    private int mSupportDirection = 0;

    private int mTextShape = 0;

    public VisionTextConfiguration(VisionTextConfiguration.Builder builder) {
        super(builder);
        this.mRoi = builder.mRoi;
        this.mLevel = builder.mLevel;
        this.mDetectType = builder.mDetectType;
        this.mLanguage = builder.mLanguage;
        this.mDetectMode = builder.mDetectMode;
        this.mTextShape = builder.mTextShape;
        // The Builder field isTracking maps to mIsTracking, and nothing in this class changes it
        // after construction.
        this.mIsTracking = builder.isTracking;
        this.mDetectEndCloudMode = builder.mDetectEndCloudMode;
        this.mSupportDirection = builder.mSupportDirection;
    }

    public static VisionTextConfiguration fromBundle(Bundle bundle) {
        // Missing int keys read as 0 and a missing "roi" reads as null. An empty Bundle therefore
        // matches a fresh Builder except for detect type, which becomes 0 instead of the builder
        // default.
        if (bundle != null) {
            // The cast lets the text-specific setters be chained after the base-class setters. If
            // the stored rectangle is malformed, setROI ignores it and the region stays null.
            VisionTextConfiguration textConfiguration = ((VisionTextConfiguration.Builder)(new VisionTextConfiguration.Builder())
                    .setAppType(bundle.getInt("app_type"))
                    .setProcessMode(bundle.getInt("process_mode"))
                    .setClientPkgName(bundle.getString("client_pkg_name"))
                    .setClientState(bundle.getInt("client_state"))
                    .setClientVersion(bundle.getString("client_version")))
                    .setROI((Rect)bundle.getParcelable("roi"))
                    .setLevel(bundle.getInt("level"))
                    .setDetectType(bundle.getInt("detect_type"))
                    .setLanguage(bundle.getInt("language"))
                    .setTextShape(bundle.getInt("curve_support"))
                    .setDetectMode(bundle.getInt("detect_mode"))
                    .setDetectEndCloudMode(bundle.getInt("detect_end_cloud_mode"))
                    .setSupportDirection(bundle.getInt("direction"))
                    .build();
            HiAILog.i(TAG, "fromBundle isTracking:" + textConfiguration.getIsTracking());
            return textConfiguration;
        }
        return (new VisionTextConfiguration.Builder()).build();
    }

    public static VisionTextConfiguration fromTextConfiguration(TextConfiguration textConfiguration) {
        // The TextConfiguration engine type becomes the detect type. Mode, shape, tracking,
        // end-cloud mode and direction stay at the builder defaults.
        if (textConfiguration != null)
            return (new VisionTextConfiguration.Builder())
                    .setROI(textConfiguration.getROI())
                    .setLevel(textConfiguration.getLevel())
                    .setDetectType(textConfiguration.getEngineType())
                    .setLanguage(textConfiguration.getLanguage())
                    .build();
        return (new VisionTextConfiguration.Builder())
                .build();
    }

    public static TextConfiguration toTextConfiguration(VisionTextConfiguration visionTextConfiguration) {
        TextConfiguration textConfiguration = new TextConfiguration();
        if (visionTextConfiguration != null) {
            // Reads the private fields directly. A null argument leaves the TextConfiguration at
            // its own defaults.
            textConfiguration.setROI(visionTextConfiguration.mRoi);
            textConfiguration.setLevel(visionTextConfiguration.mLevel);
            textConfiguration.setEngineType(visionTextConfiguration.mDetectType);
            textConfiguration.setLanguage(visionTextConfiguration.mLanguage);
        }
        return textConfiguration;
    }

    /**
     * Returns the value that the TEXT_DETECT_END_CLOUD_MODE_* constants name; it is 0 (AUTO)
     * unless set on the Builder.
     */
    public int getDetectEndCloudModel() {
        return this.mDetectEndCloudMode;
    }

    public int getDetectMode() {
        return this.mDetectMode;
    }

    public int getDetectType() {
        return this.mDetectType;
    }

    public int getIsTracking() {
        return this.mIsTracking;
    }

    public int getLanguage() {
        return this.mLanguage;
    }

    public int getLevel() {
        return this.mLevel;
    }

    public Bundle getParam() {
        // Tracking is only logged here; it is not among the keys written below.
        HiAILog.i(TAG, String.format(Locale.ENGLISH, "TextDetector support tracking: %d, support direction: %d", new Object[] { Integer.valueOf(this.mIsTracking), Integer.valueOf(this.mSupportDirection) }));
        Bundle param = super.getParam();
        // putParcelable accepts null, so an unset ROI is written as a null "roi" entry, which
        // fromBundle reads back as null.
        param.putParcelable("roi", this.mRoi);
        param.putInt("level", this.mLevel);
        param.putInt("detect_type", this.mDetectType);
        param.putInt("language", this.mLanguage);
        param.putInt("detect_mode", this.mDetectMode);
        param.putInt("curve_support", this.mTextShape);
        param.putInt("detect_end_cloud_mode", this.mDetectEndCloudMode);
        param.putInt("direction", this.mSupportDirection);
        return param;
    }

    public Rect getROI() {
        return this.mRoi;
    }

    public int getSupportDirection() {
        return this.mSupportDirection;
    }

    public int getTextShape() {
        return this.mTextShape;
    }

    public static class Builder extends VisionConfiguration.Builder<VisionTextConfiguration.Builder> {
        private int isTracking = 0;

        private int mDetectEndCloudMode = 0;

        private int mDetectMode = 0;

        /**
         * These defaults match the outer class's field initialisers, so build() on a fresh Builder
         * gives the same values as the field defaults.
         */
        private int mDetectType = 196609;

        private int mLanguage = 0;

        private int mLevel = 0;

        private Rect mRoi = null;

        private int mSupportDirection = 0;

        private int mTextShape = 0;

        public Builder() {
            this.mProcessMode = 0;
        }

        // A null roi counts as valid and clears the region.
        private boolean checkInvalidRoi(Rect roi) {
            // A rectangle is valid when left and top are non-negative and width and height are
            // strictly positive. For example, left 10 and right 5 fail because right <= left, and
            // left 0 with right 0 fails as zero width. Right and bottom have no upper limit here.
            return (roi != null && (roi.left < 0 || roi.right <= roi.left || roi.top < 0 || roi.bottom <= roi.top));
        }

        public VisionTextConfiguration build() {
            return new VisionTextConfiguration(this);
        }

        protected VisionTextConfiguration.Builder self() {
            return this;
        }

        public VisionTextConfiguration.Builder setDetectEndCloudMode(int detectEndCloudMode) {
            this.mDetectEndCloudMode = detectEndCloudMode;
            return self();
        }

        public VisionTextConfiguration.Builder setDetectMode(int detectMode) {
            this.mDetectMode = detectMode;
            return self();
        }

        public VisionTextConfiguration.Builder setDetectType(int detectType) {
            this.mDetectType = detectType;
            return self();
        }

        public VisionTextConfiguration.Builder setIsTracking(int tracking) {
            this.isTracking = tracking;
            return self();
        }

        public VisionTextConfiguration.Builder setLanguage(int language) {
            this.mLanguage = language;
            return self();
        }

        public VisionTextConfiguration.Builder setLevel(int level) {
            this.mLevel = level;
            return self();
        }

        public VisionTextConfiguration.Builder setROI(Rect roi) {
            // A rejected roi is logged and ignored, so the earlier region (or null) remains and
            // chaining continues without an error.
            if (checkInvalidRoi(roi)) {
                HiAILog.w(VisionTextConfiguration.TAG, "roi is invalid.");
                return self();
            }
            this.mRoi = roi;
            return self();
        }

        public VisionTextConfiguration.Builder setSupportDirection(int direction) {
            this.mSupportDirection = direction;
            return self();
        }

        public VisionTextConfiguration.Builder setTextShape(int textShape) {
            this.mTextShape = textShape;
            return self();
        }
    }
}
