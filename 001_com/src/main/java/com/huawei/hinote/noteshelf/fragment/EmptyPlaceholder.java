package com.huawei.hinote.noteshelf.fragment;

/**
 * 占位空类
 *
 */
public final class EmptyPlaceholder {
}
