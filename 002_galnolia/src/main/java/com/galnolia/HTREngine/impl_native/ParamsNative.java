/*
 * Exposes a native parameter object through the SDK Params interface. Each method passes the
 * stored handle to the matching LocalParamsNative static call and keeps no copy of the values in
 * Java. A CalculateParamsNative is built over the same handle, so both views act on one native
 * object.
 */
package com.galnolia.HTREngine.impl_native;

import com.galnolia.HTREngine.impl_native.Local.LocalParamsNative;
import com.galnolia.HTREngine.sdk.CalculateParams;
import com.galnolia.HTREngine.sdk.Params;
import com.galnolia.HTREngine.utils.LogUtil;

public class ParamsNative extends ObjectNativeBase implements Params {


    public ParamsNative(){
        // This constructor builds calculateParams on the newly created native handle, so
        // getCalculateParams() is usable for params made here.
        lHandler = LocalParamsNative.createNewParams();
        calculateParams = new CalculateParamsNative(lHandler);
    }

    /**
     * Wraps an existing native handle instead of creating one. A zero handle only logs an error:
     * lHandler stays 0, calculateParams is still built over 0, and later calls pass 0 to the
     * native layer.
     */
    public ParamsNative(long h){

        if (h != 0) {
            lHandler = h;
        } else {
            if (LogUtil.canLogE()) {
                LogUtil.e(TAG, "invalidate handle");
            }
        }

         calculateParams = new CalculateParamsNative(lHandler);

    }
    /**
     * Static, so it is set when the class loads, before either constructor can log with it.
     */
    static String TAG = "ParamsNative";

    @Override
    public CalculateParams getCalculateParams() {
        return calculateParams;
    }

    /**
     * Both constructors assign a new object here, so getCalculateParams never returns null.
     */
    private CalculateParams  calculateParams;

    @Override
    public int getMode() {
        return LocalParamsNative.getMode(lHandler);
    }

    @Override
    public void setAssociateDataDir(String dataDir) {
        LogUtil.d(TAG, "setAssociateDataDir");
        LocalParamsNative.setAssociateDataDir(lHandler, dataDir);
    }

    @Override
    public void setConfigName(String fileName) {
        LocalParamsNative.setConfigName(lHandler, fileName);
    }

    @Override
    public void setDataDir(String dataDir) {
        LocalParamsNative.setDataDir(lHandler, dataDir);
    }

    @Override
    public void setKeyValuesConfig(String config) {
        LogUtil.d(TAG, "setKeyValuesConfig:" + config);
        LocalParamsNative.setKeyValuesConfig(lHandler, config);
    }

    @Override
    public void setMode(int mode) {
        LocalParamsNative.setMode(lHandler, mode);
    }

    @Override
    public void setResultAssociational(boolean value) {
        LocalParamsNative.setResultAssociational(lHandler, value);
    }

    @Override
    public void setResultCalculate(boolean value) {
        LocalParamsNative.setResultCalculate(lHandler, value);
    }

    @Override
    public void setResultCandidate(boolean value) {
        LocalParamsNative.setResultCandidate(lHandler, value);
    }

    @Override
    public void setResultCoordinate(boolean value) {
        LocalParamsNative.setResultCoordinate(lHandler, value);
    }

    @Override
    public void setResultPartitionCoordinate(boolean value) {
        LocalParamsNative.setResultPartitionCoordinate(lHandler, value);
    }

    @Override
    public void setResultSpanProcessed(boolean value) {
        LocalParamsNative.setResultSpanProcessed(lHandler, value);
    }

    @Override
    public void setWordSplitTimeLot(long milliSeconds) {
        // The value goes to the native side unchanged as a long count of milliseconds.
        LocalParamsNative.setWordSplitTimeLot(lHandler, milliSeconds);
    }
}
