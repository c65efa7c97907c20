/*
 * Backs a dialog about updated user agreement and privacy terms. Button clicks reach
 * DialogButtonClickListener, which dispatches to onAgree or onUnAgree. Each of these dismisses the
 * dialog and then notifies the OnAgreeListener with 1. Two clickable spans open the privacy
 * statement and the user statement screens in the app's own package, passing the stored type and
 * an operate value of 1. A null activity makes span clicks do nothing and leaves the spans in
 * default styling.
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
 * 用户协议：协议与隐私更新弹窗
 */
public class UserAgreementAndPrivacyUpdateDialog {
    /**
     * Dismissed on either answer before the listener is told.
     */
    private EditAddViewDialog contractDialog;

    private Activity activity;

    /**
     * Sent as the "type" extra by both spans.
     */
    private int type;

    private OnAgreeListener listener;

    /**
     * Dismisses without checking whether the activity is active. An IllegalArgumentException from
     * dismiss is logged and swallowed, so the listener still receives onAgree(1).
     */
    private void onAgree() {
        Logger.d("processUserPrivacyAgree");
        // 用户同意协议与隐私，关闭弹窗
        try {
            if (contractDialog != null) {
                contractDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Logger.error("Positive dismiss contract dialog IllegalArgumentException");
        }
        if (null != listener) {
            listener.onAgree(1);
        }
    }

    /**
     * Dismisses only while CommonUtils reports the activity active; the listener is notified
     * whether or not the dismiss happened.
     */
    private void onUnAgree() {
        Logger.d("processUserPrivacyUnAgree");
        // 用户不同意协议与隐私，关闭弹窗
        try {
            if (contractDialog != null && CommonUtils.isActivityActive(activity)) {
                contractDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Logger.error("Negative dismiss contract dialog IllegalArgumentException");
        }
        if (null != listener) {
            listener.onUnAgree(1);
        }
    }

    /**
     * Static bridges that let the static nested button listener reach the private handlers.
     */
    static void dispatchAgree(UserAgreementAndPrivacyUpdateDialog dialog) {
        dialog.onAgree();
    }

    static void dispatchUnAgree(UserAgreementAndPrivacyUpdateDialog dialog) {
        dialog.onUnAgree();
    }

    /**
     * 隐私协议跳转
     */
    private class LinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (activity == null) {
                return;
            }
            // Targets an explicit component inside this package; if that activity is absent, the
            // exception is logged and the click does nothing instead of crashing.
            try {
                ComponentName componentName = new ComponentName(activity.getPackageName(),
                        "com.huawei.hinote.edit.asr.privacy.VoiceTextPrivacyStatementV2Activity");
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra("operate", 1);
                intent.setComponent(componentName);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException activityNotFound) {
                Logger.error("activity is not found");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // A null paint is logged and skipped.
            if (ds == null) {
                Logger.error("updateDrawState -> get null params");
                return;
            }
            // Applies the default link style first; the color, medium typeface and underline below
            // override it only when an activity is available.
            super.updateDrawState(ds);
            if (null != activity) {
                ds.setColor(ColorUtils.getColor(activity, 33620227));
                ds.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
                ds.setUnderlineText(true);
            }
        }
    }

    /**
     * 用户协议跳转
     */
    private class UserLinkSpan extends ClickableSpan {
        /**
         * Same flow as LinkSpan, but opens the user statement screen.
         */
        @Override
        public void onClick(View widget) {
            if (activity == null) {
                return;
            }
            try {
                ComponentName componentName = new ComponentName(activity.getPackageName(),
                        "com.huawei.hinote.edit.asr.privacy.VoiceTextUserStatementActivity");
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra("operate", 1);
                intent.setComponent(componentName);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException activityNotFound) {
                Logger.error("activity is not found");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (ds == null) {
                Logger.error("updateDrawState -> get null params");
                return;
            }
            super.updateDrawState(ds);
            if (null != activity) {
                ds.setColor(ColorUtils.getColor(activity, 33620227));
                ds.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
                ds.setUnderlineText(true);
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
            Logger.i("UserAgreementAndPrivacyUpdateDialog", "setListener-> get null parameters.");
            return;
        }
        this.listener = listener;
    }

    /**
     * 隐私协议对话框按钮监听
     */
    static class DialogButtonClickListener implements com.huawei.hinote.common.dialog.EditBaseDialog.DlgBtnClickListener {
        /**
         * Keeps an explicit reference to the dialog because the static nested class has no
         * implicit outer instance.
         */
        final UserAgreementAndPrivacyUpdateDialog dialog;

        DialogButtonClickListener(UserAgreementAndPrivacyUpdateDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onConfirm(String text) {
            // The confirm text is not used; confirming always counts as agreeing.
            UserAgreementAndPrivacyUpdateDialog.dispatchAgree(dialog);
        }

        @Override
        public void onCancel() {
            UserAgreementAndPrivacyUpdateDialog.dispatchUnAgree(dialog);
        }
    }
}
