/*
 * Maps thumbnail menu operations to integer codes.
 */
package com.huawei.hinote.thumbnail.operate;

/**
 * 缩略图操作类型
 */
public enum ThumbnailOperateType {
    /**
     * 复制
     */
    COPY(1),
    /**
     * 粘贴
     */
    PASTE(2),
    /**
     * 添加
     */
    ADD(3),
    /**
     * 换样式
     */
    CHANGE_TEMPLATE(4),
    /**
     * 分享
     */
    SHARE(5),
    /**
     * 导出
     */
    EXPORT(9),
    /**
     * 删除
     */
    DELETE(6);

    private final int value;

    ThumbnailOperateType(int value) {
        this.value = value;
    }

    /**
     * Scans every constant for a matching code and returns null when none matches; fromValue(9)
     * gives EXPORT, fromValue(7) gives null.
     */
    public static ThumbnailOperateType fromValue(int value) {
        for (ThumbnailOperateType type : ThumbnailOperateType.values()) {
            if (value == type.getValue()) {
                return type;
            }
        }
        return null;
    }

    public int getValue() {
        return this.value;
    }

}
