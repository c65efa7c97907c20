package com.huawei.hinote.edit.wavewheel.constant;

/**
 * 颜色滚轮点的某些常量
 */
public class ArcConstants {
}
