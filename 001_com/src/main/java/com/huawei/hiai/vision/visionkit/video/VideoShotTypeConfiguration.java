package com.huawei.hiai.vision.visionkit.video;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.ImageShotTypeResult;

public class VideoShotTypeConfiguration extends VisionConfiguration {

    /**
     * All three fields are static, so every configuration reflects the latest builder calls.
     */
    private static ImageShotTypeResult imageShotIntermediateResults;
    private static VideoShotTypeResult videoShotIntermediateResults;
    /**
     * Starts as true, so video detection applies until setDetectType(false) is called.
     */
    private  static boolean isVideoType = true;

    public VideoShotTypeConfiguration(VideoShotTypeConfiguration.Builder builder) {
        super(builder);
    }

    public ImageShotTypeResult getImageIntermediate() {
        return imageShotIntermediateResults;
    }

    public boolean getType() {
        return isVideoType;
    }

    public VideoShotTypeResult getVideoIntermediate() {
        return videoShotIntermediateResults;
    }

    public static class Builder extends VisionConfiguration.Builder<VideoShotTypeConfiguration.Builder>{



        public Builder(){

            // Starts at 0, but unlike the other video builders, setProcessMode can change it.
            mProcessMode = 0;

        }
        public VideoShotTypeConfiguration build() {
            return new VideoShotTypeConfiguration(this);
        }

        @Override
        protected VideoShotTypeConfiguration.Builder self() {
            return this;
        }

        @Override
        public VideoShotTypeConfiguration.Builder setProcessMode(int mProcessMode) {
            this.mProcessMode = mProcessMode;
            return self();
        }

        public VideoShotTypeConfiguration.Builder setImageIntermidate(ImageShotTypeResult intermediateResults) {
            VideoShotTypeConfiguration.imageShotIntermediateResults = intermediateResults;
            return this;
        }

        public VideoShotTypeConfiguration.Builder setVideoIntermidate(VideoShotTypeResult intermediateResults) {
            VideoShotTypeConfiguration.videoShotIntermediateResults = intermediateResults;
            return this;
        }
        /**
         * True selects video-level detection and false image-level; the value is shared across all
         * instances.
         */
        public VideoShotTypeConfiguration.Builder setDetectType(boolean isVideoDetect) {
            VideoShotTypeConfiguration.isVideoType = isVideoDetect;
            return this;
        }

    }
}
