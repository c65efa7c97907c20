/*
 * Static JNI setters and one getter for a native parameter block, identified by the long handle
 * that createNewParams returns. Each setter writes one option into that block and returns nothing,
 * so a bad value only shows up later on the native side. LocalEditorNative.open and updateParams
 * and LocalEngineNative.createEditor each accept a long parameter handle.
 */
package com.galnolia.HTREngine.impl_native.Local;

public class LocalParamsNative {

    static {
        // Only SNHTREngine is loaded here. A library that another class has already loaded is not
        // loaded a second time.
        System.loadLibrary("SNHTREngine");
    }

    public static native long createNewParams();


    public static native void setDataDir(long params,String dataDir);

    /**
     * The int is stored as is; Params.setMode documents it as an ERecognitionMode value, 1 for ICR
     * or 2 for ECR.
     */
    public static native void setMode(long params,int mode);

    public static native int getMode(long params);

    public static native void setConfigName(long params,String configName);

    public static native void setResultCalculate(long params,boolean isResultCal);

    public static native void setResultCandidate(long params,boolean isCandidate);

    public static native void setResultCoordinate(long params,boolean coordinate);

    public static native void setResultPartitionCoordinate(long params,boolean coordinate);

    public static native void setResultSpanProcessed(long params,boolean coordinate);

    public static native void setWordSplitTimeLot(long params,long timeLot);

    public static native void setMathResultScale(long params,int scale);

    public static native void setMathResultRoundingMode(long params, int mode);

    public static native void setMathEngineRadianOrDegree(long params,String radianOrDegree);

    public static native void setKeyValuesConfig(long params,String keyValuesConfig);

    public static native void setAssociateDataDir(long params,String associateDataDir);

    public static native void setResultAssociational(long params,boolean isAssociational);
}
