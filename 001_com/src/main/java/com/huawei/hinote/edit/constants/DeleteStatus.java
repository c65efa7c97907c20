package com.huawei.hinote.edit.constants;

/**
 * 笔记的删除状态
 *
 */
public interface DeleteStatus {
}
