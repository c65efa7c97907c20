/*
 * Deprecated int constants matching ERecognitionMode; each reads its value from the enum when the
 * class loads, so the values stay identical.
 */
package com.galnolia.HTREngine.sdk;

@Deprecated
public class RecognitionMode {
    /**
     * 慢速识别，更准确，支持识别整页
     */
    @Deprecated
    public static final int MODE_ICR = ERecognitionMode.MODE_ICR.getValue();
    /**
     * 快速识别
     */
    @Deprecated
    public static final int MODE_ECR = ERecognitionMode.MODE_ECR.getValue();

}
