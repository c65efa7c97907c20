/*
 * Posture correction configuration that carries four boolean switches: children-only, distance,
 * kyphosis and posture. The Builder sets process mode 1 and turns all four switches on. Its
 * setters chain through self() to change any of them. build copies the switches into the
 * configuration. getParam then appends each switch under its own "posture_correction_" key after
 * the base parameters.
 */
package com.huawei.hiai.vision.visionkit.bigscreen;

import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Posture Correction Configuration
 *
 */
public class PostureCorrectionConfiguration extends VisionConfiguration {
    private boolean isChildrenOnly;

    private boolean isDistanceOpen;

    private boolean isKyphosisOpen;

    private boolean isPostureOpen;


    private PostureCorrectionConfiguration(Builder builder) {
        super(builder);
        // Each field is copied from the builder once, so later builder changes leave this instance
        // untouched.
        isChildrenOnly = builder.isChildrenOnly;
        isDistanceOpen = builder.isDistanceOpen;
        isPostureOpen = builder.isPostureOpen;
        isKyphosisOpen = builder.isKyphosisOpen;
    }

    @Override
    public Bundle getParam() {
        Bundle param = super.getParam();
        // All four keys are always present in the Bundle, each holding the value chosen in the
        // builder.
        param.putBoolean("posture_correction_ischildrenonly", isChildrenOnly);
        param.putBoolean("posture_correction_isdistanceopen", isDistanceOpen);
        param.putBoolean("posture_correction_ispostureopen", isPostureOpen);
        param.putBoolean("posture_correction_iskyphosisopen", isKyphosisOpen);
        return param;
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        private boolean isChildrenOnly;

        private boolean isDistanceOpen;

        private boolean isKyphosisOpen;

        private boolean isPostureOpen;

        /**
         * Every switch defaults to true, so a freshly built configuration enables all four checks.
         */
        public Builder() {
            mProcessMode = 1;
            isChildrenOnly = true;
            isDistanceOpen = true;
            isPostureOpen = true;
            isKyphosisOpen = true;
        }

        /**
         * Each setter returns the same builder through self(), so calls can be chained before
         * build.
         */
        public Builder setIsChildrenOnly(boolean isChildrenOnly) {
            this.isChildrenOnly = isChildrenOnly;
            return self();
        }

        public Builder setIsDistanceOpen(boolean isDistanceOpen) {
            this.isDistanceOpen = isDistanceOpen;
            return self();
        }

        public Builder setIsKyphosisOpen(boolean isKyphosisOpen) {
            this.isKyphosisOpen = isKyphosisOpen;
            return self();
        }

        public Builder setIsPostureOpen(boolean isPostureOpen) {
            this.isPostureOpen = isPostureOpen;
            return self();
        }

        @Override
        protected Builder self() {
            return this;
        }

        public PostureCorrectionConfiguration build() {
            return new PostureCorrectionConfiguration(this);
        }
    }
}
