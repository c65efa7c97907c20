/*
 * One step of the login handler chain. It checks whether the contract was accepted at a valid
 * version. If not, it replaces the current screen with ContractActivity; otherwise it passes the
 * same context straight to the next handler. start needs a non-null context, which it keeps in
 * mPreContext for the activity launch.
 */
package com.huawei.hinote.login.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hinote.base.utils.WindowUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.login.LoginUtils;
import com.huawei.hinote.login.view.ContractActivity;

public class ContractHandler extends LoginBaseHandler {
    private static final long serialVersionUID = 5976817915648491370L;

    private Context mPreContext;

    private void startContractActivity() {
        Logger.logDebugFormatted("ContractHandler", "startContractActivity");
        Intent intent = new Intent(mPreContext, ContractActivity.class);
        WindowUtil.applySplitFlags(mPreContext, intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The rest of the chain goes to ContractActivity as a Serializable extra, and the next
        // handler is not started on this path.
        intent.putExtra("loginBaseHandler", mNext);
        ActivityUtils.startActivitySafely(mPreContext, intent);
        // When isEInkMode is true, the calling activity stays open; otherwise it is finished
        // unless it is already destroyed.
        if (!ScreenUtils.isEInkMode() && mPreContext instanceof Activity) {
            Logger.logDebugFormatted("ContractHandler", "finish");
            Activity activity = (Activity) mPreContext;
            if (!activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    @Override
    public void start(Context context) {
        if (context == null) {
            Logger.logWarnWithTag("ContractHandler", "start -> context is null");
            return;
        }
        mPreContext = context;
        Logger.logDebugFormatted("ContractHandler", "ContractHandler start");
        if (!LoginUtils.isContractAcceptedAndVersionValid()) {
            startContractActivity();
            return;
        }
        if (mNext != null) {
            Logger.logDebugFormatted("ContractHandler", "next start");
            mNext.start(mPreContext);
        }
    }
}
