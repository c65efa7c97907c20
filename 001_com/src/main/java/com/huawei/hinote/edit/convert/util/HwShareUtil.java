/*
 * Opens the system share chooser for one or more content URIs. shareUri wraps a single URI in a
 * list and delegates to shareUris. shareUris trims the list through CollectionUtils, then uses
 * SEND for one item or SEND_MULTIPLE for several, and starts a chooser whose title is an app
 * string resource.
 */
package com.huawei.hinote.edit.convert.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.edit.R;

import java.util.ArrayList;
import java.util.List;

public class HwShareUtil {
    private static final String TAG = "HwShareUtil";

    private HwShareUtil() {
    }

    /**
     * 系统分享
     * @param uri 需要分享数据的uri
     * @param type 分享类型
     */
    public static void shareUri(Context context, Uri uri, String type) {
        if (context == null || type == null || uri == null) {
            Logger.logError(TAG, "params is null.");
            return;
        }
        // The capacity is 1 because exactly one URI is added before the list is passed on.
        ArrayList<Uri> needShareList = new ArrayList<>(1);
        needShareList.add(uri);
        shareUris(context, needShareList, type);
    }

    /**
     * 系统分享
     * @param needShareList 需要分享数据的uri列表
     * @param type 分享类型
     */
    public static void shareUris(Context context, List<Uri> needShareList, String type) {
        if (context == null || type == null || CollectionUtils.isEmpty(needShareList)) {
            Logger.logError(TAG, "params is null.");
            return;
        }

        // The input goes through CollectionUtils.copyUriListLimited. That result can be empty even
        // when the input was not, and in that case nothing is shared.
        ArrayList<Uri> correctUris = CollectionUtils.copyUriListLimited(needShareList);
        if (CollectionUtils.isEmpty(correctUris)) {
            Logger.logWarnWithTag(TAG, "correctUris is empty");
            return;
        }
        Intent intent;
        // One URI is sent with SEND as a single EXTRA_STREAM value. Two or more go with
        // SEND_MULTIPLE as a parcelable list under the same key.
        if (correctUris.size() == 1) {
            intent = new Intent("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.STREAM", correctUris.get(0));
        } else {
            intent = new Intent("android.intent.action.SEND_MULTIPLE");
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", correctUris);
        }

        intent.setType(type);
        // Lets the receiver read the shared uris.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser title comes from the application-wide context rather than from the context
        // passed in, which is used only to start the activity.
        Intent chooser = Intent.createChooser(intent,
                AppGlobalContext.getApplication().getString(R.string.hinote_lasso_share));
        ActivityUtils.startActivitySafely(context, chooser);
    }
}
