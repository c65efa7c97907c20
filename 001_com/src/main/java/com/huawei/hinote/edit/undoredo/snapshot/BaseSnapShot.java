package com.huawei.hinote.edit.undoredo.snapshot;

/**
 * 基础的全局快照
 */
public class BaseSnapShot {

}
