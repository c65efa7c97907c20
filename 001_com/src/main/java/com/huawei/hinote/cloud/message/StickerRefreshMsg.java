/*
 * Names a sticker by id and version. The fields are protected so that subclasses such as
 * StickerCollectionRefreshMsg share them. The version defaults to 0 when only an id is given.
 */
package com.huawei.hinote.cloud.message;

public class StickerRefreshMsg {
    protected String stickerId;
    protected int version;

    public StickerRefreshMsg(String stickerId) {
        this(stickerId, 0);
    }

    public String getStickerId() {
        return stickerId;
    }

    public int getVersion() {
        return version;
    }

    public StickerRefreshMsg(String stickerId, int version) {
        this.stickerId = stickerId;
        this.version = version;
    }
}
