/*
 * Configuration for video parsing that carries an optional intermediate VideoParsing result and an
 * integer video type from its Builder into the built object. Both values must be set on the
 * Builder before build, because the constructor copies them only once.
 */
package com.huawei.hiai.vision.visionkit.video;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class VideoParsingConfiguration extends VisionConfiguration {


    /**
     * Both fields are copied from the builder the configuration was made from.
     */
    private VideoParsing intermediateResults;
    /**
     * Being an int, this is 0 when the builder's setVideoType was never called.
     */
    private int videoType;

    public VideoParsingConfiguration(VideoParsingConfiguration.Builder builder) {
        super(builder);
        intermediateResults = builder.intermediateResults;
        videoType = builder.videoType;
    }

    public VideoParsing getIntermediate() {

        return intermediateResults;
    }
    public int getVideoType() {
        return videoType;
    }

    public static class Builder extends VisionConfiguration.Builder<VideoParsingConfiguration.Builder>{


        private VideoParsing intermediateResults;
        private int videoType;

        public Builder(){

            // The process mode starts at 0 for this builder.
            mProcessMode = 0;
        }

        public VideoParsingConfiguration build() {
            return new VideoParsingConfiguration(this);
        }

        @Override
        protected VideoParsingConfiguration.Builder self() {
            return this;
        }

        public VideoParsingConfiguration.Builder setIntermidate(VideoParsing videoParsing) {
            // Stores the reference without copying it, and null is accepted.
            this.intermediateResults = videoParsing;
            return self();
        }
        public VideoParsingConfiguration.Builder setVideoType(int videoType) {
            this.videoType = videoType;
            return self();
        }

    }
}
