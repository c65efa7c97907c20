package com.huawei.hinote.data.constants.stylus;

/**
 * 触屏笔常量
 *
 */
public interface IStylusConstants {

    /**
     * 手势类型
     */
    interface HwStylusStepType {
    }
}
