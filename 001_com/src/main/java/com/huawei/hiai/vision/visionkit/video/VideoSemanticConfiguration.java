package com.huawei.hiai.vision.visionkit.video;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class VideoSemanticConfiguration extends VisionConfiguration {


    /**
     * Static and shared across instances; a later setIntermidate call also changes what
     * configurations built earlier return.
     */
    private static VideoSemantic intermediateResults;

    public VideoSemanticConfiguration(VideoSemanticConfiguration.Builder builder) {
        super(builder);
    }

    public VideoSemantic getIntermediate() {
        return intermediateResults;
    }

    public static class Builder extends VisionConfiguration.Builder<VideoSemanticConfiguration.Builder>{



        public Builder(){

            // Process mode 0 is the default here.
            mProcessMode = 0;

        }
        public VideoSemanticConfiguration build() {
            return new VideoSemanticConfiguration(this);
        }
        @Override
        protected VideoSemanticConfiguration.Builder self() {
            return this;
        }

        public VideoSemanticConfiguration.Builder setIntermidate(VideoSemantic intermediateResults) {
            VideoSemanticConfiguration.intermediateResults = intermediateResults;
            return this;
        }

    }
}
