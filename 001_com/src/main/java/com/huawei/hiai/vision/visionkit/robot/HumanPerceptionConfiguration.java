/*
 * Holds the settings for a human perception request: a feature path, a mode and a list of
 * recognition features. They are collected on the nested Builder, and build() passes the Builder
 * to the protected constructor. That constructor lets the base class take the shared settings,
 * then copies the three values across. Callers chain setters and finish with build(); the built
 * object exposes only getters.
 */
package com.huawei.hiai.vision.visionkit.robot;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

import java.util.ArrayList;

public class HumanPerceptionConfiguration extends VisionConfiguration {
    /**
     * MODE_4 and MODE_8 are the values setMode expects, and the default humanMode of 0 equals
     * MODE_4.
     */
    public static final int MODE_4 = 0;

    public static final int MODE_8 = 1;

    private String humanFeaturePath = "";

    private int humanMode = 0;

    /**
     * Stays null unless setHumanFeature is called. The builder's list reference is stored as is,
     * so later changes to that list show through getHumanRecgFeatureList.
     */
    private ArrayList<HumanRecgFeature> humanRecgFeatureList;

    protected HumanPerceptionConfiguration(HumanPerceptionConfiguration.Builder builder) {
        super(builder);
        this.humanFeaturePath = builder.featurePathHuman;
        this.humanMode = builder.humanMode;
        this.humanRecgFeatureList = builder.recgFeatureList;
    }

    public String getFeaturePath() {
        return this.humanFeaturePath;
    }

    public int getHumanMode() {
        return this.humanMode;
    }

    public ArrayList<HumanRecgFeature> getHumanRecgFeatureList() {
        return this.humanRecgFeatureList;
    }

    public static class Builder extends VisionConfiguration.Builder<HumanPerceptionConfiguration.Builder> {
        private String featurePathHuman = "";

        private int humanMode = 0;

        private ArrayList<HumanRecgFeature> recgFeatureList;

        public Builder() {
            // mProcessMode lives in the base builder. Starting it at 0 means a configuration built
            // without setProcessMode uses process mode 0.
            this.mProcessMode = 0;
        }

        public HumanPerceptionConfiguration build() {
            return new HumanPerceptionConfiguration(this);
        }

        protected HumanPerceptionConfiguration.Builder self() {
            return this;
        }

        public HumanPerceptionConfiguration.Builder setFeaturePath(String featurePath) {
            this.featurePathHuman = featurePath;
            return self();
        }

        public HumanPerceptionConfiguration.Builder setHumanFeature(ArrayList<HumanRecgFeature> humanRecgFeatureList) {
            this.recgFeatureList = humanRecgFeatureList;
            return self();
        }

        public HumanPerceptionConfiguration.Builder setMode(int mode) {
            this.humanMode = mode;
            return self();
        }

        /**
         * Overridden only to delegate to the base builder, whose result is returned unchanged so
         * calls can keep chaining.
         */
        public HumanPerceptionConfiguration.Builder setProcessMode(int mode) {
            return super.setProcessMode(mode);
        }
    }
}
