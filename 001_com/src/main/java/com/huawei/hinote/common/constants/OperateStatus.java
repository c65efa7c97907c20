package com.huawei.hinote.common.constants;

/**
 * 文件名称：OperateStatus
 * <p>
 * 模块介绍：操作模式
 *
 */
public enum OperateStatus {
    /**
     * 未处于操作状态
     */
    UN_OPERATE,
    /**
     * 编辑模式
     */
    IN_EDIT,
    /**
     * 输出
     */
    IN_EXPORT,
    /**
     * 输入
     */
    IN_IMPORT,
    /**
     * 录音模式
     */
    IN_RECORDER,
    /**
     * 选择模式
     */
    IN_SELECT
}
