/*
 * Lets the user choose which kind of attachment to import (document, audio, video or all) and
 * passes the choice to a listener set by the caller. onCreateDialog inflates the layout, wires one
 * handler per option and wraps the view in an AlertDialog. Each handler dismisses the dialog first
 * and then notifies the listener if one is set.
 */
package com.huawei.hinote.edit.pages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.utils.DialogUtils;

public class ImportAttachmentTypeSelectDialog extends DialogFragment {
    /**
     * Set only through setListener and not kept in arguments or saved state; while it is null, a
     * choice just dismisses the dialog.
     */
    private OnChooseImportTypeListener listener;

    private void onDocumentClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onImportTypeChosen(ImportType.DOCUMENT);
        }
    }

    private void onAudioClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onImportTypeChosen(ImportType.AUDIO);
        }
    }

    private void onVideoClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onImportTypeChosen(ImportType.VIDEO);
        }
    }

    private void onAllClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onImportTypeChosen(ImportType.ALL);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.import_attatchment_type_select_popup, null);
        // In e-ink mode a different card background replaces the layout's own.
        if (ScreenUtils.isEInkMode()) {
            view.setBackgroundResource(R.drawable.popup_color_card_bg_hmw);
        }
        view.findViewById(R.id.document).setOnClickListener(this::onDocumentClick);
        view.findViewById(R.id.audio).setOnClickListener(this::onAudioClick);
        view.findViewById(R.id.video).setOnClickListener(this::onVideoClick);
        view.findViewById(R.id.all).setOnClickListener(this::onAllClick);

        AlertDialog dialog = new AlertDialog.Builder(requireContext())
            .setView(view)
            .create();
        DialogUtils.adaptHoleScreen(dialog);
        return dialog;
    }

    public void setListener(OnChooseImportTypeListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private, so only code in this package can implement it.
     */
    interface OnChooseImportTypeListener {
        void onImportTypeChosen(ImportType importType);
    }

    public enum ImportType {
        DOCUMENT,
        AUDIO,
        VIDEO,
        ALL
    }
}
