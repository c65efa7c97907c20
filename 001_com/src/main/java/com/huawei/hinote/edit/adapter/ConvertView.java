/*
 * Picks a layout for a conversion block type code and inflates it without a parent. Type 99 uses
 * an alternative picture layout when ScreenUtils.isEInkMode() is true.
 */
package com.huawei.hinote.edit.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

/**
 * 创建转写视图
 *
 */
public class ConvertView {
    /**
     * 转写类型
     *
     */
    public static final class ViewType {
    }

    /**
     * Static helper only; no instances.
     */
    private ConvertView() {
    }

    /**
     * 根据转写blockView的类型创建视图
     *
     * @param context 上下文
     * @param type 转写类型
     * @return 转写视图
     */
    public static View createConvertView(@NonNull Context context, int type) {
        View view = null;
        int layoutId = 0;
        // Codes 82, 83, 97 and 98 all share one layout; any other code leaves layoutId at 0.
        switch (type) {
            case 81:
                layoutId = R.layout.hi_note_convert_text_color;
                break;
            case 82:
            case 83:
                layoutId = R.layout.hi_note_convert_cramera;
                break;
            case 97:
            case 98:
                layoutId = R.layout.hi_note_convert_cramera;
                break;
            case 99:
                layoutId = ScreenUtils.isEInkMode()
                        ? R.layout.hi_note_hmw_convert_picture
                        : R.layout.hi_note_convert_picture;
                break;
            default:
                break;
        }
        // With a null root the inflated view gets no parent layout params; the caller attaches it.
        view = View.inflate(context, layoutId, null);
        return view;
    }
}
