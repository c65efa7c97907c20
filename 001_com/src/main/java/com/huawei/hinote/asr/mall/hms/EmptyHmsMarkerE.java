package com.huawei.hinote.asr.mall.hms;

/**
 * 占位
 */
public final class EmptyHmsMarkerE {
}
