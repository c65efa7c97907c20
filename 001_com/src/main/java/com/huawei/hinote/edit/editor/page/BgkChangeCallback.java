package com.huawei.hinote.edit.editor.page;

/**
 * 背景变更相关的回调接口
 *
 */
public interface BgkChangeCallback {
}
