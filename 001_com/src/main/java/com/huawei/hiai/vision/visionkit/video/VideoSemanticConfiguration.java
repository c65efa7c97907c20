/*
 * Configuration for video semantic detection that passes an optional intermediate VideoSemantic
 * from its Builder to the built object, where getIntermediate reads it.
 */
package com.huawei.hiai.vision.visionkit.video;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class VideoSemanticConfiguration extends VisionConfiguration {


    /**
     * Held per instance, taken from the builder's value when the configuration is built.
     */
    private VideoSemantic intermediateResults;

    public VideoSemanticConfiguration(VideoSemanticConfiguration.Builder builder) {
        super(builder);
        this.intermediateResults = builder.intermediateResults;
    }

    public VideoSemantic getIntermediate() {
        return intermediateResults;
    }

    public static class Builder extends VisionConfiguration.Builder<VideoSemanticConfiguration.Builder>{
        private VideoSemantic intermediateResults;



        public Builder(){

            // The process mode starts at 0 for this builder.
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
            // Returns this directly rather than through self(), which gives the same object
            // because self() returns this. The VideoSemantic is stored by reference, and null is
            // accepted.
            this.intermediateResults = intermediateResults;
            return this;
        }

    }
}
