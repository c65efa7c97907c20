package com.huawei.hinote.edit.constants;

/**
 * 添加页面统计的常量
 *
 */
public interface AddPageStatisticsConstants {
    /**
     * 页码添加的类型
     */
    interface AddPageType {
    }

    /**
     * 页码添加时的错误码
     */
    interface ErrorCode {
    }

    /**
     * 页码添加的结果
     */
    interface AddPageResult {
    }

    /**
     * 通过什么工具添加页码
     */
    interface ToolType {
    }
}
