package com.huawei.hinote.common.constants;

/**
 * 和app侧约定的索引任务状态类型
 *
 */
public interface IndexTaskStatus {
}
