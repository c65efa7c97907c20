/*
 * Keeps page bitmaps in memory for read-only viewing, grouped first by note id and then by page
 * id. A single lazily created instance holds an outer map from note id to a PageCache, and each
 * PageCache holds an inner map from page id to bitmap. putPageBitmap creates a note's PageCache on
 * first use, getPageBitmap reads through both maps, and clearPageCache or clearNoteCache drop one
 * page or a whole note.
 */
package com.huawei.hinote.edit.editor.page;

import android.graphics.Bitmap;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 只读模式下的bitmap缓存
 */
public class ReadOnlyPageCache {
    /**
     * Monitor used only while creating the singleton.
     */
    private static final Object lock = new Object();

    /**
     * Volatile so that a thread reading it outside the lock sees a fully constructed object.
     */
    private static volatile ReadOnlyPageCache instance;

    /**
     * Maps each note id to that note's page cache; this HashMap has no locking of its own.
     */
    private final Map<String, PageCache> pageCaches = new HashMap<>();

    public static ReadOnlyPageCache getInstance() {
        // Double-checked locking: the unlocked check skips the lock once the instance exists, and
        // the second check inside the lock stops two threads that both saw null from each building
        // one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ReadOnlyPageCache();
                }
            }
        }
        return instance;
    }

    /**
     * 清除笔记
     * @param noteId 笔记id
     */
    public void clearNoteCache(String noteId) {
        Logger.logInfoFormatted("ReadOnlyPageCache", "clearNoteCache");
        if (StringUtils.isEmpty(noteId)) {
            Logger.logWarnWithTag("ReadOnlyPageCache", "clearNoteCache -> noteId empty");
            return;
        }
        
        // The whole note entry is removed, and its inner map is then emptied, so any caller still
        // holding that PageCache or its map also sees it empty.
        PageCache pageCache = pageCaches.remove(noteId);
        if (pageCache != null) {
            pageCache.recycleBitmaps();
        }
    }

    /**
     * 清除页
     * @param noteId 笔记id
     * @param pageId 页id
     */
    public void clearPageCache(String noteId, String pageId) {
        Logger.logInfoFormatted("ReadOnlyPageCache", "clearPageCache");
        if (StringUtils.isEmpty(noteId) || StringUtils.isEmpty(pageId)) {
            Logger.logWarnWithTag("ReadOnlyPageCache", "clearPageCache -> pageId empty");
            return;
        }

        PageCache pageCache = pageCaches.get(noteId);
        if (pageCache == null) {
            Logger.logWarnWithTag("ReadOnlyPageCache", "clearPageCache -> pageCache null");
            return;
        }

        // Only the page entry goes; the note's PageCache stays in the outer map even if it becomes
        // empty.
        pageCache.getBitmaps().remove(pageId);
    }

    /**
     * 获取bitmap
     * @param noteId 笔记id
     * @param pageId 页id
     * @return Bitmap
     */
    public Bitmap getPageBitmap(String noteId, String pageId) {
        if (StringUtils.isEmpty(noteId) || StringUtils.isEmpty(pageId)) {
            Logger.logWarnWithTag("ReadOnlyPageCache", "getPageBitmapFromPage -> notesId or pageId empty");
            return null;
        }

        PageCache pageCache = pageCaches.get(noteId);
        if (pageCache == null) {
            Logger.logWarnWithTag("ReadOnlyPageCache", "getPageBitmapFromPage -> pageCache null");
            return null;
        }

        // Also null when the note is known but this page id has no bitmap.
        return pageCache.getBitmaps().get(pageId);
    }

    public void putPageBitmap(String noteId, String pageId, Bitmap bitmap) {
        if (StringUtils.isEmpty(noteId) || StringUtils.isEmpty(pageId) || bitmap == null) {
            Logger.logWarnWithTag("ReadOnlyPageCache", "putBitmap -> input error");
            return;
        }

        // Example: the first put for note "a", page "1" creates a PageCache; a later put for "a",
        // page "2" adds to the same inner map, and a repeated page "1" replaces its old bitmap.
        PageCache pageCache = pageCaches.get(noteId);
        if (pageCache == null) {
            pageCache = new PageCache();
        }
        
        pageCache.getBitmaps().put(pageId, bitmap);

        // Registers a newly created PageCache; for an existing one it stores the same object
        // again.
        pageCaches.put(noteId, pageCache);
    }

    public class PageCache {
        private Map<String, Bitmap> bitmaps = new HashMap<>();

        /**
         * Returns the live map, so callers such as clearPageCache change the cache directly.
         */
        public Map<String, Bitmap> getBitmaps() {
            return bitmaps;
        }

        public void recycleBitmaps() {
            Logger.logDebugFormatted("ReadOnlyPageCache", "recycleBitmap");
            bitmaps.clear();
        }
    }
}
