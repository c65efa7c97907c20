/*
 * Serves thumbnails for one note being edited, preferring bitmaps held by live page holders over
 * loading from disk. Holders register by page id and are held through weak references, so a
 * collected holder makes getThumbnail fall back to the inherited loader. notifyThumbnailChange
 * re-registers the holder and tells each observer with a null file path, while
 * onThumbnailFileChange forwards a page's new file path instead. Observers are accepted only for
 * the note id this supplier currently holds, which resetNoteId can change.
 */
package com.huawei.hinote.edit.editor.thumbnail;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EditorNoteThumbnailSupplier extends DefaultThumbnailSupplier implements ThumbnailCacheProxy {
    private final Set<ThumbnailObserver> observers = new HashSet<>();
    /**
     * Keyed by page id, so a second holder for the same page replaces the first. Weak values let
     * holders be collected without unregistering.
     */
    private final Map<String, WeakReference<ThumbnailCacheHolder>> holders = new ConcurrentHashMap<>();
    /**
     * Not final: resetNoteId replaces it, and later notifications to observers already added carry
     * the new id.
     */
    private String noteId;

    public EditorNoteThumbnailSupplier(@NonNull String noteId) {
        this.noteId = noteId;
    }

    private void notifyObserverWithHolder(ThumbnailCacheHolder holder, ThumbnailObserver observer) {
        // Sends a null file path, so observers get only the ids and page number of the changed
        // holder.
        observer.onThumbnailChanged(noteId, holder.getPageId(), holder.getPageNumber(), null);
    }

    private void notifyObserverFileChange(String pageId, int p, String filePath, ThumbnailObserver observer) {
        observer.onThumbnailChanged(noteId, pageId, p, filePath);
    }

    @Override
    public void addObserver(ThumbnailObserver observer, String noteId) {
        if (observer == null) {
            return;
        }
        // An observer offered for another note id is silently ignored.
        // ThumbnailSupplierProxy.registerSupplier passes the id it registered under, so that id
        // must equal this one for forwarding to work.
        if (!StringUtils.isEqual(noteId, this.noteId)) {
            return;
        }
        observers.add(observer);
    }

    @Override
    public void removeObserver(ThumbnailObserver observer) {
        if (observer == null) {
            return;
        }
        observers.remove(observer);
    }

    /**
     * 缩略图缓存保持器是否为指定的持有者
     *
     * @param holder   缓存持有者
     * @param existing 持有者存在记录映射表
     * @return true-是，false-不是
     */
    private static boolean isSameHolder(ThumbnailCacheHolder holder, Map.Entry<String, WeakReference<ThumbnailCacheHolder>> existing) {
        // A null entry, null reference or collected holder returns true, which marks dead entries
        // for removal as well.
        if (existing == null) {
            return true;
        }
        WeakReference<ThumbnailCacheHolder> reference = existing.getValue();
        if (reference == null) {
            return true;
        }
        ThumbnailCacheHolder existedHolder = reference.get();
        if (existedHolder == null) {
            return true;
        }
        return existedHolder == holder;
    }

    @Override
    public void unregisterHolder(ThumbnailCacheHolder holder) {
        if (holder == null) {
            Logger.logWarnWithTag("EditorNoteThumbnailSupplier", "unregisterThumbnailHolder param invalid");
            return;
        }
        Logger.logDebugFormatted("EditorNoteThumbnailSupplier", "unregisterThumbnailHolder pn={0}", holder.getPageNumber());
        // In one pass this removes every entry pointing at this holder under any page id, plus all
        // entries whose holder has been collected.
        holders.entrySet().removeIf(existing -> isSameHolder(holder, existing));
    }

    @Override
    public void notifyThumbnailChange(ThumbnailCacheHolder holder) {
        if (holder == null) {
            Logger.logWarnWithTag("EditorNoteThumbnailSupplier", "onThumbnailChange param invalid");
            return;
        }
        Logger.logDebugFormatted("EditorNoteThumbnailSupplier", "onThumbnailChange pn={0}", holder.getPageNumber());
        // Also registers the holder, so a change notice alone makes its bitmap the one
        // getThumbnail returns for that page.
        holders.put(holder.getPageId(), new WeakReference<>(holder));
        observers.forEach(observer -> notifyObserverWithHolder(holder, observer));
    }

    @Override
    public void onThumbnailFileChange(String pageId, int pageNumber, String filePath) {
        Logger.logDebugFormatted("EditorNoteThumbnailSupplier", "onThumbnailFileChange pn={0}", pageNumber);
        // Unlike notifyThumbnailChange, the holder map is left untouched; only the observers hear
        // of the new path.
        observers.forEach(observer -> notifyObserverFileChange(pageId, pageNumber, filePath, observer));
    }

    @Override
    public void registerHolder(ThumbnailCacheHolder holder) {
        if (holder == null) {
            Logger.logWarnWithTag("EditorNoteThumbnailSupplier", "registerThumbnailHolder param invalid");
            return;
        }
        Logger.logDebugFormatted("EditorNoteThumbnailSupplier", "registerThumbnailHolder pn={0}", holder.getPageNumber());
        // Overwrites any holder already stored for the same page id.
        holders.put(holder.getPageId(), new WeakReference<>(holder));
    }

    @Override
    public Bitmap getThumbnail(String noteId, String pageId, int pageNumber) {
        // 优先取持有的bitmap
        WeakReference<ThumbnailCacheHolder> reference = holders.get(pageId);
        // Falls back to the inherited loader when no holder is stored, the holder was collected,
        // or it has no bitmap. Example: if page A's holder has been collected, A's bitmap is
        // decoded from its thumbnail file.
        if (reference == null || reference.get() == null) {
            return super.getThumbnail(noteId, pageId, pageNumber);
        }

        ThumbnailCacheHolder holder = reference.get();
        // reference.get() is read again here because the referent can be cleared between the check
        // above and this call.
        if (holder == null) {
            return super.getThumbnail(noteId, pageId, pageNumber);
        }
        Bitmap bitmap = holder.getThumbnailBitmap();
        if (bitmap == null) {
            return super.getThumbnail(noteId, pageId, pageNumber);
        }
        return bitmap;
    }

    /**
     * Drops holders only; observers stay, and the static bitmap cache inherited from the parent is
     * not cleared.
     */
    public void clearAllCache() {
        Logger.logInfoFormatted("EditorNoteThumbnailSupplier", "clearAllCache");
        holders.clear();
    }

    public void resetNoteId(String noteId) {
        Logger.logInfoFormatted("EditorNoteThumbnailSupplier", "resetNoteId {0}", noteId);
        this.noteId = noteId;
    }
}
