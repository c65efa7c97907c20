package com.huawei.hinote.edit.wavewheel.constant;

/**
 * 波轮工具类型
 */
public interface WaveWheelToolType {
}
