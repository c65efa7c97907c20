package com.huawei.hinote.rescenter.ui.common.config;

/**
 * 数据状态枚举
 */
public enum DataStatus {
    /**
     * 页面级别状态
     */
    PAGE_ERROR,
    /**
     * 页面级别状态
     */
    PAGE_CONTENT,
    /**
     * 页面级别状态
     */
    PAGE_EMPTY,
    /**
     * 页面级别状态
     */
    PAGE_LOADING,

    /**
     * 加载更多级别状态
     */
    MORE_ERROR,
    /**
     * 加载更多级别状态
     */
    MORE_FINISH,
    /**
     * 加载更多级别状态
     */
    MORE_IDLE,
}
