package com.huawei.hinote.edit.constants;

/**
 * 笔记的规范
 *
 */
public class NoteElementNorm {
}
