/*
 * Configuration for robot card recognition that adds nothing to the base settings: its Builder
 * only fixes the starting process mode and builds through the protected constructor.
 */
package com.huawei.hiai.vision.visionkit.robot;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class RobotCardRecognitionConfiguration extends VisionConfiguration {
    protected RobotCardRecognitionConfiguration(RobotCardRecognitionConfiguration.Builder builder) {
        super(builder);
    }

    public static class Builder extends VisionConfiguration.Builder<RobotCardRecognitionConfiguration.Builder> {
        public Builder() {
            // Process mode starts at 0 unless setProcessMode overrides it before build().
            this.mProcessMode = 0;
        }

        public RobotCardRecognitionConfiguration build() {
            return new RobotCardRecognitionConfiguration(this);
        }

        protected RobotCardRecognitionConfiguration.Builder self() {
            return this;
        }

        public RobotCardRecognitionConfiguration.Builder setProcessMode(int mode) {
            return super.setProcessMode(mode);
        }
    }
}
