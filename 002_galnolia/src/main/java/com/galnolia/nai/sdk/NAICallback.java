/*
 * Callback interface reporting whether engine model loading succeeded or failed.
 */
package com.galnolia.nai.sdk;

public interface NAICallback {
    /**
     * 模型加载成功
     */
    void onLoad();

    /**
     * 模型加载失败
     */
    public void onError(Exception e);
}
