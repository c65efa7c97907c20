/*
 * Portrait tracking configuration with two switches, face detection and human detection, on top of
 * the base VisionConfiguration. The Builder starts with process mode 1 and both switches on. Its
 * setters chain through self(), and build copies the flags into an immutable configuration.
 * getParam adds both flags to the base parameter Bundle.
 */
package com.huawei.hiai.vision.visionkit.bigscreen;

import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * People Tracking Configuration
 *
 */
public class PortraitTrackingConfiguration extends VisionConfiguration {
    private boolean isFaceDetectionOn;
    private boolean isHumanDetectionOn;

    private PortraitTrackingConfiguration(Builder builder) {
        super(builder);
        // The flags are read once, at build time; changing the builder later does not affect
        // configurations that were already built.
        isFaceDetectionOn = builder.isFaceDetectionOn;
        isHumanDetectionOn = builder.isHumanDetectionOn;
    }

    @Override
    public Bundle getParam() {
        Bundle param = super.getParam();
        // Both keys are always written, so the receiver sees explicit true or false values, never
        // a missing key.
        param.putBoolean("is_facedetection_on", isFaceDetectionOn);
        param.putBoolean("is_humandetection_on", isHumanDetectionOn);
        return param;
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        private boolean isFaceDetectionOn;
        private boolean isHumanDetectionOn;

        /**
         * Both detectors default to on; a caller must call a setter with false to disable one.
         */
        public Builder() {
            mProcessMode = 1;
            isFaceDetectionOn = true;
            isHumanDetectionOn = true;
        }

        public Builder setIsFaceDetectionOn(boolean isFaceDetectionOn) {
            this.isFaceDetectionOn = isFaceDetectionOn;
            return self();
        }

        public Builder setIsHumanDetectionOn(boolean isHumanDetectionOn) {
            this.isHumanDetectionOn = isHumanDetectionOn;
            return self();
        }

        @Override
        protected Builder self() {
            return this;
        }

        public PortraitTrackingConfiguration build() {
            return new PortraitTrackingConfiguration(this);
        }
    }
}
