package com.huawei.hinote.edit.toolbar.hightool.adapter;

/**
 * 占位class
 */
public final class UnusedStubTwo {
}
