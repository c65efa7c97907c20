/*
 * Chain step that opens HomeActivity in a cleared task and finishes the calling activity, but only
 * when LoginInfoSp reports that highlights were agreed. Otherwise start returns without doing
 * anything, and mNext is never used.
 */
package com.huawei.hinote.login.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hinote.HomeActivity;
import com.huawei.hinote.base.utils.WindowUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.data.sp.login.LoginInfoSp;

public class NoteMainHandler extends LoginBaseHandler {
    private Context mPreContext;

    private void navigateToHome() {
        Intent intent = new Intent(mPreContext, HomeActivity.class);
        WindowUtil.applySplitFlags(mPreContext, intent);
        // addFlags keeps any flags that WindowUtil.applySplitFlags set on the intent, whereas
        // setFlags, as used in the contract and highlights handlers, replaces all existing flags.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityUtils.startActivitySafely(mPreContext, intent);
        if (mPreContext instanceof Activity) {
            Logger.logDebugFormatted("NoteHomeHandler", "finish");
            Activity activity = (Activity) mPreContext;
            if (!activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    @Override
    public void start(Context context) {
        if (context == null) {
            Logger.logWarnWithTag("NoteHomeHandler", "start -> context is null");
            return;
        }
        Logger.logDebugFormatted("NoteHomeHandler", "start");
        mPreContext = context;
        if (LoginInfoSp.getInstance().isAgreeHighLights(false)) {
            Logger.logDebugFormatted("NoteHomeHandler", "is agree highlights");
            navigateToHome();
        }
    }
}
