package com.huawei.hinote.thumbnail.callback;

/**
 * 切换模板回调
 */
public interface TemplateChangeCallback {
    /**
     * template change callback
     * @param index target index
     */
    void onTemplateSelected(int index);

    /**
     * 背景切换,需要刷新缩略图
     */
    void onTemplateChanged();
}
