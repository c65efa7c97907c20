package com.huawei.hinote.dfx.strategy;

import java.util.List;

/**
 * 扫描脏数据后，执行清理的策略
 *
 */
public interface ICleanStrategy<T> {
    /**
     * 清理规则
     *
     * @param ids 需要执行清理的id
     */
    void clean(List<T> ids);
}
