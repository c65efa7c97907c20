/*
 * Backs a dialog about updated user agreement terms. Button clicks reach
 * DialogButtonClickListener, which dispatches to onAgree or onUnAgree. Both handlers dismiss the
 * dialog only while the activity is active, then notify the OnAgreeListener with 1. One clickable
 * span opens the user statement screen in the app's own package with the stored type and an
 * operate value of 1, drawn without underline.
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
 * 用户协议：用户协议更新弹窗
 */
public class UserAgreementUpdateDialog {
    private static final String TAG = "UserAgreementUpdateDialog";

    private EditAddViewDialog contractDialog;

    private Activity activity;

    private int type;

    private OnAgreeListener listener;

    /**
     * Dismisses first and notifies afterwards; an IllegalArgumentException from dismiss is logged
     * and swallowed, so the listener still receives onAgree(1).
     */
    private void onAgree() {
        Logger.e(TAG, "processUserPrivacyAgree");
        // 用户同意协议与隐私，关闭弹窗
        try {
            if (contractDialog != null && CommonUtils.isActivityActive(activity)) {
                contractDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Logger.i(TAG, "Positive dismiss contract dialog IllegalArgumentException");
        }
        if (null != listener) {
            listener.onAgree(1);
        }
    }

    /**
     * Same order as onAgree; an inactive activity skips the dismiss but still notifies
     * onUnAgree(1).
     */
    private void onUnAgree() {
        Logger.e(TAG, "processUserPrivacyUnAgree");
        // 用户不同意协议与隐私，关闭弹窗
        try {
            if (contractDialog != null && CommonUtils.isActivityActive(activity)) {
                contractDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Logger.i(TAG, "Negative dismiss contract dialog IllegalArgumentException");
        }
        if (null != listener) {
            listener.onUnAgree(1);
        }
    }

    /**
     * Static bridges that let the static nested button listener reach the private handlers.
     */
    static void dispatchAgree(UserAgreementUpdateDialog dialog) {
        dialog.onAgree();
    }

    static void dispatchUnAgree(UserAgreementUpdateDialog dialog) {
        dialog.onUnAgree();
    }

    /**
     * 用户协议跳转
     */
    private class LinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (activity == null) {
                return;
            }
            // Explicit component inside this package; a missing activity is logged and the click
            // is dropped.
            try {
                ComponentName componentName = new ComponentName(activity.getPackageName(),
                        "com.huawei.hinote.edit.asr.privacy.VoiceTextUserStatementActivity");
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra("operate", 1);
                intent.setComponent(componentName);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException activityNotFound) {
                Logger.i(TAG, "activity is not found");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (ds == null) {
                Logger.i(TAG, "updateDrawState -> get null params");
                return;
            }
            // Applies the default link style first, then overrides color and typeface and turns
            // the underline off, but only when an activity is available.
            super.updateDrawState(ds);
            if (null != activity) {
                ds.setColor(ColorUtils.getColor(activity, 33620227));
                ds.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
                ds.setUnderlineText(false);
            }
        }
    }

    /**
     * 设置同意监听
     *
     * @param listener listener
     */
    public void setListener(OnAgreeListener listener) {
        // A null listener is ignored and any earlier listener is kept.
        if (listener == null) {
            Logger.i(TAG, "setListener-> get null parameters.");
            return;
        }
        this.listener = listener;
    }

    /**
     * 用户协议对话框按钮监听
     */
    static class DialogButtonClickListener implements com.huawei.hinote.common.dialog.EditBaseDialog.DlgBtnClickListener {
        final UserAgreementUpdateDialog dialog;

        DialogButtonClickListener(UserAgreementUpdateDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onConfirm(String text) {
            UserAgreementUpdateDialog.dispatchAgree(dialog);
        }

        @Override
        public void onCancel() {
            UserAgreementUpdateDialog.dispatchUnAgree(dialog);
        }
    }
}
