/*
 * Checks whether an edit mode fits a page element: TEXT accepts element type 0, PICTURE accepts
 * type 1, and any other mode or a null argument gives false.
 */
package com.huawei.hinote.base.utils;

import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.PageElementEntity;

/**
 * 文件名: NoteEditModeUtil
 * 描述: 编辑模式工具类
 */

public class NoteEditModeUtil {
    /**
     * 是否是有效的模式对应元素
     */
    public static boolean isCorrectModeWithElement(NoteEditMode mode, PageElementEntity element) {
        // This check also matters because a switch on a null enum would throw
        // NullPointerException.
        if (mode == null || element == null) {
            Logger.warn("NoteEditModeUtil", "isCorrectModeWithElement param is null");
            return false;
        }
        boolean isCorrectType = false;
        switch (mode) {
            case TEXT:
                // 0: 文本框元素
                if (element.getElementType() == 0) {
                    isCorrectType = true;
                }
                break;
            case PICTURE:
                // 1: 图片元素
                if (element.getElementType() == 1) {
                    isCorrectType = true;
                }
                break;
            // Every mode other than TEXT and PICTURE counts as a mismatch.
            default:
                isCorrectType = false;
                break;
        }
        return isCorrectType;
    }
}
