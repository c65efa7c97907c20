/*
 * Chain step that bypasses the highlights and contract screens. It marks highlights as agreed,
 * stores custom protocol version 4, opens EditActivity with the handwriting action in a cleared
 * task, and then finishes the calling activity unless it is destroyed. mNext is never started.
 */
package com.huawei.hinote.login.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hinote.base.utils.WindowUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.edit.EditActivity;

public class QuickNoteHandler extends LoginBaseHandler {
    @Override
    public void start(Context context) {
        if (context == null) {
            Logger.logWarnWithTag("QuickNoteHandler", "context is null.");
            return;
        }
        // Because the flag is written first, a later pass through HighlightsHandler or
        // NoteMainHandler sees highlights as agreed.
        LoginInfoSp.getInstance().setIsAgreeHighLights(true);
        LoginInfoSp.getInstance().setCustomProtocolVersion(4);
        Intent intent = new Intent(context, EditActivity.class);
        WindowUtil.applySplitFlags(context, intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction("android.huawei.intent.action.hinote.handwriting");
        ActivityUtils.startActivitySafely(context, intent);
        if (context instanceof Activity) {
            Logger.logDebugFormatted("QuickNoteHandler", "finish");
            Activity activity = (Activity) context;
            if (!activity.isDestroyed()) {
                activity.finish();
            }
        }
    }
}
