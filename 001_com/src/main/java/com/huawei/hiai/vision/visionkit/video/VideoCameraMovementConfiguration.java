/*
 * Configuration for camera-movement detection that carries an optional intermediate
 * CameraMovementResult from its Builder into the built object, where getIntermediate reads it.
 */
package com.huawei.hiai.vision.visionkit.video;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class VideoCameraMovementConfiguration extends VisionConfiguration {


    /**
     * Held per instance, taken from the builder's value when the configuration is built.
     */
    private CameraMovementResult intermediateResults;

    public VideoCameraMovementConfiguration(VideoCameraMovementConfiguration.Builder builder) {
        super(builder);
        this.intermediateResults = builder.intermediateResults;
    }

    public CameraMovementResult getIntermediate() {
        return intermediateResults;
    }

    public static class Builder extends VisionConfiguration.Builder<VideoCameraMovementConfiguration.Builder>{
        private CameraMovementResult intermediateResults;



        public Builder(){

            // Sets the process mode to 0 before any setter runs.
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
            // Stores the reference without copying, so a configuration built from this builder
            // shares the same CameraMovementResult object. A null value leaves getIntermediate
            // returning null.
            this.intermediateResults = intermediateResults;
            return this;
        }

    }
}
