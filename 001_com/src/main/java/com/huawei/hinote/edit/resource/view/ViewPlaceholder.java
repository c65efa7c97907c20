package com.huawei.hinote.edit.resource.view;

/**
 * 占位符
 */
public final class ViewPlaceholder {
}
