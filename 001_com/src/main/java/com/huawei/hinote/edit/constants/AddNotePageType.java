package com.huawei.hinote.edit.constants;

/**
 * 添加页码的类型
 *
 */
public enum AddNotePageType {
    /** 添加成第一页 */
    TO_FIRST,
    /** 添加到下一页 */
    TO_NEXT,
    /** 添加到最后 */
    TO_LAST
}
