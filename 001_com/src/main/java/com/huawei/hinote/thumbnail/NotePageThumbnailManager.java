/*
 * Passes page-change, bookmark, page-selection and template messages unchanged to the thumbnail
 * view model given at construction. init fetches the EditContext for a context and registers this
 * manager with it. release unregisters from that same instance and does nothing if init never ran.
 */
package com.huawei.hinote.thumbnail;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.message.ChangeTemplateMsg;
import com.huawei.hinote.thumbnail.message.NotePageBookMarkChangeMsg;
import com.huawei.hinote.thumbnail.message.NotePageChangeMsg;
import com.huawei.hinote.thumbnail.message.NotePageSelectMsg;
import com.huawei.hinote.thumbnail.viewmodel.BaseThumbnailViewModel;

/**
 * 缩略图管理类
 *
 */
public class NotePageThumbnailManager {
    private static final String TAG = "NotePageThumbnailManager";

    /**
     * Final and required, so every message method delegates without a null check.
     */
    private final BaseThumbnailViewModel viewModel;

    private EditContext editContext;

    public NotePageThumbnailManager(@NonNull BaseThumbnailViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void onPageChanged(NotePageChangeMsg notePageChangeMsg) {
        viewModel.onNotePageChanged(notePageChangeMsg);
    }

    public void onBookMarkChanged(NotePageBookMarkChangeMsg notePageBookMarkChangeMsg) {
        viewModel.onPageBookMarkChanged(notePageBookMarkChangeMsg);
    }

    public void onPageSelected(NotePageSelectMsg notePageSelectMsg) {
        viewModel.onNotePageSelected(notePageSelectMsg);
    }

    public void onTemplateChanged(ChangeTemplateMsg changeTemplateMsg) {
        viewModel.onTemplateChanged(changeTemplateMsg);
    }

    public void release() {
        Logger.logDebugFormatted(TAG, "release");
        if (editContext != null) {
            editContext.unregister(this);
        }
    }

    /**
     * Call before release; a second init replaces the stored EditContext, so release unregisters
     * only from the latest one.
     */
    public void init(Context context) {
        Logger.logDebugFormatted(TAG, "init");
        editContext = EditContext.getInstance(context);
        editContext.register(this);
    }
}
