package com.huawei.hinote.edit.content.callback;

/**
 * 显示推荐接口
 *
 */
public interface ShowRecommendationCallback {
    /**
     * 显示推荐
     */
    void show();
}
