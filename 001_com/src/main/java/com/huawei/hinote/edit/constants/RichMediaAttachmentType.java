/*
 * Lists the attachment file kinds, each with an int code: documents and media from 0 to 6, images
 * as 7 and UNKNOWN as -1. getValue returns that code; unlike OutlineOperateType, this enum has no
 * lookup from code back to constant.
 */
package com.huawei.hinote.edit.constants;

/**
 * 附件的类型
 *
 */
public enum RichMediaAttachmentType {
    /**
     * PDF文档
     */
    PDF(0),
    /**
     * WORD文档
     */
    WORD(1),
    /**
     * PPT文档
     */
    PPT(2),
    /**
     * EXCEL文档
     */
    EXCEL(3),
    /**
     * MUSIC文档
     */
    MUSIC(4),
    /**
     * VIDEO文档
     */
    VIDEO(5),
    /**
     * TXT文档
     */
    TXT(6),
    /**
     * 图片
     */
    IMAGE(7),
    /**
     * 未知文档
     */
    UNKNOWN(-1);

    private final int mNoteAttachmentTypeValue;

    RichMediaAttachmentType(int value) {
        this.mNoteAttachmentTypeValue = value;
    }

    public int getValue() {
        return mNoteAttachmentTypeValue;
    }
}
