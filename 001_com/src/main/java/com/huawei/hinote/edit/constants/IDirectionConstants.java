package com.huawei.hinote.edit.constants;

/**
 * 方向相关的常量
 *
 */
public interface IDirectionConstants {
}
