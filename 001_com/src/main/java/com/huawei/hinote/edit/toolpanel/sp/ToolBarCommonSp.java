package com.huawei.hinote.edit.toolpanel.sp;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.sp.SpUtils;

/**
 * toolbar 公共信息
 */
public class ToolBarCommonSp {
    private static final String TAG = "ToolBarCommonSp";
    /**
     * Shared by every instance, so all ToolBarCommonSp objects read and write the same store.
     */
    private static final SpUtils sp = SpUtils.newInstance();

    /**
     * 判断当前工具是否固定显示在tool bar 上
     *
     * @param toolType toolbar type
     * @return true/false
     */
    public boolean isPinned(int toolType) {
        boolean ret = sp.openQuery("tool_bar_common_sp").getBooleanOrDefault(String.valueOf(toolType), false);
        Logger.logInfoFormatted(TAG, "isPined tool={0},value={1}", toolType, ret);
        return ret;
    }

    /**
     * 设置当前工具是否固定显示在tool bar上
     *
     * @param toolType toolbar type
     * @param value    true/false
     */
    public void setPinned(int toolType, boolean value) {
        // Logged before the write, so the log shows the requested value even if the put does not
        // take effect.
        Logger.logInfoFormatted(TAG, "setPined tool={0},value={1}", toolType, value);
        sp.openEditor("tool_bar_common_sp").putBoolean(String.valueOf(toolType), value);
    }
}
