/*
 * Loads page thumbnails from their image files and keeps each successful load in a process-wide
 * map keyed by note id, then page id. getThumbnail looks the page up through NotePageDaoImpl,
 * decodes its thumbnail path with BackgroundUtils.getCompressBitmap and caches the result; it does
 * not read the cache first. getCachedThumbnail reads those entries and clearNoteCache drops a
 * note's entries and recycles their bitmaps. The observer methods do nothing here.
 */
package com.huawei.hinote.edit.editor.thumbnail;

import android.graphics.Bitmap;

import com.huawei.hinote.base.utils.BackgroundUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NotePageEntity;

import java.util.HashMap;
import java.util.Map;

class DefaultThumbnailSupplier implements ThumbnailSupplier {
    // 笔记缩略图缓存 <noteId, <pageId, bitmap>>
    private static final Map<String, Map<String, Bitmap>> thumbnailCache = new HashMap<>();

    private void cacheBitmap(String noteId, String pageId, Bitmap bitmap) {
        // Creates the note's inner map on first use; the put below stores it, and simply stores
        // the same map again when it already existed.
        Map<String, Bitmap> bitmapMap = thumbnailCache.getOrDefault(noteId, new HashMap<>());
        if (bitmapMap == null) {
            return;
        }
        bitmapMap.put(pageId, bitmap);
        thumbnailCache.put(noteId, bitmapMap);
    }

    private Bitmap loadThumbnail(NotePageEntity pageEntity, int pageNumber) {
        if (pageEntity == null) {
            Logger.logWarnWithTag("DefaultThumbnailSupplier", "page entity is null");
            return null;
        }
        String thumbnailPath = pageEntity.getThumbnail();
        if (StringUtils.isEmpty(thumbnailPath)) {
            Logger.logWarnWithTag("DefaultThumbnailSupplier", "thumbnail path is empty");
            return null;
        }
        Bitmap bitmap = BackgroundUtils.getCompressBitmap(thumbnailPath, pageNumber);
        if (bitmap != null) { // 加载成功则写入缓存
            cacheBitmap(pageEntity.getNotesId(), pageEntity.getId(), bitmap);
        }
        return bitmap;
    }

    private Bitmap loadPageThumbnail(String pageId, int pageNumber) {
        NotePageEntity pageEntity = NotePageDaoImpl.getInstance().getPageInfo(pageId);
        return loadThumbnail(pageEntity, pageNumber);
    }

    @Override
    public void addObserver(ThumbnailObserver observer, String noteId) { }

    @Override
    public void removeObserver(ThumbnailObserver observer) { }

    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Only pageId is checked and used; the noteId argument is ignored because the note id for
     * caching comes from the loaded page entity. Returns null for an empty pageId, a missing page,
     * an empty thumbnail path or a failed decode.
     */
    @Override
    public Bitmap getThumbnail(String noteId, String pageId, int pageNumber) {
        if (StringUtils.isEmpty(pageId)) {
            Logger.logWarnWithTag("DefaultThumbnailSupplier", "param invalid");
            return null;
        }
        return loadPageThumbnail(pageId, pageNumber);
    }

    /**
     * Bitmaps for this note that were handed out by getThumbnail or getCachedThumbnail are
     * recycled here too, so callers must stop drawing them after this call.
     */
    public void clearNoteCache(String noteId) {
        if (noteId == null) {
            return;
        }
        Logger.logInfoFormatted("DefaultThumbnailSupplier", "clearFileThumbnailCache noteId={0}", noteId);
        Map<String, Bitmap> removed = thumbnailCache.remove(noteId);
        if (removed == null) {
            return;
        }
        removed.values().forEach(DefaultThumbnailSupplier::recycleBitmap);
    }

    /**
     * Reads the cache only and never triggers a load. Returns null when either id is null or
     * nothing was loaded for that page.
     */
    public Bitmap getCachedThumbnail(String noteId, String pageId) {
        if (noteId == null || pageId == null) {
            return null;
        }
        Map<String, Bitmap> bitmapMap = thumbnailCache.get(noteId);
        if (bitmapMap == null) {
            return null;
        }
        return bitmapMap.get(pageId);
    }
}
