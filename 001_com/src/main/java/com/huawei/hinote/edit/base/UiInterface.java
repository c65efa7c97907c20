package com.huawei.hinote.edit.base;

/**
 * UiInterface
 *
 **/
public interface UiInterface {
}
