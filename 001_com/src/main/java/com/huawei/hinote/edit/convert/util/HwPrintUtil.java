/*
 * Sends a list of content URIs to a print service as a multi-item SEND intent aimed at one fixed
 * package. If no activity in that package can handle the intent, the request is logged and
 * dropped.
 */
package com.huawei.hinote.edit.convert.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class HwPrintUtil {
    private static final String TAG = "HwPrintUtil";

    private HwPrintUtil() {
    }

    private static void startPrint(Intent intent, Context context, String type) {
        intent.setType(type);
        intent.setPackage("com.huawei.printservice");
        intent.putExtra("ActionType", "Print");
        // Because the intent names a package, this query finds nothing when that package is
        // absent. The method then returns before trying to start an activity.
        if (context.getPackageManager().queryIntentActivities(intent, 0).size() == 0) {
            Logger.logInfoFormatted(TAG, "Huawei printing is not supported");
            return;
        }
        ActivityUtils.startActivitySafely(context, intent);
    }

    /**
     * 系统打印
     * @param type 打印类型
     * @param uris 需要打印数据的uri列表
     */
    public static void printUris(Context context, String type, List<Uri> uris) {
        if (context == null || type == null || CollectionUtils.isEmpty(uris)) {
            Logger.logError(TAG, "params is null.");
            return;
        }
        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        // The list is copied into a new ArrayList because putParcelableArrayListExtra takes only
        // an ArrayList, and the caller may pass any List.
        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", new ArrayList<>(uris));
        startPrint(intent, context, type);
    }
}
