/*
 * Saves and loads the recent-note list as one JSON string under the key recent_note_ids in the
 * common shared preferences. Gson with a TypeToken keeps the generic List<RecentNote> element type
 * when reading. Only non-transient fields, the note id and last opened time, are written.
 */
package com.huawei.hinote.edit.multitab.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.gson.reflect.TypeToken;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.data.sp.SpUtils;

import java.util.Collections;
import java.util.List;

public class RecentNoteSpUtil {
    public static List<RecentNote> loadRecentNotes(Context context) {
        if (context == null) {
            Logger.logWarnWithTag("RecentNoteSp", "context null");
            // Collections.emptyList is immutable, so callers must not add to the result.
            return Collections.emptyList();
        }
        return GsonUtils.fromJsonType(SpUtils.getCommonSharedPreferences(context)
                .getString("recent_note_ids", ""), (new TypeToken<List<RecentNote>>() {
        }).getType());
    }

    public static void saveRecentNotes(Context context, List<RecentNote> recentNotes) {
        if (context == null) {
            Logger.logWarnWithTag("RecentNoteSp", "context null");
            return;
        }
        SharedPreferences sp = SpUtils.getCommonSharedPreferences(context);
        String notesJson = GsonUtils.toJson(recentNotes);
        // apply writes in the background and reports no failure, while readers of the same
        // preferences see the new value at once.
        sp.edit().putString("recent_note_ids", notesJson).apply();
    }
}
