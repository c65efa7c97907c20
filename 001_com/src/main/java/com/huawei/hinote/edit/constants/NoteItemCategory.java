/*
 * Holds no members; the private constructor prevents creating instances.
 */
package com.huawei.hinote.edit.constants;

/**
 * 导航数据的导航级别，由树的层级决定
 *
 */
public class NoteItemCategory {
    private NoteItemCategory() {
    }
}
