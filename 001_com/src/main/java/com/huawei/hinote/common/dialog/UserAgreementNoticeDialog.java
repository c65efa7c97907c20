/*
 * Shows a non-cancelable consent dialog whose body text links to two statement screens and reports
 * the user's choice to an OnAgreeListener. show() inflates the layout and has initViews build a
 * spannable text with two clickable titles and a bold notice phrase. It then wraps that view in an
 * EditAddViewDialog whose confirm and cancel buttons route to the agree and disagree handlers,
 * which dismiss the dialog before calling the listener with 0. The spans read type when tapped and
 * the handlers read listener when a button is pressed, so setType and setListener must be called
 * before those events. dismiss() drops both the dialog and the activity, after which show() and
 * the span clicks do nothing.
 */
package com.huawei.hinote.common.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.ResourceUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.edit.asr.privacy.HtmlClickLinkMovementMethod;

import java.util.Locale;
import java.util.Optional;

public class UserAgreementNoticeDialog {
    private static final String TAG = "UserAgreementNoticeDialog";

    private OnAgreeListener listener;

    /**
     * Null until show(), which builds a new one on every call; dismiss() sets it back to null.
     */
    private EditAddViewDialog dialog;

    /**
     * Cleared by dismiss(); the spans, initViews and show all check it for null before use.
     */
    private Activity activity;

    private int type;

    /**
     * Launches the user statement activity by explicit component name inside this app's package,
     * passing type and operate=1 as extras.
     */
    private ClickableSpan userStatementSpan = new ClickableSpan() {
        @Override
        public void onClick(View v) {
            // Returns quietly once dismiss() has cleared the activity, so taps on text that is
            // still on screen launch nothing.
            if (activity == null) {
                return;
            }
            ComponentName mCurrentActivity = new ComponentName(activity.getPackageName(),
                    "com.huawei.hinote.edit.asr.privacy.VoiceTextUserStatementActivity");
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.putExtra("operate", 1);
            intent.setComponent(mCurrentActivity);
            ActivityUtils.startActivitySafely(activity, intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (ds == null) {
                Logger.logErrorObject("updateDrawState -> get null params");
                return;
            }

            // super applies the default link colour and underline first; the lines below override
            // both.
            super.updateDrawState(ds);

            if (activity != null) {
                ds.setColor(ColorUtils.getThemeColor(activity, 33620227));
                ds.setUnderlineText(false);
                String language = Locale.getDefault().getLanguage();
                // For the sw and as language codes the default typeface is kept; every other
                // language gets the regular font family.
                if (!"sw".equals(language)
                        && !"as".equals(language)) {
                    ds.setTypeface(Typeface.create("?androidhwext:attr/textFontFamilyRegular", Typeface.NORMAL));
                }
            }
        }
    };

    /**
     * Behaves like userStatementSpan but opens the V2 privacy statement activity; its
     * updateDrawState returns on a null paint without logging.
     */
    private ClickableSpan privacyStatementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (activity == null) {
                return;
            }
            ComponentName mCurrentActivity = new ComponentName(activity.getPackageName(),
                    "com.huawei.hinote.edit.asr.privacy.VoiceTextPrivacyStatementV2Activity");
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.putExtra("operate", 1);
            intent.setComponent(mCurrentActivity);
            ActivityUtils.startActivitySafely(activity, intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (ds == null) {
                return;
            }

            super.updateDrawState(ds);
            if (activity != null) {
                ds.setColor(ColorUtils.getThemeColor(activity, 33620227));
                ds.setUnderlineText(false);
                String language = Locale.getDefault().getLanguage();
                if (!"sw".equals(language)
                    && !"as".equals(language)) {
                    ds.setTypeface(Typeface.create("?androidhwext:attr/textFontFamilyRegular", Typeface.NORMAL));
                }
            }
        }
    };

    public UserAgreementNoticeDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Fills the content and question TextViews of the inflated layout. It returns early, leaving
     * the question text unset, when there is no activity or resources, or when either title cannot
     * be found in the formatted text.
     */
    private void initViews(View view) {
        //获取布局显示内容
        Resources resources = Optional.ofNullable(activity).map(Activity::getResources).orElse(null);
        if (resources == null) {
            Logger.logInfoFormatted(TAG, "UserAgreementNoticeDialog resources is null.");
            return;
        }
        ResourceUtils.setViewText(R.id.content, R.string.notepad_asr_agreement_declare, view);
        String tartTip = resources.getString(R.string.notice_text_Internet);
        String privacyStatement = resources.getString(R.string.notepad_user_privacy_title);
        String userStatement = resources.getString(R.string.notepad_services_privacy_title);

        // The agreement template takes three arguments: the internet notice phrase and the two
        // titles. The positions of the titles in the result decide where the spans go.
        String protocolContent = resources.getString(R.string.hinote_asr_agreement_content_new,
                tartTip, privacyStatement, userStatement);
        // indexOf returns only the first match, so if a title also occurs earlier in the
        // translated text, the span lands on that earlier occurrence.
        int indexUserStatement = protocolContent.indexOf(userStatement);
        int indexPrivacyStatement = protocolContent.indexOf(privacyStatement);

        SpannableStringBuilder protocolSpan = new SpannableStringBuilder(protocolContent);

        if (TextUtils.isEmpty(protocolContent) || indexUserStatement < 0 || indexPrivacyStatement < 0) {
            Logger.logError(TAG, "UserAgreementNoticeDialog:initViews parameter is null");
            return;
        }

        // Keeps the span end within the text length; setSpan throws IndexOutOfBoundsException for
        // an end past the text.
        if ((indexPrivacyStatement + privacyStatement.length()) <= protocolContent.length()) {
            protocolSpan.setSpan(userStatementSpan, indexPrivacyStatement,
                    indexPrivacyStatement + privacyStatement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if ((indexUserStatement + userStatement.length()) <= protocolContent.length()) {
            protocolSpan.setSpan(privacyStatementSpan, indexUserStatement,
                    indexUserStatement + userStatement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Bolds the internet notice phrase within the same spannable.
        CommonUtils.setKeyWordsBold(activity, activity.getString(R.string.notice_text_Internet),
                protocolContent, protocolSpan);
        // 设置内容
        TextView textView = view.findViewById(R.id.question);
        // Without a link movement method, taps on the ClickableSpans would not reach their
        // onClick.
        textView.setMovementMethod(HtmlClickLinkMovementMethod.getSharedInstance(activity));
        textView.setText(protocolSpan);
    }

    /**
     * An IllegalArgumentException from dismiss is logged and swallowed, so the listener is still
     * told the user agreed.
     */
    private void processUserAgreementAgree() {
        Logger.logInfoFormatted(TAG, "processUserAgreementAgree");
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Logger.logError(TAG, "Positive dismiss contract dialog IllegalArgumentException");
        }
        if (listener != null) {
            listener.onAgree(0);
        }
    }

    /**
     * Mirrors the agree handler for the cancel button and ends in onUnAgree(0).
     */
    private void processUserAgreementUnAgree() {
        Logger.logInfoFormatted(TAG, "processUserAgreementUnAgree");
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Logger.logError(TAG, "Negative dismiss contract dialog IllegalArgumentException");
        }
        if (listener != null) {
            listener.onUnAgree(0);
        }
    }

    /**
     * Dismisses the dialog only if it is showing, then clears dialog and activity; a later show()
     * becomes a no-op.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        activity = null;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Does nothing without a live activity. Each call builds a fresh view and dialog and replaces
     * the dialog field.
     */
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_convert_text_service, null, false);
        initViews(view);

        dialog = new EditAddViewDialog(activity, activity.getString(R.string.voice_to_text),
                view, activity.getString(R.string.dlg_btn_cancel), activity.getString(R.string.hinote_agree));
        dialog.setDlgBtnClickListener(new EditBaseDialog.DlgBtnClickListener() {
            @Override
            public void onConfirm(String input) {
                processUserAgreementAgree();
            }

            @Override
            public void onCancel() {
                processUserAgreementUnAgree();
            }
        });
        // Back key and outside taps cannot close the dialog, so the user has to pick one of the
        // two buttons.
        dialog.setCancelable(false);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Checks again that the activity is not finishing right before showing, because showing a
        // dialog on a finishing activity can fail with a window token error.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void setListener(OnAgreeListener listener) {
        this.listener = listener;
    }
}
