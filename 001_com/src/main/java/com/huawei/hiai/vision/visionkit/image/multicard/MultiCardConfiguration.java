/*
 * Holds a start and an end number for a multi-card request, which default to 0 and 5. The
 * builder's chained methods set both numbers, and build copies them into a new configuration. The
 * configuration's public setters can change them later.
 */
package com.huawei.hiai.vision.visionkit.image.multicard;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * The type MultiCard configuration.
 */
public class MultiCardConfiguration extends VisionConfiguration {
    private int startNum = 0;

    private int endNum = 5;

    public int getEndNum() {
        return endNum;
    }

    public int getStartNum() {
        return startNum;
    }

    public void setEndNum(int endNum) {
        this.endNum = endNum;
    }

    public void setStartNum(int startNum) {
        this.startNum = startNum;
    }

    /**
     * Private, so only Builder.build creates instances. Both numbers are copied as given, with no
     * check that startNum is not above endNum.
     */
    private MultiCardConfiguration(Builder builder) {
        super(builder);
        startNum = builder.startNum;
        endNum = builder.endNum;
    }

    /**
     * build a MultiCardConfiguration
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        /**
         * These match the outer class's defaults, so an unconfigured builder yields a start of 0
         * and an end of 5.
         */
        private int startNum = 0;

        private int endNum = 5;

        public MultiCardConfiguration build() {
            return new MultiCardConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }

        /**
         * Returns self() for chaining. For example,
         * setStartNumDetect(1).setEndNumDetect(3).build() gives a start of 1 and an end of 3.
         */
        public Builder setEndNumDetect(int endNum) {
            this.endNum = endNum;
            return self();
        }

        public Builder setStartNumDetect(int startNum) {
            this.startNum = startNum;
            return self();
        }
    }
}
