package com.huawei.hiai.vision.visionkit.video;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class VideoCameraMovementConfiguration extends VisionConfiguration {


    /**
     * Static, so the value is shared by every instance and builder of this class: the last
     * setIntermidate call wins for all configurations, including ones built earlier.
     */
    private static CameraMovementResult intermediateResults;

    public VideoCameraMovementConfiguration(VideoCameraMovementConfiguration.Builder builder) {
        super(builder);
    }

    public CameraMovementResult getIntermediate() {
        return intermediateResults;
    }

    public static class Builder extends VisionConfiguration.Builder<VideoCameraMovementConfiguration.Builder>{



        public Builder(){

            // Process mode 0 is the default for this builder.
            mProcessMode = 0;

        }
        public VideoCameraMovementConfiguration build() {
            return new VideoCameraMovementConfiguration(this);
        }
        @Override
        protected VideoCameraMovementConfiguration.Builder self() {
            return this;
        }

        public VideoCameraMovementConfiguration.Builder setIntermidate(CameraMovementResult intermediateResults) {
            VideoCameraMovementConfiguration.intermediateResults = intermediateResults;
            return this;
        }

    }
}
