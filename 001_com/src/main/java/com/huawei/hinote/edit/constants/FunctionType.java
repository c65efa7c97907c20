package com.huawei.hinote.edit.constants;

/**
 * 编辑页面功能类型
 *
 */
public enum FunctionType {
    /** 画笔功能 */
    PEN,
    /** 铅笔功能 */
    PENCIL,
    /** 标记笔功能 */
    MARKER,
    /** 撤销功能 */
    REVOKE,
    /** 恢复功能 */
    RESTORE,
    /**画笔属性功能 */
    BRUSH_ATTRIBUTE,
    /** 画布功能 */
    BRUSH,
    /** 橡皮功能 */
    ERASER,
    /** 橡皮属性功能 */
    ERASER_ATTRIBUTE,
    /** 套索功能 */
    LASSO,
    /** 套索属性功能 */
    LASSO_ATTR,
    /** 一键成型功能 */
    ONE_STROKE_SHAPING,
    /** 文本功能 */
    TEXT,
    /** 音频标签功能 */
    AUDIO_TAG,
    /** 图片功能 */
    PICTURE,
    /** 贴纸功能 */
    STICKER,
    /** 放大镜功能 */
    AMPLIFIER,
    /** 激光笔功能 */
    LASER_PEN,
    /** 附件打开功能 */
    ATTACHMENT,
    /** 添加图片，针对新建图片的橡皮擦要求 */
    REMOVE_ADD_PICTURE;
}
