/*
 * Keeps a pinyin cache in the "hi_note_pinyin_sp" store and prunes it in the background. Callers
 * read and write through pinyinQuery and pinyinEditor. scheduleCacheClear is throttled by an
 * in-memory timestamp to roughly once a day, and when it fires it queues clearPinyinCache, which
 * drops keys that match neither a note title nor a category title.
 */
package com.huawei.hinote.data.sp.note;

import android.content.Context;

import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 文件描述：拼音缓存
 */
public class HiNotePinyinSp {

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int before it is widened to long.
     */
    private static final long ONE_DAY_TIMEOUT = 24 * 60 * 60 * 1000;
    private static final SpUtils spUtils = SpUtils.newInstance();
    private static final String TAG_NAME = "HiNotePinyinSp";
    /**
     * Held only in memory and starting at 0, so the first call after the process starts always
     * queues a clear.
     */
    private static AtomicLong lastCleanTime = new AtomicLong(0L);

    private HiNotePinyinSp() {}

    public static void scheduleCacheClear() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastCleanTime.get() < ONE_DAY_TIMEOUT) {
            return;
        }
        // The timestamp is set before the task runs, so a clear that returns early still counts
        // for that day.
        lastCleanTime.set(currentTime);
        CommonThreadPoolManager.BACKGROUND_EXECUTOR.execute(HiNotePinyinSp::clearPinyinCache);
    }

    public static SpEditor pinyinEditor() {
        return spUtils.openEditor("hi_note_pinyin_sp");
    }

    // 删除不再属于任何笔记或文件夹标题的拼音缓存
    private static void clearPinyinCache() {
        Map<String, ?> all = AppGlobalContext.getApplication().
                getSharedPreferences("hi_note_pinyin_sp", Context.MODE_PRIVATE).getAll();
        // Stores with 300 entries or fewer are left alone, so small caches are not checked against
        // the database.
        if (all == null || all.size() <= 300) {
            return;
        }
        // Copies the keys so that the removals below do not touch the map returned by getAll.
        Set<String> allKey = new HashSet<>(all.keySet());
        if (allKey.isEmpty()) {
            return;
        }
        // Keeps the titles of all notes, deleted ones included; whatever remains after notes and
        // categories are checked is stale.
        AppDatabase.getInstance().getNotesMainDao().findAllNoteIncludeDel()
                .forEach(noteMainEntity -> allKey.remove(noteMainEntity.getNoteTitle()));
        if (allKey.isEmpty()) {
            return;
        }
        AppDatabase.getInstance().getCategoryDao().getCategoryList()
                .forEach(category -> allKey.remove(category.getNoteTitle()));
        if (allKey.isEmpty()) {
            return;
        }
        Logger.logInfoFormatted(TAG_NAME, "clearPinyinCache clear size:{0}", allKey.size());
        // Each stale key is removed through an editor requested for that key.
        allKey.forEach(key -> pinyinEditor().remove(key));
    }

    public static SpQuery pinyinQuery() {
        return spUtils.openQuery("hi_note_pinyin_sp");
    }
}
