package com.huawei.hinote.edit.view.hover;

/**
 * Hoverable
 */
public interface Hoverable {

    /**
     * 设置Hover监听器
     */
    void setOnHoverChangedListener(OnHoverChangedListener listener);
}
