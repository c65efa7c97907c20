package com.huawei.hinote.edit.save;

/**
 * 页面保存接口
 *
 */
public interface IPageSaver {
    /**
     * 保存页面
     *
     * @return 保存结果
     */
    boolean save();

    /**
     * 获取页面是否改变标识
     *
     * @return 页面状态
     */
    boolean hasChanges();

    /**
     * 处理正在编辑的内容
     */
    void prepareEditing();

    /**
     * 异步保存前的准备
     */
    void prepareSave();
}
