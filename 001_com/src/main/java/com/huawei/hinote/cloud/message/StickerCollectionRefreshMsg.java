/*
 * StickerRefreshMsg subtype that only forwards its sticker id and version.
 */
package com.huawei.hinote.cloud.message;

public class StickerCollectionRefreshMsg extends StickerRefreshMsg {
    public StickerCollectionRefreshMsg(String stickerId, int version) {
        super(stickerId, version);
    }
}
