/*
 * Looks up which list-menu function identifiers apply to a page type, for either the home list or
 * a folder list, from a JSON asset parsed once into a cached entity. getFunctionsByPageType
 * triggers the lazy load on every call and returns an empty list when the input or the config is
 * missing. isFunctionSupported then tests whether such a list contains an enum's value.
 */
package com.huawei.hinote.data;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.NoteListFunctionEntity;
import com.huawei.hinote.data.enums.NoteListFunctionEnum;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页/文件夹内菜单功能帮助类
 *
 */
public class NoteListFunctionHelper {

    private static final String TAG = "NoteListFunctionHelper";

    private static final String CONFIG_JSON_FILE_PATH = "note_list_function_config.json";

    /**
     * Fetched from the global application when the class is initialised, so the application must
     * already exist before first use.
     */
    private static final AssetManager assetManager = AppGlobalContext.getApplication().getAssets();

    /**
     * Cached parse result; it stays null after a failed load, so every later call tries to read
     * the asset again.
     */
    private static NoteListFunctionEntity noteListFunctionEntity;

    private NoteListFunctionHelper() {}

    public static List<String> getFunctionsByPageType(String pageType, boolean isHome) {
        loadFunctionConfig();
        if (TextUtils.isEmpty(pageType) || noteListFunctionEntity == null) {
            Logger.logError(TAG, "getFunctionList, pageType or noteListFunctionEntity is null.");
            return new ArrayList<>();
        }
        List<NoteListFunctionEntity.FunctionConfig> functionList = noteListFunctionEntity.getFunctionList();
        if (functionList == null) {
            Logger.logError(TAG, "getFunctionList, function list is null.");
            return new ArrayList<>();
        }
        // The first entry whose page type matches wins and later duplicates are ignored; isHome
        // picks the home list, otherwise the folder list.
        for (NoteListFunctionEntity.FunctionConfig entity : functionList) {
            if (pageType.equals(entity.getPageType())) {
                return isHome ? entity.getHomeFunction() : entity.getFolderFunction();
            }
        }
        Logger.logError(TAG, "getFunctionList, can not find target function list.");
        return new ArrayList<>();
    }

    private static void loadFunctionConfig() {
        if (noteListFunctionEntity != null) {
            return;
        }
        // I/O and fastjson2 parse errors are only logged, which leaves the cache null and makes
        // the caller return an empty list.
        try (InputStream inputStream = assetManager.open(CONFIG_JSON_FILE_PATH)) {
            noteListFunctionEntity = JSON.parseObject(inputStream, NoteListFunctionEntity.class);
        } catch (IOException | JSONException exception) {
            Logger.logError(TAG, "parseAssetJsonFile failed");
        }
    }

    /**
     * 判断功能列表中是否包含当前功能
     *
     * @param function 当前功能
     * @param functionList 功能列表
     * @return 是否支持 true-支持 false-不支持
     */
    public static boolean isFunctionSupported(List<String> functionList, NoteListFunctionEnum function) {
        // A null on either side counts as unsupported; otherwise the match is on the enum's string
        // value, so a list holding that value returns true.
        if (function == null || functionList == null) {
            Logger.logWarn(TAG, "isFunctionSupport, function or functionList is null.");
            return false;
        }
        return functionList.contains(function.getValue());
    }
}
