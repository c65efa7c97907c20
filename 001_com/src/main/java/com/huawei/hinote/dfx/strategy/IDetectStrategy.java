package com.huawei.hinote.dfx.strategy;

import java.util.List;

/**
 * 查询脏数据的规则
 *
 */
public interface IDetectStrategy<T> {
    /**
     * 查询脏数据的规则
     *
     * @return 查询到的脏数据ID列表
     */
    List<T> detect();
}
