/*
 * People-leave detection configuration with no fields of its own: its builder only sets process
 * mode 1, and getParam returns the base Bundle unchanged.
 */
package com.huawei.hiai.vision.visionkit.bigscreen;

import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * People Leave Detect Configuration
 *
 */
public class PeopleLeaveDetectConfiguration extends VisionConfiguration {

    private PeopleLeaveDetectConfiguration(Builder builder) {
        super(builder);
    }

    @Override
    public Bundle getParam() {
        return super.getParam();
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public Builder() {
            // Process mode 1 is the only thing this builder changes; every other setting is left
            // to the base builder.
            mProcessMode = 1;
        }

        @Override
        protected Builder self() {
            return this;
        }

        public PeopleLeaveDetectConfiguration build() {
            return new PeopleLeaveDetectConfiguration(this);
        }
    }
}
