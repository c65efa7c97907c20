/*
 * Configuration for shot-type detection on either a whole video or an image. Its Builder collects
 * an optional image-level ImageShotTypeResult, an optional video-level VideoShotTypeResult, a
 * video-or-image flag and a process mode. build copies these into the configuration, where
 * getType, getImageIntermediate and getVideoIntermediate read them back.
 */
package com.huawei.hiai.vision.visionkit.video;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.ImageShotTypeResult;

public class VideoShotTypeConfiguration extends VisionConfiguration {

    /**
     * All three fields are per instance, copied from the builder when the configuration is built.
     */
    private ImageShotTypeResult imageShotIntermediateResults;
    private VideoShotTypeResult videoShotIntermediateResults;
    /**
     * Defaults to true, so a configuration whose builder never called setDetectType reports
     * video-level detection from getType.
     */
    private  boolean isVideoType = true;

    public VideoShotTypeConfiguration(VideoShotTypeConfiguration.Builder builder) {
        super(builder);
        this.imageShotIntermediateResults = builder.imageShotIntermediateResults;
        this.videoShotIntermediateResults = builder.videoShotIntermediateResults;
        this.isVideoType = builder.isVideoType;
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
        private ImageShotTypeResult imageShotIntermediateResults;
        private VideoShotTypeResult videoShotIntermediateResults;
        private boolean isVideoType = true;



        public Builder(){

            // The process mode starts at 0. Unlike the other builders shown here, this one also
            // overrides setProcessMode.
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
            // Both intermediate setters store references without copying. The configuration keeps
            // both results whichever way the flag is set.
            this.imageShotIntermediateResults = intermediateResults;
            return this;
        }

        public VideoShotTypeConfiguration.Builder setVideoIntermidate(VideoShotTypeResult intermediateResults) {
            this.videoShotIntermediateResults = intermediateResults;
            return this;
        }
        /**
         * True selects video-level detection and false image-level; the value applies to
         * configurations built by this builder.
         */
        public VideoShotTypeConfiguration.Builder setDetectType(boolean isVideoDetect) {
            this.isVideoType = isVideoDetect;
            return this;
        }

    }
}
