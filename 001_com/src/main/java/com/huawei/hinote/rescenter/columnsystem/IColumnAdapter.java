package com.huawei.hinote.rescenter.columnsystem;

import java.util.List;

/**
 * 栏目适配器
 *
 */
public interface IColumnAdapter<T> {
    /**
     * 获取data集合
     *
     * @return data集合
     */
    List<T> getDataList();

    /**
     * 更新栏目数据集合
     *
     * @param dataList 数据集合
     */
    void setDataList(List<T> dataList);

}
