/*
 * Saves registered pages and the note info on a Handler, which runs either on its own background
 * HandlerThread or on the main looper, chosen once in the constructor. start() arms a single
 * reused periodic runnable every two minutes, and each run calls performSave and then reschedules
 * while running is true. saveImmediately either saves on the calling thread or posts a run with no
 * delay. Page saves run only for pages that report changes and only when storage is not low.
 * release() quits the background thread and nulls the handler, after which every posting method
 * does nothing.
 */
package com.huawei.hinote.edit.save;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.thread.CommonHandlerThreadManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.edit.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ContentSaver，负责内容保存工作
 *
 */
public class ContentSaver {
    private static final String TAG = "ContentSaver";

    /**
     * 2 * 60 * 1000 = 120000 ms between automatic saves.
     */
    private static final long TWO_MINUTES = 2 * 60 * 1000;
    private static final long INTERVAL = TWO_MINUTES;

    private final NoteInfoSaver noteInfoSaver;
    /**
     * CopyOnWriteArrayList lets the save thread stream over a snapshot while pages are added or
     * removed from another thread, without a ConcurrentModificationException.
     */
    private final List<IPageSaver> pageSavers;

    /**
     * One instance is posted every time, so handler.removeCallbacks(periodicSaver) cancels any
     * pending auto-save; its flag is shared, so the latest postAutoSave decides whether the next
     * run flushes strokes.
     */
    private final PeriodicRunnable periodicSaver;
    /**
     * Null after release; postSave, postAutoSave and cancelAutoSave check it, so calls after
     * release have no effect.
     */
    private Handler handler;
    /**
     * compareAndSet on this flag makes repeated start, stop or release calls no-ops, and
     * rescheduleAutoSave ends the periodic chain once it is false.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Non-null only when constructed with runOnBackground and not yet released; release quits it.
     */
    private HandlerThread saveThread;

    /**
     * Keeps the low-storage toast to one showing per run; only stop() clears it.
     */
    private boolean storageWarningShown;

    /**
     * The background thread is started here, so it exists before start() is called.
     */
    public ContentSaver(@NonNull NoteInfoSaver noteInfoSaver, boolean runOnBackground) {
        this.noteInfoSaver = noteInfoSaver;
        this.pageSavers = new CopyOnWriteArrayList<>();
        this.handler = createHandler(runOnBackground);
        this.periodicSaver = new PeriodicRunnable();
    }

    /**
     * Called at the end of each periodic run: it removes any pending copy and posts the next one
     * after the full interval, without stroke flushing.
     */
    private void rescheduleAutoSave() {
        if (running.get()) {
            cancelAutoSave();
            postAutoSave(INTERVAL, false);
        }
    }

    /**
     * Remove page from manager, try to save immediately if changed, it will no longer be saved
     *
     */
    public void unregisterPageSaver(IPageSaver pageSaver) {
        if (pageSaver == null) {
            return;
        }
        // Saves pending changes before removal; once removed the page is never saved again. The
        // save is posted, so it runs after this method returns. A page whose save is skipped for
        // low storage stays registered, so a later round saves it.
        if (pageSavers.contains(pageSaver) && saveIfContentChanged(pageSaver)) {
            pageSavers.remove(pageSaver);
        }
    }

    /**
     * Add page to manager, the content saver will save it when changed
     *
     */
    public void registerPageSaver(IPageSaver pageSaver) {
        if (pageSaver == null) {
            return;
        }
        // Duplicate registrations are ignored, so each page is saved at most once per round.
        if (!pageSavers.contains(pageSaver)) {
            pageSavers.add(pageSaver);
        }
    }

    /**
     * releases resource
     */
    public void release() {
        Logger.logInfoFormatted(TAG, "release");
        // Stops auto-save like stop(), but leaves storageWarningShown as it is.
        if (running.compareAndSet(true, false)) {
            cancelAutoSave();
            Logger.logWarnWithTag(TAG, "release stop it first");
        }
        // With the main looper, or after an earlier release, nothing is quit and the handler stays
        // as it is.
        if (saveThread == null || handler == null || handler.getLooper() == Looper.getMainLooper()) {
            return;
        }
        // Drops queued auto-saves before quitting; quitSafely still lets messages that are already
        // due finish.
        handler.removeCallbacks(periodicSaver);
        saveThread.quitSafely();
        handler = null;
        saveThread = null;
    }

    /**
     * Perform save immediately
     *
     * @param shouldFlush whether to save synchronously
     */
    public void saveImmediately(boolean shouldFlush) {
        Logger.logInfoFormatted(TAG, "saveImmediately, isBlock={0}", shouldFlush);
        // The blocking branch runs performSave on the calling thread and waits for it, then
        // restarts the timer with a full interval.
        if (shouldFlush) {
            cancelAutoSave();
            performSave(true);
            postAutoSave(INTERVAL, false);
        } else {
            cancelAutoSave();
            // prepareSave runs on the calling thread for changed pages before the zero-delay run,
            // which also flushes editing strokes, is posted.
            pageSavers.stream().filter(IPageSaver::hasChanges).forEach(IPageSaver::prepareSave);
            postAutoSave(0, true);
        }
    }

    public void start() {
        if (running.compareAndSet(false, true)) {
            Logger.logInfoFormatted(TAG, "start");
            postAutoSave(INTERVAL, false);
        }
    }

    public void stop() {
        if (running.compareAndSet(true, false)) {
            Logger.logInfoFormatted(TAG, "stop");
            cancelAutoSave();
            storageWarningShown = false;
        }
    }

    /**
     * Returns false only when a save was skipped for low storage; it returns true when nothing
     * changed or the save was posted.
     */
    private boolean saveIfContentChanged(IPageSaver pageSaver) {
        if (pageSaver.hasChanges()) {
            Logger.logInfoFormatted(TAG, "content changed, immediately save");
            return runIfStorageAvailable(() -> postSave(pageSaver));
        }
        return true;
    }

    private boolean runIfStorageAvailable(Runnable call) {
        if (FileUtils.isStorageLowDefault()) {
            Logger.logInfoFormatted(TAG, "storage is full, skip");
            warnStorageFull();
            return false;
        }
        call.run();
        return true;
    }

    /**
     * The uncaught exception handler is set before start() so it covers the thread from its first
     * message.
     */
    private Handler createHandler(boolean runOnBackground) {
        if (runOnBackground) {
            saveThread = CommonHandlerThreadManager.getInstance().createHandlerThread(TAG);
            saveThread.setUncaughtExceptionHandler(
                    new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler(TAG));
            saveThread.start();
            return new Handler(saveThread.getLooper());
        }
        return new Handler(Looper.getMainLooper());
    }

    private boolean hasUnsavedContent() {
        return pageSavers.stream().anyMatch(IPageSaver::hasChanges);
    }

    private void postSave(IPageSaver pageSaver) {
        if (handler != null) {
            // The page's boolean save result is not checked.
            handler.post(pageSaver::save);
        }
    }

    private void flushEditingStrokes() {
        pageSavers.forEach(IPageSaver::prepareEditing);
    }

    private static void showStorageFullToast() {
        ToastUtils.showShortToastRes(AppGlobalContext.getApplication(),
                R.string.hinote_note_pad_full_storage_cannot_save);
    }

    /**
     * synchronized so that a blocking save from the caller and a posted run on the save thread
     * never overlap. Note info is refreshed whenever a page has changes, even if the page save was
     * skipped for storage, and it is saved on every call.
     */
    private synchronized void performSave(boolean flushSharpShape) {
        Logger.logInfoFormatted(TAG, "performSave start, saveEditingShape={0}", flushSharpShape);
        if (flushSharpShape) {
            ThreadUtils.runOnUiThread(this::flushEditingStrokes);
        }
        if (hasUnsavedContent()) {
            Logger.logInfoFormatted(TAG, "content changed, saveNotePages");
            runIfStorageAvailable(this::saveChangedPages);
            refreshNoteInfo();
        }
        saveNoteInfo();
        Logger.logInfoFormatted(TAG, "performSave finish");
    }

    private void postAutoSave(long delay, boolean flushSharpShape) {
        if (handler != null) {
            // The flag is set before posting, so a later call overwrites it for any run still
            // pending.
            periodicSaver.setSaveEditingShape(flushSharpShape);
            handler.postDelayed(periodicSaver, delay);
        }
    }

    private void cancelAutoSave() {
        if (handler != null) {
            handler.removeCallbacks(periodicSaver);
        }
    }

    private void saveNoteInfo() {
        noteInfoSaver.saveNoteInfo();
    }

    private void refreshNoteInfo() {
        noteInfoSaver.updateNoteInfo();
    }

    private void saveChangedPages() {
        pageSavers.stream().filter(IPageSaver::hasChanges).forEach(IPageSaver::save);
    }

    private void warnStorageFull() {
        if (storageWarningShown) {
            return;
        }
        ThreadUtils.runOnUiThread(ContentSaver::showStorageFullToast);
        storageWarningShown = true;
    }

    // 定时保存注册的页面，以及定时刷新笔记信息
    private class PeriodicRunnable implements Runnable {
        /**
         * Every postAutoSave sets this before posting, so the default only matters if run() were
         * called directly.
         */
        private boolean saveEditingShape = true;

        public void setSaveEditingShape(boolean saveEditingShape) {
            this.saveEditingShape = saveEditingShape;
        }


        @Override
        public void run() {
            performSave(saveEditingShape);
            rescheduleAutoSave();
        }
    }
}
