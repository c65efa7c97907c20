/*
 * Event flag, fixed at construction, telling subscribers whether the resource center should show.
 */
package com.huawei.hinote.common.message;

/**
 * 事件的生产者发布事件时需携带是否应该展示资源中心的信息
 *
 */

public class ShowResourceCenterMessage {
    private boolean show;

    public ShowResourceCenterMessage(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
