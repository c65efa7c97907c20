/*
 * Contract for a view that takes part in a merge animation: prepareDoMerge supplies source and
 * target geometry, startDoMergeAnimation runs for a given duration, and three hooks report start,
 * finish and cancel.
 */
package com.huawei.hinote.noteshelf.view;

import com.huawei.hinote.noteshelf.entity.ChangeInfo;

public interface CanMergeView {
    /**
     * 准备合并动画即将启动的方法
     * 在此方法中可执行数据获取，动画参数设置等操作
     */
    ChangeInfo prepareDoMerge();

    /**
     * 合并动画启动时会调用此方法
     * @param animDuration 动画执行时长
     */
    void startDoMergeAnimation(int animDuration);

    /**
     * 合并动画即将启动时会调用此方法
     */
    void onDoMergeStart();

    /**
     * 合并动画完成时会调用此方法
     */
    void onDoMerged();

    /**
     * 合并动画取消时会调用此方法
     */
    void onDoMergeCancel();
}
