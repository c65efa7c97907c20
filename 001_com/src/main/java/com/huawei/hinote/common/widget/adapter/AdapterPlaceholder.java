package com.huawei.hinote.common.widget.adapter;

/**
 * 适配的占位符
 *
 */
public final class AdapterPlaceholder {
}
