package com.huawei.hiai.vision.visionkit.video;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class VideoParsingConfiguration extends VisionConfiguration {


    /**
     * Both fields are static, so every configuration reports the values from the most recent
     * builder calls, not from the builder it was made from.
     */
    private static VideoParsing intermediateResults;
    /**
     * Defaults to 0 until setVideoType is called.
     */
    private static int videoType;

    public VideoParsingConfiguration(VideoParsingConfiguration.Builder builder) {
        super(builder);
    }

    public VideoParsing getIntermediate() {

        return intermediateResults;
    }
    public int getVideoType() {
        return videoType;
    }

    public static class Builder extends VisionConfiguration.Builder<VideoParsingConfiguration.Builder>{


        public Builder(){

            // Process mode 0 is the default here.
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
            intermediateResults = videoParsing;
            return self();
        }
        public VideoParsingConfiguration.Builder setVideoType(int videoType) {
            VideoParsingConfiguration.videoType = videoType;
            return self();
        }

    }
}
