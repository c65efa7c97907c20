/*
 * Holds no members; the private constructor prevents creating instances.
 */
package com.huawei.hinote.edit.constants;

/**
 * 导航数据的同级和子级操作类型
 *
 */
public class NoteItemType {
    private NoteItemType() {
    }
}
