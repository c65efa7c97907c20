/*
 * Declares no members; its private constructor prevents creating instances.
 */
package com.huawei.hinote.data.utils;

/**
 * 笔记常量类
 *
 *
 */
public class NoteConstants {
    private NoteConstants() {

    }
}
