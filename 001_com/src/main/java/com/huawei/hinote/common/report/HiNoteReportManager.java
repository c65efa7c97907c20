/*
 * Sends analytics events through HiViewEx, either bare or with a JSON payload built by
 * String.format. Every public call posts its work, optionally delayed, to one handler thread
 * created in the static initializer, so formatting and reporting never run on the caller's thread.
 * The final event id is a base plus the caller's id: report and reportDelayed use one base, and
 * reportAlt and reportDelayedAlt use the other. A null format selects the bare event path.
 */
package com.huawei.hinote.common.report;

import android.os.Handler;

import com.huawei.android.app.HiEventEx;
import com.huawei.android.app.HiViewEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.hinote.common.thread.CommonHandlerThreadManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;

import java.util.IllegalFormatConversionException;
import java.util.Locale;
import java.util.MissingFormatArgumentException;

/**
 * Data report tool class
 */
public class HiNoteReportManager {
    private static final Handler HANDLER;

    private static class SingletonHolder {
        private static final HiNoteReportManager INSTANCE = new HiNoteReportManager();

        static HiNoteReportManager getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    public static HiNoteReportManager getInstance() {
        return SingletonHolder.getInstance();
    }

    static {
        CommonHandlerThreadManager.CommonHandlerThread thread =
                CommonHandlerThreadManager.getInstance().createThread("report-thread");
        // The thread is started before its looper is taken, and the static Handler built on that
        // looper serves all posts.
        thread.start();
        HANDLER = new Handler(thread.getLooper());
    }

    private static void reportFormattedData(int type, int eventId, String fmt, Object[] args) {
        // The two ids are summed, so their order does not matter; for example, reportAlt(7, ...)
        // gives 907552000 + 7 = 907552007.
        int fullEventId = eventId + type;
        try {
            // Locale.ROOT keeps the numbers in the payload independent of the device's language
            // settings.
            String msg = String.format(Locale.ROOT, fmt, args);
            Logger.logDebugFormatted("HiNoteReportManager--", "fullEventId={0},msg={1}", fullEventId, msg);
            HiViewEx.report(HiViewEx.byJson(fullEventId, msg).putAppInfo(AppGlobalContext.getApplication()));
        } catch (NoExtAPIException | NoClassDefFoundError | IllegalFormatConversionException
                | MissingFormatArgumentException e) {
            Logger.logWarnFormatted("HiNoteReportManager--", "reportDataByString report fail is {0}", fullEventId);
        }
    }

    private static void reportData(int type, int eventId) {
        int fullEventId = eventId + type;
        try {
            Logger.logWarnFormatted("HiNoteReportManager--", "fullEventId={0}", fullEventId);
            HiEventEx event = new HiEventEx(fullEventId).putAppInfo(AppGlobalContext.getApplication());
            HiViewEx.report(event);
        } catch (NoExtAPIException | NoClassDefFoundError e) {
            Logger.logWarnFormatted("HiNoteReportManager--", "reportData report fail is {0}", fullEventId);
        }
    }

    private static final int EVENT_TYPE_HINOTE_FIRST = 992180000;
    private static final int EVENT_TYPE_HINOTE_ALT_FIRST = 907552000;

    private void postFormattedDelayed(int type, int eventId, long delayTime, String fmt, Object... args) {
        HANDLER.postDelayed(() -> reportFormattedData(eventId, type, fmt, args), delayTime);
    }

    private void postDataDelayed(int type, int eventId, long delayTime) {
        HANDLER.postDelayed(() -> reportData(eventId, type), delayTime);
    }

    public void reportEvent(int eventId) {
        // Passes a null format and an empty argument array, so this always takes the bare event
        // path.
        report(eventId, null);
    }

    /**
     * report event without data if fmt is null, otherwise with the data formatted from fmt and args
     */
    public void reportDelayed(int eventId, long delayTime, String fmt, Object... args) {
        if (fmt == null) {
            postDataDelayed(EVENT_TYPE_HINOTE_FIRST, eventId, delayTime);
        }
        // When there is a format but the argument array is null, nothing is posted at all.
        if (fmt != null && args != null) {
            postFormattedDelayed(EVENT_TYPE_HINOTE_FIRST, eventId, delayTime, fmt, args);
        }
    }

    public void report(int eventId, String fmt, Object... args) {
        reportDelayed(eventId, 0, fmt, args);
    }

    /**
     * report event without data if fmt is null, otherwise with the data formatted from fmt and args
     */
    public void reportDelayedAlt(int eventId, long delayTime, String fmt, Object... args) {
        if (fmt == null) {
            postDataDelayed(EVENT_TYPE_HINOTE_ALT_FIRST, eventId, delayTime);
            return;
        }

        if (args != null) {
            postFormattedDelayed(EVENT_TYPE_HINOTE_ALT_FIRST, eventId, delayTime, fmt, args);
        }
    }

    public void reportAlt(int eventId, String fmt, Object... args) {
        reportDelayedAlt(eventId, 0, fmt, args);
    }
}
