/*
 * A Comparable record type that also renders its own time as text.
 */
package com.huawei.hinote.common.mall.bean;

/**
 * 用于记录列表分组
 */
public interface TextGroup<T> extends Comparable<T> {
    String formatTime();
}
