/*
 * Backs a content-provider style insert and query for note integrity during backup. triggerInsert
 * reads two JSON arrays of note IDs from ContentValues and adds them, together with the stored
 * broken IDs, to the updating set in CloudSyncSp. It then starts an integrity update of all notes.
 * triggerQuery reports the current updating and broken sets as a one-row cursor whose columns use
 * the same two keys, and one lazily created instance is shared.
 */
package com.huawei.hinote.backup.helper;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.huawei.hinote.cloud.utils.CloudNotesUtils;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class NoteIntegrityBackupHelper extends AbstractBackupHelper {
    private static final String TAG = "HiNoteBackup::NoteIntegrityBackupHelper";

    public static NoteIntegrityBackupHelper getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new NoteIntegrityBackupHelper();
                }
            }
        }
        return instance;
    }

    private static volatile NoteIntegrityBackupHelper instance;
    private static final Object LOCK = new Object();

    private NoteIntegrityBackupHelper() {}

    @Nullable
    private List<String> parseNoteIdList(String noteIdListStr) {
        if (noteIdListStr == null) {
            return null;
        }
        try {
            return JSON.parseArray(noteIdListStr, String.class);
        } catch (JSONException | NumberFormatException e) {
            Logger.logError(TAG, "parseBackupNoteIntegrity -> parse page error");
            return null;
        }
    }

    public Uri triggerInsert(Uri uri, ContentValues values) {
        Logger.logInfoFormatted(TAG, "triggerInsert -> begin");

        if (values == null || uri == null) {
            Logger.logError(TAG, "triggerInsert -> values or uri is null");
            return Uri.EMPTY;
        }

        String updateNoteSetStr = values.getAsString("update_note_set");
        String brokenNoteSetStr = values.getAsString("broken_note_set");

        // Both keys must be present and non-empty; "[]" passes this check and parses to an empty
        // list.
        if (StringUtils.isEmpty(updateNoteSetStr) || StringUtils.isEmpty(brokenNoteSetStr)) {
            Logger.logError(TAG, "triggerInsert -> data is null");
            return Uri.EMPTY;
        }

        List<String> updateNoteIdList = parseNoteIdList(updateNoteSetStr);
        List<String> brokenNoteIdList = parseNoteIdList(brokenNoteSetStr);

        if (updateNoteIdList == null || brokenNoteIdList == null) {
            Logger.logError(TAG, "triggerInsert -> backupNoteIntegrity is null");
            return Uri.EMPTY;
        }

        //将待更新和不完整的笔记ID加入更新集合
        CloudSyncSp.addAllToUpdatingNoteSet(new HashSet<>(updateNoteIdList));
        CloudSyncSp.addAllToUpdatingNoteSet(new HashSet<>(brokenNoteIdList));
        CloudSyncSp.addAllToUpdatingNoteSet(CloudSyncSp.getBrokenNoteIdSet());
        Logger.logInfoFormatted(TAG, "UpdatingOrBrokenNoteIdSet size is {0}",
            CollectionUtils.safeSize(CloudSyncSp.getAllSyncingNoteIdSet()));

        CloudNotesUtils.updateAllNotesDataIntegrity();
        return ContentUris.withAppendedId(uri, 0);
    }

    public Cursor triggerQuery() {
        String[] colums = new String[] {
            "update_note_set",
            "broken_note_set",
        };

        // The column names match the keys triggerInsert reads, so a queried row has the same shape
        // as the insert input.
        MatrixCursor cursor = new MatrixCursor(colums);

        ArrayList<String> updatingNoteIdList = new ArrayList<>(CloudSyncSp.getUpdatingNoteIdSet());
        ArrayList<String> BrokenNoteIdList = new ArrayList<>(CloudSyncSp.getBrokenNoteIdSet());
        try {
            cursor.addRow(new Object[] { CloudSyncUtils.toJson(updatingNoteIdList),
                CloudSyncUtils.toJson(BrokenNoteIdList) });
        } catch (IllegalArgumentException exception) {
            Logger.logWarnWithTag(TAG, "triggerQuery fail");
        }
        return cursor;
    }
}
