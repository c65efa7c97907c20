/*
 * Holds no members; the private constructor prevents creating instances.
 */
package com.huawei.hinote.edit.constants;

/**
 * 导航笔记数据的操作类型
 *
 */
public class NoteItemOperationType {
    private NoteItemOperationType() {
    }
}
