/*
 * Builds a barcode configuration that adds an optional list of integer format codes to the
 * parameter Bundle made by the base VisionConfiguration. Callers create a Builder, may call
 * setFormatList, and then call build. The constructor copies the builder's list reference.
 * getParam fills the base parameters first and then stores the list under "barcode_format".
 */
package com.huawei.hiai.vision.visionkit.barcode;

import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

import java.util.ArrayList;

/**
 * ZxingBarcode Configuration
 *
 */
public class ZxingBarcodeConfiguration extends VisionConfiguration {
    private ArrayList<Integer> mFormatList;

    private ZxingBarcodeConfiguration(Builder builder) {
        super(builder);
        mFormatList = builder.mFormatList;
    }

    @Override
    public Bundle getParam() {
        Bundle param = super.getParam();
        // If setFormatList was never called, the stored value is null.
        param.putIntegerArrayList("barcode_format", mFormatList);
        return param;
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        private ArrayList<Integer> mFormatList;

        public Builder() {
            // The process mode here is 0, while the bigscreen builders set 1.
            mProcessMode = 0;
        }

        @Override
        protected Builder self() {
            return this;
        }

        public Builder setFormatList(ArrayList<Integer> format) {
            mFormatList = format;
            return self();
        }

        public ZxingBarcodeConfiguration build() {
            return new ZxingBarcodeConfiguration(this);
        }
    }
}
