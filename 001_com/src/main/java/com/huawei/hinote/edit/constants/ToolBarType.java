package com.huawei.hinote.edit.constants;

/**
 * 编辑页面工具栏的类型
 *
 */
public enum ToolBarType {
    /** 添加页码 */
    ADD_PAGE,
    /** 删除页码 */
    DELETE_PAGE,
    /** 插入图片 */
    ADD_PICTURE,
    /** 添加模板  */
    TEMPLATE,
    /** 撤销   */
    REVOKE,
    /** 恢复 */
    RESTORE,
    /** 预览 */
    PREVIEW,
    /** 手写转文本 */
    WRITE_TO_TEXT,
    /** 切换为垂直滚动 */
    CHANGE_TO_VERTICAL,
    /** 切换为水平滚动 */
    CHANGE_TO_HORIZONTAL,
    /** 切换为单页 */
    CHANGE_TO_SINGLE_PAGE,
    /** 切换为连续 */
    CHANGE_TO_CONTINUOUS,
    /** 开启自由移动 */
    OPEN_FREE_MOVE,
    /** 关闭自由移动 */
    CLOSE_FREE_MOVE,
    /** 清除 */
    CLEAN,
    /** 撤销/恢复后需要调整工具栏上涂鸦、橡皮和套索位置的缩放比 */
    SCALE_FOLLOW_CHANGED
}
