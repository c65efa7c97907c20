/*
 * Copies settings from older per-tool SharedPreferences files into the current stores during an
 * upgrade. upgradeHmwSp runs the eraser, brush and lock migrations in that order. Each one reads
 * the legacy values, validates them, writes only what passes, and logs and returns early on
 * invalid input. Legacy brush and eraser settings are read as indices, which the static tables
 * here translate into concrete colours, widths and eraser types.
 */
package com.huawei.hinote.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.enums.edit.EraserFuncType;
import com.huawei.hinote.data.sp.auth.LockSpUtils;
import com.huawei.hinote.data.sp.auth.MemoHwAccountSp;
import com.huawei.hinote.data.sp.toolbar.GlobalEditToolBarSp;

import java.util.HashMap;
import java.util.Map;

/**
 * 升级HMW sp数据工具类
 *
 */
public class UpgradeHmwSpUtil {
    private static final String TAG = "UpgradeHmwSpUtil";
    /**
     * Eraser width by legacy index 0 to 4; for example, index 3 becomes width 16.
     */
    private static final int[] eraserTrajectoryWidths = {2, 4, 8, 16, 24};
    /**
     * Holds legacy eraser type codes 0, 1 and 2; any other code, including the missing-value
     * default -1, maps to null.
     */
    private static final Map<Integer, EraserFuncType> eraserTypeMap = new HashMap<>();
    /**
     * Colour table shared by every brush type, indexed by the legacy colour index 0 to 2.
     */
    private static final int[] brushColors = {-16777216, -11513776, -1};
    /**
     * Width tables per legacy brush type, each indexed by the legacy width level 0 to 2. All of
     * them have three entries, so checking against brushWidthsType1 covers every type.
     */
    private static final int[] brushWidthsType1 = {10, 6, 4};
    private static final int[] brushWidthsType3 = {16, 12, 8};
    private static final int[] brushWidthsType4 = {48, 32, 16};
    private static final int[] brushWidthsType2 = {10, 6, 4};

    static {
        eraserTypeMap.put(0, EraserFuncType.RANGE);
        eraserTypeMap.put(1, EraserFuncType.PIXEL);
        eraserTypeMap.put(2, EraserFuncType.ALL);
    }

    private UpgradeHmwSpUtil() {
    }

    private static boolean isIndexOutOfRange(int index, int[] array) {
        // True for negative indices and for indices at or past the array length, such as 3 for a
        // three-entry table.
        return index < 0 || index >= array.length;
    }

    private static void upgradeBrushSp() {
        SharedPreferences brushSp = AppGlobalContext.getApplication()
                .getSharedPreferences("tool_bar_brush_sp", Context.MODE_PRIVATE);
        // -1 marks a missing key in all three reads.
        int brushType = brushSp.getInt("brushType", -1);
        int brushColorMode = brushSp.getInt("brushColor", -1);
        int brushLevel = brushSp.getInt("brushWidth", -1);
        Logger.logDebugFormatted(TAG, "start upgrade brush sp, brush type:{0}, color:{1}, width:{2}",
                brushType, brushColorMode, brushLevel);
        // The colour and width indices are validated once against the three-entry tables, before
        // the brush type is dispatched.
        if (brushType == -1 || isIndexOutOfRange(brushColorMode, brushColors)
                || isIndexOutOfRange(brushLevel, brushWidthsType1)) {
            Logger.logWarn(TAG, "the brush param is invalid");
            return;
        }
        // Legacy types map to tools as 4 marker, 1 pen, 3 pencil and 2 ball pen. For example, type
        // 3 with colour 1 and level 0 sets the pencil to brushColors[1] with width 16. Any other
        // type writes nothing.
        if (brushType == 4) {
            GlobalEditToolBarSp.getInstance().setMarkerBrushColor(brushColors[brushColorMode]);
            GlobalEditToolBarSp.getInstance().setMarkerBrushWidth(brushWidthsType4[brushLevel]);
            return;
        }
        if (brushType == 1) {
            GlobalEditToolBarSp.getInstance().setPenBrushColor(brushColors[brushColorMode]);
            GlobalEditToolBarSp.getInstance().setPenBrushWidth(brushWidthsType1[brushLevel]);
            return;
        }
        if (brushType == 3) {
            GlobalEditToolBarSp.getInstance().setPencilBrushColor(brushColors[brushColorMode]);
            GlobalEditToolBarSp.getInstance().setPencilBrushWidth(brushWidthsType3[brushLevel]);
            return;
        }
        if (brushType == 2) {
            GlobalEditToolBarSp.getInstance().setBallPenBrushColor(brushColors[brushColorMode]);
            GlobalEditToolBarSp.getInstance().setBallPenBrushWidth(brushWidthsType2[brushLevel]);
            return;
        }
        Logger.logWarn(TAG, "the brush type is valid");
    }

    private static void upgradeEraserSp() {
        SharedPreferences eraserSp = AppGlobalContext.getApplication()
            .getSharedPreferences("tool_bar_eraser_sp", Context.MODE_PRIVATE);
        int eraserType = eraserSp.getInt("eraserType", -1);
        // An unknown eraser type stops before the width step, so the trajectory width is not
        // migrated either.
        if (eraserTypeMap.get(eraserType) == null) {
            Logger.logWarn(TAG, "the eraserType is null");
            return;
        }
        GlobalEditToolBarSp.getInstance().setEraserType(eraserTypeMap.get(eraserType));
        SharedPreferences eraserTrajectorySp = AppGlobalContext.getApplication()
            .getSharedPreferences("eraser_trajectory_sp", Context.MODE_PRIVATE);
        int eraserWidth = eraserTrajectorySp.getInt("eraserTrajectoryWidth", -1);
        // The width comes from a separate preferences file and must be a valid index into
        // eraserTrajectoryWidths.
        if (eraserWidth < 0 || eraserWidth >= eraserTrajectoryWidths.length) {
            Logger.logWarn(TAG, "the width is invalid");
            return;
        }
        GlobalEditToolBarSp.getInstance().setEraserBrushWidth(eraserTrajectoryWidths[eraserWidth]);
    }

    /**
     * 升级已有的HMW sp数据
     */
    public static void upgradeHmwSp() {
        Logger.logDebugFormatted(TAG, "start upgrade hmw sp");
        // Runs eraser, brush, then lock; each step reads its own files, so none depends on
        // another's result.
        upgradeBrushAndEraserSp();
        upgradeLockedSp();
    }

    private static void upgradeLockedSp() {
        SharedPreferences lockSp = AppGlobalContext.getApplication()
            .getSharedPreferences("locked_sp", Context.MODE_PRIVATE);
        String accountName = lockSp.getString("LOCK_PREFERENCE_HUAWEIACCOUNT", "");
        String accountId = lockSp.getString("LOCK_PREFERENCE_HUAWEI_ID", "");
        // The account name and id are copied only as a pair; if either one is empty, neither is
        // written.
        if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountId)) {
            MemoHwAccountSp.setHuaweiAccount(accountName);
            MemoHwAccountSp.setHuaweiId(accountId);
        }
        boolean isLocked = lockSp
            .getBoolean("LOCK_PREFERENCE_NOTE_IS_LOCKED", false);
        // A legacy locked state sets three flags to true; a false value writes nothing and leaves
        // the current values as they are.
        if (isLocked) {
            LockSpUtils.setFlagForKey(AppGlobalContext.getApplication(), "LOCK_PREFERENCE_DEVICE_SUPPORT", true);
            LockSpUtils.setFlagForKey(AppGlobalContext.getApplication(), "LOCK_PREFERENCE_LOCK_NOTE", true);
            LockSpUtils.setFlagForKey(AppGlobalContext.getApplication(), "LOCK_PREFERENCE_NOTE_IS_LOCKED", true);
        }
        boolean isSupportFingers = lockSp
            .getBoolean("LOCK_PREFERENCE_FINGERS_ABILITY", false);
        // Legacy fingerprint support turns on the fingerprint and face bind and ability flags, all
        // four written through setFlagByKey.
        if (isSupportFingers) {
            LockSpUtils.setFlagByKey(AppGlobalContext.getApplication(), "LOCK_PREFERENCE_FACES_BIND", true);
            LockSpUtils.setFlagByKey(AppGlobalContext.getApplication(), "LOCK_PREFERENCE_FACES_ABILITY", true);
            LockSpUtils.setFlagByKey(AppGlobalContext.getApplication(), "LOCK_PREFERENCE_FINGERS_BIND", true);
            LockSpUtils.setFlagByKey(AppGlobalContext.getApplication(), "LOCK_PREFERENCE_FINGERS_ABILITY", true);
        }
        Logger.logDebugFormatted(TAG, "upgrade locked sp end, isLocked: {0}, isSupportFingers: {1}",
            isLocked, isSupportFingers);
    }

    private static void upgradeBrushAndEraserSp() {
        upgradeEraserSp();
        upgradeBrushSp();
    }
}
