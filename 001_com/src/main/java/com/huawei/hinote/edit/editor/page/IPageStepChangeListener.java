package com.huawei.hinote.edit.editor.page;

/**
 * 页面编辑步骤变化的监听器
 *
 */
public interface IPageStepChangeListener {
    /**
     * 步骤发生变化的回调
     *
     * @param producer 步骤变化的来源
     * @param newStepIndex 新步骤位置
     * @param oldStepIndex 老步骤位置
     */
    void onPageStepChanged(IPageEditor producer, int newStepIndex, int oldStepIndex);
}
