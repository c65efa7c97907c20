package com.huawei.hinote.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.android.app.WindowManagerEx;
import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.edit.utils.DialogUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;

/**
 * Some utility methods that mainly relate to the device.
 *
 */
public class DeviceUtil {
    /**
     * Whether the device has a foldable screen.
     */
    private static final boolean foldable = HwFoldScreenManagerEx.isFoldable();

    /**
     * Each group check tests whether Build.MODEL contains any of these codes, so a code also
     * matches inside a longer model name.
     */
    private static final List<String> btkModelCodes = Arrays.asList("BTK", "BXX", "BXY");

    private static final List<String> agsModelCodes = Arrays.asList("AGS6", "AX6", "AY", "BZF");

    private static final List<String> xyModelCodes = Arrays.asList("XYX", "XYAO");

    private static final List<String> pxxModelCodes = Arrays.asList("PXX", "PCE");

    private static final List<String> hgsModelCodes = Arrays.asList("HGS", "GRL", "GXX", "GXY");

    private static final List<String> mrrModelCodes = Arrays.asList("MRX", "MRR");

    private static final List<String> hbnModelCodes = SingleItemListUtil.toSingleItemList("HBN");

    private static final List<String> nohModelCodes = SingleObjectListUtil.toSingleObjectList("NOH");

    /**
     * Zero means not yet computed; any positive value is reused on non-foldable devices only.
     */
    private static double cachedDeviceSize = 0;

    /**
     * -1 means not yet checked, 0 means not in the list and 1 means in the list; the first result
     * is kept for the process lifetime.
     */
    private static int whiteListState = -1;

    /**
     * Get the size of a device.
     * Calculated from the resolution and the dpi,
     * rounded to two decimal places.
     *
     * @param context the application or activity context
     * @return size of device
     */
    public static double getDeviceSize(Context context) {
        // Foldable devices recompute on every call because the active screen, and so the physical
        // size, changes with the fold state.
        if (!isFoldable() && cachedDeviceSize > 0) {
            return cachedDeviceSize;
        }
        if (context == null) {
            Logger.logError("DeviceUtil", "calculateDeviceSize, context is null");
            return 0D;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        Point point = new Point();
        try {
            // An unfolded foldable asks for display 1 and everything else asks for display 0, so
            // the size matches the screen in use.
            if (isFoldable() && !isFoldedDisplayMode()) {
                WindowManagerEx.getDisplaySize(1, 0, point);
            } else {
                WindowManagerEx.getDisplaySize(0, 0, point);
            }

            // Diagonal in inches from pixels over dpi on each axis, e.g. 1080/400 and 2340/400
            // give about 6.44.
            cachedDeviceSize = BigDecimal.valueOf(Math.sqrt(Math.pow(point.x / displayMetrics.xdpi, 2) + Math
                .pow(point.y / displayMetrics.ydpi, 2)))
                .setScale(2, RoundingMode.HALF_UP).doubleValue();
            return cachedDeviceSize;
        } catch (RemoteException exception) {
            Logger.logError("DeviceUtil", "RemoteException while calculate device size");
        }
        // Fallback when the display size query fails, using the real metrics read above with the
        // same diagonal formula.
        cachedDeviceSize = BigDecimal.valueOf(Math.sqrt(Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2)
            + Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2))).setScale(2,
            RoundingMode.HALF_UP).doubleValue();
        return cachedDeviceSize;
    }

    /**
     * Whether device is supported.
     *
     * @param context   the display context
     * @param cancelRun the cancel runnable
     * @return supported or not
     */
    public static boolean checkDeviceSupported(Context context, Runnable cancelRun) {
        // The vendor check comes first, so a non-matching device gets the unsupported dialog
        // rather than the upgrade prompt.
        if (!AppCommonUtils.isHuaweiOrHarmony()) {
            showUnsupportedDialog(context, cancelRun);
            return false;
        }
        if (!AppCommonUtils.isSupportedDevice()) {
            showUpgradeDialog(context, cancelRun);
            return false;
        }
        return true;
    }

    public static void killApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Whether current device is belong to the model group types.
     *
     * @return belong to model group types
     */
    public static boolean isInModelGroupAgs() {
        // Only this group check logs the model name.
        Logger.logInfoFormatted("DeviceUtil", Build.MODEL);
        return agsModelCodes.stream().anyMatch(modelCode -> Build.MODEL.contains(modelCode));
    }

    /**
     * Whether the model belongs to the BTK group
     *
     * @return bool
     */
    public static boolean isInModelGroupBtk() {
        return btkModelCodes.stream().anyMatch(modelCode -> Build.MODEL.contains(modelCode));
    }

    /**
     * Currently is folded display mode
     *
     * @return is folded display mode
     */
    public static boolean isFoldedDisplayMode() {
        return HwFoldScreenManagerEx.getDisplayMode() == 1;
    }

    /**
     * Whether the device is foldable
     *
     * @return boolean
     */
    public static boolean isFoldable() {
        return foldable;
    }

    /**
     * Whether the page engine adds one tile row and column beyond the content: a foldable screen
     * changes its size, so the grid is kept one tile larger.
     *
     * @return boolean
     */
    public static boolean supportAppendTile() {
        return isFoldable();
    }

    /**
     * Whether current device is belong to the model group types.
     *
     * @return belong to model group types
     */
    public static boolean isInModelGroupHgs() {
        String modelCode = Build.MODEL;
        // Unlike the other groups, this one matches codes only at the start of the model name.
        return hgsModelCodes.stream().anyMatch(prefix -> modelCode.startsWith(prefix));
    }

    /**
     * Whether current device is belong to the model group types.
     *
     * @return belong to model group types
     */
    public static boolean isInModelGroupHbn() {
        return hbnModelCodes.stream().anyMatch(c -> Build.MODEL.contains(c));
    }

    /**
     * Whether current device is belong to the model group types.
     *
     * @return belong to model group types
     */
    public static boolean isInModelGroupMrr() {
        return mrrModelCodes.stream().anyMatch(c -> Build.MODEL.contains(c));
    }

    /**
     * Whether current device is belong to the model group types.
     *
     * @return belong to model group types
     */
    public static boolean isInModelGroupNoh() {
        return nohModelCodes.stream().anyMatch(c -> Build.MODEL.contains(c));
    }

    /**
     * Used to check whether a device is a phone or a PC
     *
     * @param context context
     * @return boolean 如果是手机就返回true，否则返回false
     */
    public static boolean isPhoneLikeDevice(Context context) {
        if (isFoldable()) {
            // On a foldable device the fold state alone decides the result: folded counts as
            // phone-like and unfolded does not.
            return isFoldedDisplayMode();
        }

        String characteristics = SystemPropertiesEx.get("ro.build.characteristics", "default");
        // Either characteristic value counts as a phone; otherwise a diagonal of up to 7.8 inches
        // does. A zero size from a null context also passes.
        return "phone".equals(characteristics) || "default".equals(characteristics) || getDeviceSize(context) <= 7.8;
    }

    /**
     * is model mrr prefix
     *
     * @return boolean
     */
    public static boolean isModelMrrPrefix() {
        return Build.MODEL.startsWith("MRR");
    }


    /**
     * 是否受支持的设备
     *
     * @return 受支持的设备就返回true，否则返回false
     */
    public static boolean isInWhiteList() {
        // 已经获取过结果，直接返回
        if (whiteListState >= 0) {
            return whiteListState != 0;
        }
        // The display id must have at least two space-separated words; the second word holds the
        // version.
        String[] displayIdParts = SystemPropertiesEx.get("ro.build.display.id", "").split(" ");
        if (displayIdParts.length < 2) {
            whiteListState = 0;
            return false;
        }
        String versions = displayIdParts[1].split("\\(")[0];
        String[] version = versions.split("\\.");
        String[] cmpStrings = "2.1.0.173".split("\\.");
        // A version with a different number of parts than the reference is treated as not in the
        // list.
        if (version.length != cmpStrings.length) {
            whiteListState = 0;
            return false;
        }
        for (int index = 0; index < version.length; index++) {
            // Parts that are not numbers count as zero here.
            int itemVersion = NumberUtils.parseIntOrZero(version[index]);
            int cmpVersion = NumberUtils.parseIntOrZero(cmpStrings[index]);
            if (itemVersion > cmpVersion) {
                whiteListState = 0;
                return false;
            }
            if (itemVersion < cmpVersion) {
                break;
            }
        }
        Logger.logInfoFormatted("DeviceUtil", "isRecognizeInWhiteList is true");
        whiteListState = 1;
        return true;
    }

    /**
     * Whether the model belongs to the xy group.
     *
     * @return bool
     */
    public static boolean isInModelGroupXy() {
        return xyModelCodes.stream().anyMatch(modelCode -> Build.MODEL.contains(modelCode));
    }

    private static void onKnownClicked(Runnable cancelRun, DialogInterface dialog, int which) {
        // 设备型号不支持取消按钮关闭界面
        cancelRun.run();
    }

    private static void onNegativeClicked(Runnable cancelRun, DialogInterface dialogInterface, int which) {
        Logger.logInfoFormatted("DeviceUtil", "negative is clicked.");
        cancelRun.run();
    }

    private static void onUpgradeClicked(Runnable cancelRun, DialogInterface dialogInterface, int which) {
        // 用户点击升级按钮，跳转至升级界面
        openSystemUpdateSettings();
        // The settings screen is opened before cancelRun runs, so it is started while the caller
        // is still alive.
        cancelRun.run();
    }

    /**
     * 显示设备不支持对话框，点击按钮关闭页面
     *
     * @param context   上下文
     * @param cancelRun 取消按钮点击后执行的任务
     */
    public static void showUnsupportedDialog(final Context context, Runnable cancelRun) {
        if (context == null) {
            Logger.logInfoFormatted("DeviceUtil", "Context is null error.");
            return;
        }
        // If the theme cannot be found, getIdentifier returns 0 and the builder falls back to its
        // default theme.
        int themeId = context.getResources()
            .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, themeId);
        builder.setPositiveButton(R.string.hinote_dlg_import_failed_known,
            (dialog, which) -> onKnownClicked(cancelRun, dialog, which));
        AlertDialog dialog = builder.create();
        dialog.setMessage(context.getString(R.string.hinote_not_support_device_warning));
        DialogUtils.showDialogSafely(context, dialog);
    }

    /**
     * 显示升级系统对话框
     *
     * @param context   上下文
     * @param cancelRun 取消按钮点击后执行的任务
     */
    public static void showUpgradeDialog(final Context context, Runnable cancelRun) {
        if (context == null) {
            Logger.logInfoFormatted("DeviceUtil", "Context is null error.");
            return;
        }

        int themeId = context.getResources()
            .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, themeId);
        builder.setNegativeButton(R.string.dlg_btn_cancel,
            (dialog, which) -> onNegativeClicked(cancelRun, dialog, which));
        builder.setPositiveButton(R.string.hinote_upgrade_now,
            (dialog, which) -> onUpgradeClicked(cancelRun, dialog, which));
        builder.setTitle(R.string.hinote_upgrade_system);
        AlertDialog dialog = builder.create();
        View view = LayoutInflater.from(context).inflate(R.layout.hinote_not_suppor_device_warning_dialog, null, false);
        TextView textView = view.findViewById(R.id.web_loading_text);
        textView.setText(R.string.hinote_upgrade_system_description);
        dialog.setView(view);
        DialogUtils.showDialogSafely(context, dialog);
    }

    /**
     * open system update settings
     */
    private static void openSystemUpdateSettings() {
        Intent intent = new Intent("android.settings.huawei.SYSTEM_UPDATE_SETTINGS");
        ActivityUtils.startActivitySafely(AppGlobalContext.getApplication(), intent);
    }
}
