package com.huawei.hinote.common.constants;

/**
 * 文件名称：NoteEditMode
 * <p>
 * 模块介绍：编辑模式
 *
 */
public enum NoteEditMode {
    /**
     * 未初始化
     */
    NOT_INIT(0),

    /**
     * 钢笔
     */
    PEN(1),

    /**
     * 铅笔
     */
    PENCIL(2),

    /**
     * 荧光笔
     */
    MARK_PEN(3),

    /**
     * 橡皮
     */
    ERASER(4),

    /**
     * 套索
     */
    LASSO(5),

    /**
     * 文本模式
     */
    TEXT(6),

    /**
     * 形状自动矫正
     */
    ONE_STROKE_SHAPING(7),

    /**
     * 照片编辑模式
     */
    PICTURE(8),

    /**
     * 贴纸编辑模式
     */
    STICKER(9),

    /**
     * 激光笔
     */
    LASER(10),

    /**
     * 附件模式，包括两个以上类型的混合模式
     */
    ATTACHMENT(11);

    /**
     * Numeric code for the mode, kept separate from ordinal so reordering the constants does not
     * change stored or compared values.
     */
    private final int modeType;

    NoteEditMode(int modeType) {
        this.modeType = modeType;
    }

    /**
     * 获取编辑模式
     *
     * @return 编辑模式
     */
    public int getModeType() {
        return modeType;
    }
}
