/*
 * Opens the export menu for one note. The launcher passes only the note id, and onCreate reloads
 * the note through NotesMainDaoImpl and hands it to a NoteExportDialog shown on this activity. No
 * layout is set. If the note cannot be found, the activity finishes at once.
 */
package com.huawei.hinote.noteshelf.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hinote.common.ui.CommonBaseActivity;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.edit.convert.dialog.NoteExportDialog;

/**
 * 选择导出方式：为一条笔记打开导出面板
 */
public class SelectExportActivity extends CommonBaseActivity {
    private static final String TAG = "SelectExportActivity";

    private static final String EXTRA_NOTE_ID = "export_note_id";

    /**
     * 打开笔记的导出选择
     *
     * @param activity 发起界面
     * @param note 要导出的笔记
     */
    public static void startSelectExport(Activity activity, NoteMainEntity note) {
        if (activity == null || note == null) {
            Logger.logWarnWithTag(TAG, "startSelectExport param is null");
            return;
        }
        Intent intent = new Intent(activity, SelectExportActivity.class);
        // Only the id is passed, so the export works on the note as stored when the screen opens.
        intent.putExtra(EXTRA_NOTE_ID, note.getId());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NoteMainEntity note = NotesMainDaoImpl.getInstance().getNote(getIntent().getStringExtra(EXTRA_NOTE_ID));
        // A missing or deleted note closes the screen without showing the dialog.
        if (note == null) {
            Logger.logWarnWithTag(TAG, "note not found");
            finish();
            return;
        }
        new NoteExportDialog(this, note).showExportMenu();
    }
}
