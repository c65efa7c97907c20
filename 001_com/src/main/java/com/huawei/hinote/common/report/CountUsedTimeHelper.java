/*
 * Measures foreground use in 10-second ticks kept in SharedPreferences and reports it as whole
 * minutes when the app is no longer in the foreground. start() hands the work to an executor,
 * where UsedTimeReport opens the preferences, reports any count left by an earlier session and
 * seeds the count with 1. It then schedules a Timer that adds to the count while ProcessUtils
 * reports the app as foreground, and otherwise cancels itself, reports and clears the count. The
 * mRunning flag, guarded by lock, keeps a second timer from starting.
 */
package com.huawei.hinote.common.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hinote.common.process.ProcessUtils;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts the time the app stays in the foreground and reports it when the app leaves the foreground
 */
public class CountUsedTimeHelper {
    public static CountUsedTimeHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * There is one instance for the life of the process, because the helper is a singleton; it
     * holds the timer, the preferences and the running flag.
     */
    private UsedTimeReport usedTimeReport = new UsedTimeReport();

    private CountUsedTimeHelper() {

    }

    private void startCountingTime() {
        usedTimeReport.startTiming();
    }

    public void start() {
        // The work runs on CommonThreadPoolManager.EXECUTOR rather than on the calling thread, so
        // opening SharedPreferences and reporting happen there.
        CommonThreadPoolManager.EXECUTOR.execute(this::startCountingTime);
    }

    private static class UsedTimeReport {
        private static final int SEC_TIME_FACTOR = 60;
        private static final String SHARED_PREFERENCE_NAME = "hinote_count_used_time_share_prefs";
        private static final String SHARED_PREFERENCE_KEY_TIME = "count_used_time";
        private static final long TIEM_DELAY = 0;
        private static final long TIEM_INTERVAL = 10 * 1000;
        private SharedPreferences mSharePrefs;
        private Timer timer;
        private final Object lock = new Object();
        /**
         * Checked and set under lock, so two concurrent start() calls cannot both pass the check
         * and create two timers.
         */
        private volatile boolean mRunning = false;

        UsedTimeReport() {

        }

        private void addUsedTime() {
            Logger.logDebugFormatted("CountUsedTimeHelper-", "countTime");
            // The count is in seconds: each tick adds 10, which matches the TIEM_INTERVAL of
            // 10,000 ms. For example, the seeded 1 becomes 11 after the first tick.
            long usedTime = mSharePrefs.getLong(SHARED_PREFERENCE_KEY_TIME, 1);
            writeUsedTime(usedTime + 10);
        }

        private boolean isAppForeground() {
            return !ProcessUtils.isAppInBackground(AppGlobalContext.getApplication());
        }

        private boolean preparePrefs() {
            String prefName = SHARED_PREFERENCE_NAME;
            SharedPreferences prefs = AppGlobalContext.getApplication()
                    .getSharedPreferences(prefName, Context.MODE_PRIVATE);
            mSharePrefs = prefs;
            if (mSharePrefs == null) {
                Logger.logWarnWithTag("CountUsedTimeHelper-", "startTimer mSharePrefs is null");
                return false;
            }

            // The key survives only when an earlier session ended without stopCounting, which
            // clears it. That leftover time is reported before it is overwritten.
            if (mSharePrefs.contains("count_used_time")) {
                reportUsedTime();
            }

            long initValue = 1;
            writeUsedTime(initValue);
            return true;
        }

        private void clearUsedTime() {
            SharedPreferences.Editor editor = mSharePrefs.edit();
            editor.remove(SHARED_PREFERENCE_KEY_TIME);
            editor.apply();
        }

        private void reportUsedTime() {
            Logger.logDebugFormatted("CountUsedTimeHelper-", "reportUseTime");
            int defaultValue = 1;
            long savedTime = mSharePrefs.getLong(SHARED_PREFERENCE_KEY_TIME, defaultValue);
            // Integer division rounds down and 1 is added, so any count gives at least one minute;
            // for example, 131 seconds gives 131/60 + 1 = 3.
            long usedMinutes = savedTime / SEC_TIME_FACTOR + defaultValue;
            HiNoteReportManager.getInstance().report(102, "{\"dur\":%d}", usedMinutes);
            Logger.logDebugFormatted("CountUsedTimeHelper-", "exit hinote. usedMinutes: {0}", usedMinutes);
            clearUsedTime();
        }

        private void stopCounting() {
            Logger.logDebugFormatted("CountUsedTimeHelper-", "stopCountTime");
            synchronized (lock) {
                // Cancelling from inside the running task lets that run finish and stops later
                // runs. Clearing mRunning lets a later start() create a fresh Timer.
                timer.cancel();
                mRunning = false;
                reportUsedTime();
            }
        }

        private void writeUsedTime(long time) {
            SharedPreferences.Editor editor = mSharePrefs.edit();
            editor.putLong(SHARED_PREFERENCE_KEY_TIME, time);
            editor.apply();
        }

        void startTiming() {
            Logger.logDebugFormatted("CountUsedTimeHelper-", "startTimer");

            synchronized (lock) {
                if (mRunning) {
                    return;
                }
                mRunning = true;
            }
            Logger.logDebugFormatted("CountUsedTimeHelper-", "enter hinote");

            boolean processPreparedWork = preparePrefs();
            if (!processPreparedWork) {
                Logger.logDebugFormatted("CountUsedTimeHelper-", "startTimer processPreparedWork fail");
                return;
            }
            timer = new Timer();
            // A delay of 0 makes the first tick run at once, so a session that is already in the
            // background is reported almost immediately.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isAppForeground()) {
                        addUsedTime();
                    } else {
                        stopCounting();
                    }
                }
            }, TIEM_DELAY, TIEM_INTERVAL);
        }
    }

    private static class SingletonHolder {
        private static final CountUsedTimeHelper INSTANCE = new CountUsedTimeHelper();

        static CountUsedTimeHelper getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }
}
