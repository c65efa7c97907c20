package com.huawei.hinote.edit.resource.adapter;

/**
 * marker interface implemented by {@link StickerAdapter} and {@link StickerCollectionAdapter}
 */
public interface ItemTouchHelperAdapter {
}
