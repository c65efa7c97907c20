/*
 * Stand-in for com.huawei.coauth.fusion.UiConfig (vendor device-authentication service the tree
 * lacks): the texts and look of the authentication prompt.
 */
package com.huawei.coauth.fusion;

public class UiConfig {
    private String title;

    private String description;

    private boolean isGaussianBlurEnabled;

    /**
     * Builds the prompt's settings.
     */
    public static class Builder {
        private final UiConfig config = new UiConfig();

        public Builder setTitle(String title) {
            config.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            config.description = description;
            return this;
        }

        public Builder setEnableGaussianBlur() {
            config.isGaussianBlurEnabled = true;
            return this;
        }

        public UiConfig build() {
            return config;
        }
    }
}
