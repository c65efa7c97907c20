/*
 * Single callback signalling that loading the page elements has finished.
 */
package com.huawei.hinote.edit.editor.page;

/**
 * 加载元素的回调
 *
 */
public interface ElementsLoadFinishCallback {
    void onElementsLoaded();
}
