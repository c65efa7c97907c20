/*
 * Checks through NoteDbUtils whether a note is an infinite note. When it is, it shows a centred
 * "not supported" dialog and returns true so the caller can stop the action.
 */
package com.huawei.hinote.edit.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AlignmentSpan;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.R;

public class InfiniteNoteUtil {
    public InfiniteNoteUtil() {
    }

    /**
     * Null arguments return false and show no dialog.
     */
    public static boolean isInfiniteNote(Context context, NoteMainEntity mainEntity) {
        if (context != null && mainEntity != null) {
            if (NoteDbUtils.isInfNote(mainEntity)) {
                showNotSupportInfiniteNoteDialog(context);
                return true;
            } else {
                return false;
            }
        } else {
            Logger.logWarnWithTag("InfiniteNoteUtil", "isInfiniteNote->params are null");
            return false;
        }
    }

    public static void showNotSupportInfiniteNoteDialog(Context context) {
        if (context == null) {
            Logger.logWarnWithTag("InfiniteNoteUtil", "showNotSupportInfiniteNoteDialog->param is null");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The message text comes from the application context, while the dialog is built on
            // the caller's context.
            SpannableString messageText = new SpannableString(AppGlobalContext.getApplication().getString(R.string.hinote_infinity_support));
            // The span covers the whole message, so the text is centred.
            messageText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, messageText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setMessage(messageText);
            // The button only logs, and AlertDialog closes itself after a button click.
            builder.setPositiveButton(R.string.hinote_image_crop_ok, (dialog, which) -> {
                Logger.logInfoFormatted("InfiniteNoteUtil", "click note is infinite note, not support");
            });
            builder.show();
        }
    }
}
