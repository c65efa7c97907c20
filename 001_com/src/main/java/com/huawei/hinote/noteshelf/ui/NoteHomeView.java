package com.huawei.hinote.noteshelf.ui;

/**
 * home页面UI操作接口
 */
public interface NoteHomeView {
}
