package com.huawei.hinote.common.constants;

/**
 * 文件名称：DataOperate
 * <p>
 * 模块介绍：数据操作类型接口
 *
 */
public interface DataOperate {
    /**
     * Index
     */
    interface Index {

    }

    /**
     * 审计回调
     */
    interface Audit {
    }
}
