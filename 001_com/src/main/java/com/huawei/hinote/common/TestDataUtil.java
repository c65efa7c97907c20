/*
 * Test helpers gated by a system property. A dialog asks how many times to repeat a task and runs
 * it that many times. copyNote duplicates a note into the notebook container. The dialog's confirm
 * handler parses the typed text and runs the runnable synchronously inside the click callback
 * before dismissing. copyNote builds a fresh entity from the source, hands it to NotebookContainer
 * and then posts a refresh message on EventBus.
 */
package com.huawei.hinote.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hinote.R;
import com.huawei.hinote.common.message.HomePageRefreshFuncMsg;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.edit.utils.NoteCreateUtil;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;

import java.util.stream.IntStream;

import org.greenrobot.eventbus.EventBus;

public class TestDataUtil {
    private static final String TAG = "TestDataUtil";

    public static void showRepeatDialog(Context context, final Runnable runnable) {
        // A missing context or a finishing activity cannot host a new dialog, so the request is
        // dropped with a warning.
        if (context == null || ActivityUtils.isActivityFinishing(context)) {
            Logger.logWarnWithTag(TAG, "context is invalid");
            return;
        }

        final EditText editText = new EditText(context);
        editText.setHint("Copy x pages");
        AlertDialog.Builder dialog = new AlertDialog.Builder(context).setView(editText);
        dialog.setPositiveButton(context.getString(R.string.hinote_Dialog_EditNote_UnsupportedOK),
                (confirmDialog, which) -> onRepeatConfirmed(editText, runnable, confirmDialog, which));
        dialog.setNegativeButton(context.getString(R.string.hinote_image_crop_cancel),
                (cancelDialog, which) -> dismissDialog(cancelDialog, which));
        dialog.create().show();
    }

    public static boolean isTestDataEnabled() {
        // Reads the notepad_test_data_enable system property, treating an unset property as false.
        return SystemPropertiesEx.getBoolean("notepad_test_data_enable", false);
    }

    private static void runTask(Runnable runnable, int index) {
        runnable.run();
    }

    private static void onRepeatConfirmed(EditText editText, Runnable runnable,
            DialogInterface dialog, int which) {
        // The typed text becomes the repeat count, so "3" runs the runnable three times;
        // IntStream.range with a count of 0 or less runs nothing.
        IntStream.range(0, NumberUtils.parseIntOrZero(editText.getText().toString()))
                .forEach(i -> runTask(runnable, i));
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void copyNote(NoteItem item) {
        if (item == null) {
            Logger.logWarnWithTag(TAG, "COPY_NOTE::illegal parameter.");
            return;
        }

        NoteMainEntity noteEntity = item.getNoteEntity();
        NoteMainEntity newEntity = noteEntity.copy();
        // The copy gets a new UUID, a title from NoteCreateUtil.getCopyTitle, a null index id,
        // cloud sync state 1 and the current time as its modified time. Device type and extend
        // fields are carried over from the source.
        newEntity.setId(StringUtils.generateUuid());
        newEntity.setNoteTitle(NoteCreateUtil.getCopyTitle(item));
        newEntity.setIndexId(null);
        newEntity.setCloudSyncState(1);
        newEntity.setModifiedTime(System.currentTimeMillis());
        newEntity.setOriginDeviceType(noteEntity.getOriginDeviceType());
        newEntity.setExtendFields(noteEntity.getExtendFields());
        NoteUtils.updateNoteRelation(newEntity);
        // Both the source and the copy go to replaceNote, and only afterwards is the
        // HomePageRefreshFuncMsg posted, so subscribers refresh once the container has been
        // updated.
        NotebookContainer.getInstance().replaceNote(noteEntity, newEntity);
        EventBus.getDefault().post(new HomePageRefreshFuncMsg());
    }
}
