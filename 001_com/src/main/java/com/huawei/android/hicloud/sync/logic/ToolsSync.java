/*
 * Public entry point for exceeded-limit queries and unstructured-file downloads. It validates
 * arguments, checks provider support through SyncProviderHelper, and then builds a ToolSyncBase
 * task from the stored app id, version code and ToolSyncInterface callback to carry out the
 * request.
 */
package com.huawei.android.hicloud.sync.logic;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.hicloud.sync.provider.SyncProviderHelper;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.hicloud.sync.util.SyncLog;

import java.util.List;

public class ToolsSync extends SyncBase {
    private final String appId;
    private final ToolSyncInterface callback;
    private final Context context;
    private final int versionCode;

    public ToolsSync(Context ctx, String appId, int versionCode, ToolSyncInterface callback) {
        super(ctx);
        this.context = ctx;
        this.appId = appId;
        this.versionCode = versionCode;
        this.callback = callback;
        SyncLog.info("ToolsSync", "App call: new ToolsSync, version code: " + versionCode);
    }

    /**
     * Each request gets its own new task, and this class keeps no reference to it.
     */
    private ToolSyncBase createSyncTask() {
        return new ToolSyncBase(this.context, this.appId, this.versionCode, this.callback);
    }

    /**
     * A null context returns false instead of being passed on; otherwise the answer comes directly
     * from SyncProviderHelper.isSupported.
     */
    public static boolean isSupportNewLimitsAndDown(Context context) {
        if (context == null) {
            SyncLog.error("ToolsSync", "App call: isSupportNewLimitsAndDown, context is null");
            return false;
        }
        boolean ret = SyncProviderHelper.isSupported(context);
        SyncLog.info("ToolsSync", "App call: isSupportNewLimitsAndDown, isSupport = " + ret);
        return ret;
    }

    /**
     * Returns true once the query is handed to a task. It returns false for an empty syncType, a
     * null or empty dataTypes list, or an unsupported provider. The context passed here, not the
     * one stored at construction, is the one that is checked and used.
     */
    public boolean getNewExceedLimitNum(Context context, String syncType, List<String> dataTypes) {
        if (TextUtils.isEmpty(syncType) || dataTypes == null || dataTypes.size() <= 0) {
            SyncLog.error("ToolsSync", "App call: getNewExceedLimitNum error: param is unavaliable");
            return false;
        } else if (SyncProviderHelper.isSupported(context)) {
            SyncLog.info("ToolsSync", "App call: getNewExceedLimitNum: syncType = " + syncType + ", dataTypes = " + dataTypes.toString());
            createSyncTask().queryExceedLimits(context, syncType, dataTypes);
            return true;
        } else {
            SyncLog.error("ToolsSync", "App call: getNewExceedLimitNum not support get exceed limits");
            return false;
        }
    }

    /**
     * Unlike the limit query, this method performs no argument or support check; the parameters go
     * to the task exactly as given.
     */
    public void newDownUnstructFile(String syncType, String dataType, List<UnstructData> unstructDatas) {
        SyncLog.info("ToolsSync", "App call: newDownUnstructFile, dataType = " + dataType);
        createSyncTask().downloadUnstructFile(syncType, dataType, unstructDatas);
    }
}
