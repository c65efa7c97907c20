package com.huawei.hinote.rescenter.ui.common.interfaces;

/**
 * PageContentState
 *
 */
public interface PageContentState {
}
