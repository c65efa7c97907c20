package com.huawei.hinote.cloud.intface;

/**
 * 个性化消息监听器
 *
 */
public interface UserConfigChangeListener {
    /**
     * 当个性化消息发生改变时，会收到该回调
     *
     * @param type 个性化消息发生类型变更
     */
    void onConfigChanged(int type);
}
