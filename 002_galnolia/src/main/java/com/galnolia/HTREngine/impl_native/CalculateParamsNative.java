package com.galnolia.HTREngine.impl_native;

import com.galnolia.HTREngine.impl_native.Local.LocalParamsNative;
import com.galnolia.HTREngine.sdk.CalculateParams;
import com.galnolia.HTREngine.utils.LogUtil;

/**
 * Java wrapper over a native calculation-parameters handle; every setter passes the handle
 * straight to native code.
 */
public class CalculateParamsNative extends ObjectNativeBase implements CalculateParams {
    static String TAG = "CalculateParamsNative";

    public CalculateParamsNative(long handle) {
        // A zero handle is logged and not stored, so lHandler keeps its inherited value and the
        // setters still pass it on.
        if (handle != 0){
            lHandler = handle;
        }else{
            if (LogUtil.canLogE()){
                LogUtil.e(TAG, "invalidate handle");
            }
        }
    }

    /**
     * Sets math engine radian or degree.
     *
     * @param radianOrDegree "RadianOrDegree"
     */
    @Override
    public void setMathEngineRadianOrDegree(String radianOrDegree) {
        LocalParamsNative.setMathEngineRadianOrDegree(lHandler,  radianOrDegree);
    }

    /**
     * Sets math result rounding mode.
     *
     * @param roundingMode "RoundingMode"
     */
    @Override
    public void setMathResultRoundingMode(int roundingMode) {
        LocalParamsNative.setMathResultRoundingMode(lHandler,  roundingMode);
    }

    /**
     * Sets math result scale.
     *
     * @param scale scale value
     */
    @Override
    public void setMathResultScale(int scale) {
        LocalParamsNative.setMathResultScale(lHandler,scale);
    }
}
