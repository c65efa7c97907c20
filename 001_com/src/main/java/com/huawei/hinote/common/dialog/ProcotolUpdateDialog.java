/*
 * Shows a notice when the user agreement, the privacy statement or both have changed, relying on
 * IProcotolUpdateHandler for what changed, for the link texts and for every action. show builds
 * the dialog once, filling an info line and an HTML body whose link texts get clickable spans. It
 * then shows the dialog with no cancel by back key or outside tap. Agree and cancel tell the
 * handler and close the dialog. release drops the activity, handler and dialog, after which show
 * returns false.
 */
package com.huawei.hinote.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.huawei.hinote.edit.asr.privacy.HtmlClickLinkMovementMethod;
import com.huawei.hinote.protocol.IProcotolUpdateHandler;

import java.util.function.Consumer;

public class ProcotolUpdateDialog {
    private Activity activity;

    private IProcotolUpdateHandler updateHandler;

    /**
     * Built lazily by the first show that gets past its checks, and reused afterwards.
     */
    private android.app.AlertDialog alertDialog;

    public ProcotolUpdateDialog(Activity activity, IProcotolUpdateHandler updateHandler) {
        this.activity = activity;
        this.updateHandler = updateHandler;
    }

    private void bindContentViews(View contentView) {
        if (activity == null) {
            return;
        }
        TextView info = contentView.findViewById(R.id.tv_protocol_update_info);
        TextView content = contentView.findViewById(R.id.tv_protocol_update_content);

        setInfo(info);
        setContent(content);
    }

    private void onLinkDetailClick(Object v) {
        updateHandler.showHistoryDetail();
    }

    private void onLinkContentClick(Object v) {
        updateHandler.jumpToPrivacyStatement();
    }

    private void onLinkPrivacyClick(Object v) {
        updateHandler.jumpToUserAgreement();
    }

    private void onLinkServiceClick(Object v) {
        updateHandler.jumpToUserAgreement();
    }

    private void onLinkAgreementClick(Object v) {
        updateHandler.jumpToPrivacyStatement();
    }

    private void onAgreeClick(DialogInterface d, int w) {
        updateHandler.confirmAgreement();
        alertDialog.dismiss();
    }

    private void onDisagreeClick(DialogInterface d, int w) {
        updateHandler.onDialogCancel();
        alertDialog.dismiss();
    }

    private void setContent(TextView content) {
        // Link texts come from the handler, and each is made clickable by finding it in the
        // rendered text, so the formatted strings must contain them word for word.
        String detail = activity.getString(R.string.hinote_protocol_update_detail);
        String linkServiceText = updateHandler.getUserAgreementText();
        String linkPrivacyText = updateHandler.getPrivacyText();
        String text;

        // 两条提示都为空时，打印日志，直接返回
        if (TextUtils.isEmpty(linkServiceText) && TextUtils.isEmpty(linkPrivacyText)) {
            // With neither link text, the content view keeps its layout text and gets no spans or
            // movement method.
            Logger.logWarnWithTag("ProcotolUpdateDialog", "setContent both content null");
            return;
        }

        SpannableString spannableString;
        Spanned spanned;
        // In every branch the service text is wired to jumpToUserAgreement and the privacy text to
        // jumpToPrivacyStatement, even though the click method names differ.
        if (TextUtils.isEmpty(linkServiceText) && !TextUtils.isEmpty(linkPrivacyText)) {
            // 只有隐私政策提示
            text = activity.getString(R.string.hinote_protocol_update_content_single,
                    detail, linkPrivacyText);
            // FROM_HTML_MODE_LEGACY turns the markup into styled text; the SpannableString copy of
            // it is what receives the link spans.
            spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
            spannableString = new SpannableString(spanned);

            setLinkSpan(spanned, spannableString, linkPrivacyText, new LinkSpan(this::onLinkContentClick));
        } else if (!TextUtils.isEmpty(linkServiceText) && TextUtils.isEmpty(linkPrivacyText)) {
            // 只有用户协议
            text = activity.getString(R.string.hinote_protocol_update_content_single,
                    detail, linkServiceText);
            spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
            spannableString = new SpannableString(spanned);

            setLinkSpan(spanned, spannableString, linkServiceText, new LinkSpan(this::onLinkPrivacyClick));
        } else {
            // 两个协议都有的情况
            text = activity.getString(R.string.hinote_protocol_update_content,
                    detail, linkServiceText, linkPrivacyText);

            spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
            spannableString = new SpannableString(spanned);

            setLinkSpan(spanned, spannableString, linkServiceText, new LinkSpan(this::onLinkServiceClick));
            setLinkSpan(spanned, spannableString, linkPrivacyText, new LinkSpan(this::onLinkAgreementClick));
        }
        // The detail text is linked in every branch and opens the history detail.
        setLinkSpan(spanned, spannableString, detail, new LinkSpan(this::onLinkDetailClick));

        // 查看详情可以点击设置
        HtmlClickLinkMovementMethod methodLinkInstance =
                HtmlClickLinkMovementMethod.getSharedInstance(activity);
        // A movement method is needed for ClickableSpan clicks to reach the view; without it, taps
        // on the links do nothing.
        content.setMovementMethod(methodLinkInstance);

        content.setText(spannableString);
    }

    private void setInfo(TextView info) {
        // Chooses the info text by which documents changed; if neither did, the text is left
        // unset, though show returns before building in that case.
        if (updateHandler.isUserAgreementChanged() && updateHandler.isPrivacyStatementChanged()) {
            // 提示a、p都变的情况
            info.setText(R.string.hinote_protocol_update_info_ap);
        } else if (updateHandler.isUserAgreementChanged()) {
            // 仅改动a的情况
            info.setText(R.string.hinote_protocol_update_info_a);
        } else if (updateHandler.isPrivacyStatementChanged()) {
            // 仅改动p的情况
            info.setText(R.string.hinote_protocol_update_info_p);
        }

    }

    private void setLinkSpan(Spanned spanned, SpannableString spannableString,
                             String text, LinkSpan span) {
        // Indices come from the spanned text, which holds the same characters as spannableString,
        // and only the first match is linked. For example, with rendered text "Read Terms" and
        // text "Terms", startIndex is 5 and endIndex is 10. If text is missing, indexOf gives -1
        // and setSpan throws.
        int startIndex = spanned.toString().indexOf(text);
        int endIndex = startIndex + text.length();
        spannableString.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Afterwards show returns false straight away because activity is null.
     */
    public void release() {
        alertDialog = null;
        updateHandler = null;
        activity = null;
    }

    public void setUpdateHandler(IProcotolUpdateHandler handler) {
        // A null handler is ignored, keeping the current one.
        if (handler != null) {
            this.updateHandler = handler;
        }
    }

    public boolean show() {
        // Returns false without showing when the activity is gone or finishing, or when neither
        // document changed; a return of true means the dialog was shown.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (!updateHandler.isUserAgreementChanged() && !updateHandler.isPrivacyStatementChanged()) {
            Logger.logDebugFormatted("ProcotolUpdateDialog", "mUpdateHandler = {0} no update ", updateHandler);
            return false;
        }
        // The content is bound only on the first build, so later changes to the handler's texts do
        // not reach a reused dialog.
        if (alertDialog == null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_protocol_update, null);
            bindContentViews(contentView);

            alertDialog = new android.app.AlertDialog.Builder(activity)
                    .setTitle(R.string.hinote_protocol_update_title)
                    .setView(contentView)
                    .setPositiveButton(R.string.hinote_agree, (d, w) -> onAgreeClick(d, w))
                    .setNegativeButton(R.string.hinote_image_crop_cancel, (d, w) -> onDisagreeClick(d, w))
                    .create();
        }
        // A second show while the dialog is up returns false instead of showing it again.
        if (alertDialog == null || alertDialog.isShowing()
                || !CommonUtils.isActivityActive(activity)) {
            return false;
        }
        // Not cancelable by the back key or an outside tap, so the user must pick agree or cancel.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        return true;
    }

    private class LinkSpan extends ClickableSpan {
        /**
         * Receives null on click; the click methods ignore their argument.
         */
        private final Consumer<Object> action;

        public LinkSpan(Consumer<Object> action) {
            this.action = action;
        }

        @Override
        public void onClick(View widget) {
            action.accept(null);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (ds == null) {
                Logger.logInfo("updateDrawState -> get null params");
                return;
            }
            super.updateDrawState(ds);
            if (activity != null) {
                ds.setColor(ColorUtils.getThemeColor(activity, 33620227));
                ds.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
                // Unlike the default link style, these links are not underlined.
                ds.setUnderlineText(false);
            }
        }
    }
}
