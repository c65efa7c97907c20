package com.huawei.hinote.thumbnail.callback;

/**
 * 缩略图交换位置回调
 *
 */
@FunctionalInterface
public interface ThumbnailExchangeCallback {
    /**
     * 缩略图交换回调
     */
    void onThumbnailExchange();
}
