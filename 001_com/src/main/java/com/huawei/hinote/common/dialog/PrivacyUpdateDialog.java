/*
 * Handles the answer to the voice-to-text privacy update prompt. Agreeing and disagreeing each
 * close contractDialog while the activity is still active, then report action 1 to the
 * OnAgreeListener. PrivacyUpdateDialogClickListener routes the dialog buttons to these two paths.
 * LinkSpan makes a piece of text open the privacy statement screen, passing the stored type.
 */
package com.huawei.hinote.common.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.ColorUtils;

/**
 * 语音转文本隐私条款更新弹窗
 */
public class PrivacyUpdateDialog {
    private Activity activity;

    private OnAgreeListener listener;

    private EditAddViewDialog contractDialog;

    // 启动隐私声明页面时传入的类型
    private int type;

    /**
     * Package-private so PrivacyUpdateDialogClickListener can call it on confirm.
     */
    void processPrivacyAgree() {
        Logger.logDebugFormatted("PrivacyUpdateDialog", "processPrivacyAgree");
        // dismiss throws IllegalArgumentException when the window is no longer attached; it is
        // caught and logged so the listener is still told.
        try {
            if (contractDialog != null && CommonUtils.isActivityActive(activity)) {
                contractDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Logger.logError("PrivacyUpdateDialog", "Positive dismiss contract dialog IllegalArgumentException");
        }
        // Runs even when the dialog could not be closed; with no listener set, the choice is
        // dropped.
        if (listener != null) {
            listener.onAgree(1);
        }
    }

    void processPrivacyUnAgree() {
        Logger.logDebugFormatted("PrivacyUpdateDialog", "processPrivacyUnAgree");
        try {
            if (contractDialog != null && CommonUtils.isActivityActive(activity)) {
                contractDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Logger.logError("PrivacyUpdateDialog", "Negative dismiss contract dialog IllegalArgumentException");
        }
        if (listener != null) {
            listener.onUnAgree(1);
        }
    }

    public void setListener(OnAgreeListener listener) {
        // A null listener is ignored, keeping any one set before.
        if (listener == null) {
            Logger.logError("PrivacyUpdateDialog", "setListener-> get null parameters.");
            return;
        }
        this.listener = listener;
    }

    private class LinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (activity == null) {
                return;
            }
            try {
                // An explicit component inside the app's own package, so only that activity class
                // can handle the intent; if it is absent, the exception is logged.
                ComponentName componentName = new ComponentName(activity.getPackageName(),
                        "com.huawei.hinote.edit.asr.privacy.VoiceTextPrivacyStatementV2Activity");
                Intent intent = new Intent();
                intent.putExtra("type", type);
                // operate is always 1 from this span.
                intent.putExtra("operate", 1);
                intent.setComponent(componentName);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.logError("PrivacyUpdateDialog", "activity is not found");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (ds == null) {
                Logger.logError("PrivacyUpdateDialog", "updateDrawState -> get null params");
                return;
            }
            // super applies the standard link color and underline first; the settings below
            // replace them only when an activity is available.
            super.updateDrawState(ds);
            if (activity != null) {
                ds.setColor(ColorUtils.getThemeColor(activity, 33620227));
                ds.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
                ds.setUnderlineText(true);
            }
        }
    }
}
