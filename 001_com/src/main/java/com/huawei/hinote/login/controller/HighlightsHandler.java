/*
 * Chain step that either continues or shows HighlightsActivity, depending on the highlights flag
 * in LoginInfoSp. When the flag is set, it marks the contract as agreed, clears the
 * protocol-change flag, starts a protocol version query with ProtocolQueryCallbackImpl, stores
 * custom protocol version 4 and starts the next handler. When the flag is not set, it replaces the
 * current screen with HighlightsActivity.
 */
package com.huawei.hinote.login.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hinote.base.utils.WindowUtil;
import com.huawei.hinote.common.callback.ProtocolQueryCallbackImpl;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.login.view.HighlightsActivity;
import com.huawei.hinote.protocol.ProtocolRequestHelper;

public class HighlightsHandler extends LoginBaseHandler {
    private Context mPreContext;

    private void startHighlightsActivity() {
        Logger.logDebugFormatted("HighlightsHandler", "startHighlightsActivity");
        // These flags are written before the launch, so the stored state already reads contract
        // agreed and highlights not agreed when HighlightsActivity opens.
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        LoginInfoSp.getInstance().setIsAgreeHighLights(false);
        LoginInfoSp.getInstance().setCustomProtocolVersion(4);
        Intent intent = new Intent(mPreContext, HighlightsActivity.class);
        WindowUtil.applySplitFlags(mPreContext, intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityUtils.startActivitySafely(mPreContext, intent);
        // Unlike ContractHandler, this handler finishes the calling activity in every display
        // mode.
        if (mPreContext instanceof Activity) {
            Logger.logDebugFormatted("HighlightsHandler", "finish");
            Activity activity = (Activity) mPreContext;
            if (!activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    @Override
    public void start(Context context) {
        if (context == null) {
            Logger.logWarnWithTag("HighlightsHandler", "start -> context is null");
            return;
        }
        Logger.logDebugFormatted("HighlightsHandler", "HighlightsHandler start");
        mPreContext = context;
        if (LoginInfoSp.getInstance().isAgreeHighLights(false)) {
            // If the flag is set but no next handler is linked, nothing is written and the screen
            // does not change.
            if (mNext != null) {
                Logger.logDebugFormatted("HighlightsHandler", "next start");
                LoginInfoSp.getInstance().setIsAgreeContract(true);
                LoginInfoSp.getInstance().setIsProtocolChange(false);
                ProtocolRequestHelper.queryProtocolVersion(new ProtocolQueryCallbackImpl());
                LoginInfoSp.getInstance().setCustomProtocolVersion(4);
                mNext.start(mPreContext);
            }
        } else {
            startHighlightsActivity();
        }
    }
}
