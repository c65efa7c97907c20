package com.huawei.stylus.baseengine.estimate;

import com.huawei.prediction.HwPredictionEntry;

/**
 * The stylus engine's name for the point prediction entry.
 */
public class HwEstimateEntry extends HwPredictionEntry {
}
