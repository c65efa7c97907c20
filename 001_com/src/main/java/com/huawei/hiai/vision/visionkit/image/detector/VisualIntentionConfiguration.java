/*
 * Carries four on/off switches for a visual intention request (text, translation, clothing and QR
 * code) on top of the shared vision configuration. The builder starts every switch at false, and
 * its chained setters turn switches on or off. Build copies all four into a new configuration, and
 * that configuration's public setters can still change them afterwards.
 */
package com.huawei.hiai.vision.visionkit.image.detector;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class VisualIntentionConfiguration extends VisionConfiguration {
    /**
     * These true initializers run before the constructor body, which then overwrites all four from
     * the builder, so every built instance ends with the builder's values.
     */
    private boolean hasText = true;
    private boolean needTranslated = true;
    private boolean hasClothing = true;
    private boolean hasQrCode = true;

    public boolean isHasClothing() {
        return hasClothing;
    }

    public boolean isHasQrCode() {
        return hasQrCode;
    }

    public boolean isHasText() {
        return hasText;
    }

    public boolean isNeedTranslated() {
        return needTranslated;
    }

    public void setHasClothing(boolean hasclothing) {
        this.hasClothing = hasclothing;
    }

    public void setHasQrCode(boolean hasqrcode) {
        this.hasQrCode = hasqrcode;
    }

    public void setHasText(boolean hastext) {
        this.hasText = hastext;
    }

    public void setNeedTranslated(boolean needtranslated) {
        this.needTranslated = needtranslated;
    }

    /**
     * Private, so instances come only from Builder.build. super(builder) runs first, then the four
     * flags are copied.
     */
    private VisualIntentionConfiguration(Builder builder) {
        super(builder);
        hasText = builder.hasText;
        needTranslated = builder.needTranslated;
        hasClothing = builder.hasClothing;
        hasQrCode = builder.hasQrCode;
    }

    /**
     * build a visualintentionconfiguration
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        /**
         * These defaults differ from the outer class's initializers, so a builder with no setter
         * calls gives a configuration with all four switches off.
         */
        private boolean hasText = false;

        private boolean needTranslated = false;

        private boolean hasClothing = false;

        private boolean hasQrCode = false;

        public VisualIntentionConfiguration build() {
            return new VisualIntentionConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }

        /**
         * Each setter returns self() so calls chain. For example, new
         * Builder().setTextDetect(true).setQrCodeDetect(true).build() gives text and QR code on,
         * and clothing and translation off.
         */
        public Builder setClothingDetect(boolean detect) {
            hasClothing = detect;
            return self();
        }

        public Builder setQrCodeDetect(boolean detect) {
            hasQrCode = detect;
            return self();
        }

        public Builder setTextDetect(boolean detect) {
            hasText = detect;
            return self();
        }

        public Builder setTranslatedDetect(boolean detect) {
            needTranslated = detect;
            return self();
        }
    }
}
