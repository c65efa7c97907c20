/*
 * Single process-wide entry point that routes thumbnail requests to the supplier registered for a
 * note id, or to a shared DefaultThumbnailSupplier when none is registered. Registering a supplier
 * also subscribes one internal observer to it. That observer fans each change out to the global
 * observers, meaning those added with an empty note id. The cache methods go straight to the
 * default supplier.
 */
package com.huawei.hinote.edit.editor.thumbnail;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ThumbnailSupplierProxy implements ThumbnailSupplier, SupplierRegister {
    /**
     * Observers added with an empty note id; the internal forwarder notifies these of changes from
     * registered suppliers.
     */
    private final Set<ThumbnailObserver> globalObservers = new HashSet<>();
    private final Map<String, Set<ThumbnailObserver>> noteObservers = new HashMap<>();
    /**
     * Keyed by note id; registering again under the same id replaces the stored supplier.
     */
    private final Map<String, ThumbnailSupplier> noteSuppliers = new HashMap<>();
    private final DefaultThumbnailSupplier defaultSupplier = new DefaultThumbnailSupplier();

    /**
     * One forwarder instance is shared by all registered suppliers, so unregisterSupplier can
     * detach it by identity.
     */
    private final ThumbnailObserver observer = new MyThumbnailObserver();

    private ThumbnailSupplierProxy() {

    }

    /**
     * The holder class defers creating the instance until getInstance or getRegister is first
     * called, and JVM class initialization creates it exactly once.
     */
    private static class SingletonHolder {
        private static final ThumbnailSupplierProxy instance = new ThumbnailSupplierProxy();

        static ThumbnailSupplierProxy getInstance() {
            return instance;
        }
    }

    public static ThumbnailSupplierProxy getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Returns the same singleton, typed as SupplierRegister for callers that only register
     * suppliers.
     */
    public static SupplierRegister getRegister() {
        return SingletonHolder.getInstance();
    }

    /**
     * A set already holding 2 or more observers counts as full.
     */
    private boolean isObserverSetFull(@NonNull Set<ThumbnailObserver> observers) {
        if (observers.size() >= 2) {
            Logger.logInfoFormatted("ThumbnailSupplierProxy", "observers touch max size");
            return true;
        }
        return false;
    }

    @Override
    public void addObserver(ThumbnailObserver observer, String noteId) {
        if (observer == null) {
            Logger.logWarnWithTag("ThumbnailSupplierProxy", "registerThumbnailObserver observer is null");
            return;
        }
        if (StringUtils.isEmpty(noteId)) {
            // Example: with A and B present, adding C clears both and leaves only C; re-adding A
            // while A and B are present also clears, leaving only A.
            if (isObserverSetFull(globalObservers)) {
                Logger.logInfoFormatted("ThumbnailSupplierProxy", "mThumbnailObservers touch max size");
                globalObservers.clear();
            }
            globalObservers.add(observer);
            Logger.logDebugFormatted("ThumbnailSupplierProxy", "mThumbnailObservers {0}", globalObservers.size());
        } else {
            // Per-note sets are created on first add and follow the same cap-and-clear rule as the
            // global set.
            Set<ThumbnailObserver> fileObservers = noteObservers.get(noteId);
            if (fileObservers != null) {
                if (isObserverSetFull(fileObservers)) {
                    fileObservers.clear();
                }
                fileObservers.add(observer);
            } else {
                Set<ThumbnailObserver> newObservers = new HashSet<>();
                newObservers.add(observer);
                noteObservers.put(noteId, newObservers);
            }
        }
    }

    @Override
    public void removeObserver(ThumbnailObserver observer) {
        if (observer == null) {
            Logger.logWarnWithTag("ThumbnailSupplierProxy", "unregisterThumbnailObserver observer is null");
            return;
        }
        // Removes the observer from the global set and from every note set, and drops any note
        // whose set ends up empty or null.
        globalObservers.remove(observer);
        Logger.logDebugFormatted("ThumbnailSupplierProxy", "mThumbnailObservers {0}", globalObservers.size());
        Iterator<Map.Entry<String, Set<ThumbnailObserver>>> iterator = noteObservers.entrySet().iterator();
        while (iterator.hasNext()) {
            Set<ThumbnailObserver> observers = iterator.next().getValue();
            if (observers != null) {
                observers.remove(observer);
            }
            if (CollectionUtils.isEmpty(observers)) {
                iterator.remove();
            }
        }
    }

    @Override
    public void registerSupplier(String noteId, ThumbnailSupplier supplier) {
        // An empty note id or null supplier is rejected with a warning, and nothing is stored.
        if (StringUtils.isEmpty(noteId) || supplier == null) {
            Logger.logWarnWithTag("ThumbnailSupplierProxy", "registerNoteSupplier param invalid");
            return;
        }
        noteSuppliers.put(noteId, supplier);
        // The forwarder is subscribed under the same note id; EditorNoteThumbnailSupplier accepts
        // it only when that id equals its own note id.
        supplier.addObserver(observer, noteId);
    }

    @Override
    public void unregisterSupplier(ThumbnailSupplier supplier) {
        if (supplier == null) {
            Logger.logWarnWithTag("ThumbnailSupplierProxy", "supplier is null");
            return;
        }
        supplier.removeObserver(observer);
        // Removes every note id mapped to this exact instance, compared by reference.
        noteSuppliers.entrySet().removeIf(tp -> tp.getValue() == supplier);
    }

    @Override
    public Bitmap getThumbnail(String fileId, String pageId, int pageNumber) {
        // A fileId with no registered supplier goes to the default supplier, which loads by page
        // id alone.
        ThumbnailSupplier supplier = noteSuppliers.getOrDefault(fileId, defaultSupplier);
        return supplier.getThumbnail(fileId, pageId, pageNumber);
    }

    private class MyThumbnailObserver implements ThumbnailObserver {

        private static void notifyObserver(String noteId, String pageId, int pageNumber, String filePath, ThumbnailObserver observer) {
            observer.onThumbnailChanged(noteId, pageId, pageNumber, filePath);
        }

        @Override
        public void onThumbnailChanged(String noteId, String pageId, int pageNumber, String filePath) {
            // Forwards only to the global observers, passing the note id, page id, number and path
            // through unchanged.
            globalObservers.forEach(observer -> notifyObserver(noteId, pageId, pageNumber, filePath, observer));
        }
    }

    /**
     * Both cache methods act on the default supplier's static cache, which is shared by every
     * DefaultThumbnailSupplier, including EditorNoteThumbnailSupplier instances.
     */
    public void clearNoteCache(String noteId) {
        defaultSupplier.clearNoteCache(noteId);
    }

    public Bitmap getCachedThumbnail(String noteId, String pageId) {
        return defaultSupplier.getCachedThumbnail(noteId, pageId);
    }
}
