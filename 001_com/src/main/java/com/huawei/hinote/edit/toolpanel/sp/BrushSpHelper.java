/*
 * Keeps one shared instance that reads and writes per-brush-type toolbar settings through the edit
 * context's preference manager, and supplies fixed default size levels and size steps for each
 * brush type. Each accessor resolves the settings object again from the Context it is given, so
 * nothing is cached here. The Context must be one from which EditContext can be obtained.
 */
package com.huawei.hinote.edit.toolpanel.sp;

import android.content.Context;

import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.data.sp.toolbar.ToolBarBaseSp;
import com.huawei.hinote.edit.EditContext;

/**
 * 笔刷sp帮助类
 */
public class BrushSpHelper {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final BrushSpHelper INSTANCE = new BrushSpHelper();

    private BrushSpHelper() {
    }

    public static BrushSpHelper getInstance() {
        return INSTANCE;
    }

    private ToolBarBaseSp getBrushSp(PenKitBrushType type, Context context) {
        // Looks up the stored settings for one brush type through edit context, then preference
        // manager, then toolbar brush settings; every public getter and setter below goes through
        // here.
        return EditContext.fromContext(context).getEditSpManager().getToolBarBrushSp().getSetting(type);
    }

    public PenKitBrushType getCurrentBrushType(Context context) {
        return EditContext.fromContext(context).getEditSpManager().getToolBarBrushSp().getCurrentPenType();
    }

    /**
     * 获取默认尺寸等级
     *
     * @param brushType 画笔类型
     * @return 尺寸等级
     */
    public int getDefaultSize(PenKitBrushType brushType) {
        // Pen 10, pencil 16, marker 48; any other type, including null, falls through to 10.
        if (brushType == PenKitBrushType.PEN) {
            return 10;
        } else if (brushType == PenKitBrushType.PENCIL) {
            return 16;
        } else if (brushType == PenKitBrushType.MARKER) {
            return 48;
        } else {
            return 10;
        }
    }

    /**
     * 获取默认尺寸步长
     *
     * @param brushType 画笔类型
     * @return 尺寸步长
     */
    public int getDefaultStep(PenKitBrushType brushType) {
        if (brushType == PenKitBrushType.PEN) {
            return 1;
        } else if (brushType == PenKitBrushType.PENCIL) {
            return 1;
        } else if (brushType == PenKitBrushType.MARKER) {
            // Only the marker steps by 4; every other type, including null, steps by 1.
            return 4;
        } else {
            return 1;
        }
    }

    /**
     * 获取画笔尺寸数据
     *
     * @param type 笔类型（钢笔/铅笔/荧光笔）
     * @return 画笔尺寸
     */
    public int getBrushSize(PenKitBrushType type, Context context) {
        return getBrushSp(type, context).getBrushColor();
    }

    /**
     * 获取画笔颜色数据
     *
     * @param type 笔类型（钢笔/铅笔/荧光笔）
     * @return 颜色数值
     */
    public int getBrushColor(PenKitBrushType type, Context context) {
        return getBrushSp(type, context).getWidth();
    }

    /**
     * 设置笔的尺寸
     *
     * @param type 笔类型（钢笔/铅笔/荧光笔）
     * @param size 笔尺寸
     */
    public void setBrushSize(PenKitBrushType type, int size, Context context) {
        getBrushSp(type, context).setBrushColor(size);
    }

    /**
     * 恢复画笔默认设置
     *
     * @param type 画笔类型
     */
    public void resetBrush(PenKitBrushType type, Context context) {
        getBrushSp(type, context).setWidth(getDefaultSize(type));
    }

    /**
     * 设置笔的颜色
     *
     * @param type  笔类型（钢笔/铅笔/荧光笔）
     * @param color 颜色
     */
    public void setBrushColor(PenKitBrushType type, int color, Context context) {
        getBrushSp(type, context).setWidth(color);
    }
}
