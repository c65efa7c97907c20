/*
 * Export-from-selection variant of the note auth callback. When export succeeds, it starts the
 * select-export screen on the main thread with its activity and note fields. When share succeeds,
 * it only logs. It is bound to the given processor as its enclosing instance and built with a null
 * note.
 */
package com.huawei.hinote.noteshelf.processor;

import android.app.Activity;

import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.noteshelf.activity.SelectExportActivity;

    class SelectExportAuthCallBack extends BaseNoteClickMenuProcessor.AuthSuccessCallBackImpl {
        BaseNoteClickMenuProcessor processor;
        Activity activity;
        NoteItem noteItem2;
        protected SelectExportAuthCallBack(BaseNoteClickMenuProcessor processor) {
            // The qualified super call supplies the processor as the enclosing instance that the
            // inner superclass requires. The note is passed as null.
            processor.super((NoteItem) null);
            this.processor = processor;
        }

        @Override
        public void exportNoteSuccess() {
            Logger.logDebugFormatted("AuthSuccessCallBack", "shareNoteSuccess");
            // The activity and note fields are read when the posted runnable runs on the main
            // thread.
            ThreadUtils.runOnMainThread(() -> openExportActivity(activity, noteItem2));
        }

        @Override
        public void shareNoteSuccess() {
            Logger.logDebugFormatted("AuthSuccessCallBack", "shareNoteSuccess");

        }

        /**
         * The select-export activity starts only when the activity is present and not finishing.
         * Otherwise a warning is logged.
         */
        private void openExportActivity(Activity activity, NoteItem noteItem) {
            // Checks the stored activity field that the export screen is started from.
            if (activity == null || activity.isFinishing()) {
                Logger.logWarnWithTag("AuthSuccessCallBack", "shareNoteSuccess: activity is invalid");
                return;
            }
            SelectExportActivity.startSelectExport(activity, noteItem.getNoteEntity());
        }
    }
