/*
 * Entry point for SharedPreferences files. Static helpers work on the shared "note_common_sp"
 * file, delete a named file, and give a file the S2 security level. Instance methods build an
 * SpEditor or SpQuery for a named file, either on the application context or on device-protected
 * storage, and fall back to the application context when a device-protected context cannot be
 * created. The instances hold no state, and each open call builds a new wrapper.
 */
package com.huawei.hinote.data.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * sp文件操作类，读/写操作分离
 *
 */
public class SpUtils {
    private SpUtils() {
    }

    /**
     * 获取共享中的SharedPreferences
     *
     * @param context 上下文环境
     * @return 共享中的SharedPreferences
     */
    public static SharedPreferences getCommonSharedPreferences(Context context) {
        // A null context falls back to the application context; both branches open the same
        // "note_common_sp" file.
        return context == null
                ? AppGlobalContext.getApplication().getSharedPreferences("note_common_sp", Context.MODE_PRIVATE)
                : context.getSharedPreferences("note_common_sp", Context.MODE_PRIVATE);
    }

    public static void clearCommonSp(Context context) {
        SharedPreferences sharedPreferences = getCommonSharedPreferences(context);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            // commit clears every key in "note_common_sp" synchronously before this method
            // returns.
            editor.commit();
        }
    }

    /**
     * 删除sp文件
     *
     * @param context     上下文
     * @param spFileName  文件名称
     */
    public static void deleteSpFile(Context context, String spFileName) {
        // Only the file <dataDir>/shared_prefs/<spFileName>.xml goes: preferences already loaded
        // keep their values and are written to a new file on their next change.
        FileUtils.deleteSingleFile(new File(new File(context.getDataDir(), "shared_prefs"), spFileName + ".xml"));
    }

    /**
     * 设置sp文件安全等级
     *
     * @param context     上下文
     * @param spFileName  文件名称
     */
    public static void setFileSecurityLevel(Context context, String spFileName) {
        // Each guard logs a warning and returns, so a missing context, name, data directory or
        // file never throws from here.
        if (context == null) {
            Logger.logWarnWithTag("SpUtils", "setSpFileSecurity -> context is null");
            return;
        }

        if (StringUtils.isEmpty(spFileName)) {
            Logger.logWarnWithTag("SpUtils", "setSpFileSecurity -> spFileName is null");
            return;
        }

        // <dataDir>/shared_prefs/<spFileName>.xml
        File dataDir = context.getDataDir();
        if (dataDir == null) {
            Logger.logWarnWithTag("SpUtils", "setSpFileSecurity -> dataDir file is null");
            return;
        }

        try {
            // getCanonicalPath can throw IOException, which is caught below and logged.
            final String filePath = dataDir.getCanonicalPath() + File.separator + "shared_prefs" + File.separator + spFileName + ".xml";
            if (!FileUtils.isFileExists(filePath)) {
                Logger.logWarnWithTag("SpUtils", "setSpFileSecurity -> sp file is null");
                return;
            }

            // A file that already has a security level is left alone, so an existing level is
            // never replaced with S2.
            if (DataSafeUtils.hasSecurityLevel(filePath)) {
                Logger.logInfoFormatted("SpUtils", "setSpFileSecurity -> sp file had security level");
                return;
            }

            DataSafeUtils.setSecurityLevelS2(filePath);

            Logger
                .logDebugFormatted(
                    "SpUtils",
                    "setSpFileSecurity -> {0} file set S2 security level",
                    spFileName);
        } catch (IOException e) {
            Logger.logWarnWithTag("SpUtils", "setSpFileSecurity -> sp filePath get is error");
        }
    }

    /**
     * Each call creates a separate SpUtils; because the class holds no fields, the instances
     * behave the same.
     */
    public static SpUtils newInstance() {
        return new SpUtils();
    }

    /**
     * 获得SpEdit类，可以对SharedPreference进行写操作。
     *
     * @param spFileName SharePreference名称。
     * @return SpEdit类。
     */
    public SpEditor openEditor(String spFileName) {
        return new SpEditor(AppGlobalContext.getApplication(), spFileName);
    }

    /**
     * 获得SpEdit类，SharedPreference存储到设备保护区，可以对SharedPreference进行写操作。
     *
     * @param spFileName SharePreference名称。
     * @return SpEdit类。
     */
    public SpEditor openDeviceProtectedEditor(String spFileName) {
        // Unlike openEditor, an empty name returns null here, so callers must check the result
        // before using it.
        if (StringUtils.isEmpty(spFileName)) {
            Logger.logError("SpUtils", "editDE :: spFileName is empty");
            return null;
        }

        // Files under a device-protected storage context can be read before the user unlocks the
        // device.
        Context deviceProtectedStorageContext =
            AppGlobalContext.getApplication().createDeviceProtectedStorageContext();
        if (deviceProtectedStorageContext != null) {
            return new SpEditor(deviceProtectedStorageContext, spFileName);
        }

        // On the fallback the file opens in the application's normal storage, which is a different
        // location from the device-protected one.
        Logger.logWarnWithTag("SpUtils", "editDE: get deviceProtectedStorageContext failed.");
        return new SpEditor(AppGlobalContext.getApplication(), spFileName);
    }

    /**
     * 获得SpQuery类，可以对SharedPreference进行读操作。
     *
     * @param spFileName SharePreference名称。
     * @return SpQuery类。
     */
    public SpQuery openQuery(String spFileName) {
        return new SpQuery(AppGlobalContext.getApplication(), spFileName);
    }

    /**
     * 获得SpQuery类，SharedPreference存储到设备保护区，可以对SharedPreference进行读操作。
     *
     * @param spFileName SharePreference名称。
     * @return SpQuery类。
     */
    public SpQuery openDeviceProtectedQuery(String spFileName) {
        // There is no empty-name check here; an empty name yields an SpQuery whose getters all
        // return their defaults.
        Context deviceProtectedStorageContext =
            AppGlobalContext.getApplication().createDeviceProtectedStorageContext();
        if (deviceProtectedStorageContext != null) {
            return new SpQuery(deviceProtectedStorageContext, spFileName);
        }

        Logger
            .logWarnWithTag(
                "SpUtils", "queryDE: get deviceProtectedStorageContext failed.");
        return new SpQuery(AppGlobalContext.getApplication(), spFileName);
    }
}
