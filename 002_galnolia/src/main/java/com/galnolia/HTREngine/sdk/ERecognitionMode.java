/*
 * Recognition modes with their int codes, passed on through getValue: 1 for ICR, 2 for ECR.
 */
package com.galnolia.HTREngine.sdk;

public enum ERecognitionMode {
    /**
     * 慢速识别，更准确，支持识别整页
     */
    MODE_ICR(1),
    /**
     * 快速识别
     */
    MODE_ECR(2);

    private int value;

    ERecognitionMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
