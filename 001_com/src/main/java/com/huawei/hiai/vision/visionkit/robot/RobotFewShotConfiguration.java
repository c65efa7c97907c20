/*
 * Configuration for a robot few-shot request that adds a single feature path to the base settings.
 * The Builder stores the path, and the protected constructor copies it after the base class has
 * taken its own values.
 */
package com.huawei.hiai.vision.visionkit.robot;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class RobotFewShotConfiguration extends VisionConfiguration {
    /**
     * An empty string, not null, when setFeaturePath is never called.
     */
    private String fewShotFeaturePath = "";

    protected RobotFewShotConfiguration(RobotFewShotConfiguration.Builder builder) {
        super(builder);
        this.fewShotFeaturePath = builder.featurePathFewShot;
    }

    public String getFeaturePath() {
        return this.fewShotFeaturePath;
    }

    public static class Builder extends VisionConfiguration.Builder<RobotFewShotConfiguration.Builder> {
        private String featurePathFewShot = "";

        public Builder() {
            this.mProcessMode = 0;
        }

        public RobotFewShotConfiguration build() {
            return new RobotFewShotConfiguration(this);
        }

        protected RobotFewShotConfiguration.Builder self() {
            return this;
        }

        public RobotFewShotConfiguration.Builder setFeaturePath(String featurePath) {
            // A null argument is stored as is and then returned by getFeaturePath.
            this.featurePathFewShot = featurePath;
            return self();
        }

        public RobotFewShotConfiguration.Builder setProcessMode(int mode) {
            return super.setProcessMode(mode);
        }
    }
}
