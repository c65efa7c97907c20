/*
 * Runs a periodic maintenance pass over stored note data. detectAndCleanWithLatency hands
 * startDetection to ThreadUtils.runDelayedOnMainThread after a non-negative delay. startDetection
 * stops if the feature check fails and otherwise submits the pass to CommonThreadPoolManager. The
 * pass runs only when more than seven days have passed since the time kept in
 * DirtyDataProcessRecordSp. A due pass deletes outdated delete records, runs each detect strategy
 * and, except for dangling files, gives the detected list to the matching clean strategy, logging
 * sizes and timings; the stored time is updated only after every step returns.
 */
package com.huawei.hinote.dfx;

import com.huawei.hinote.asr.utils.ThreadUtils;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.sp.dfx.DirtyDataProcessRecordSp;
import com.huawei.hinote.dfx.cleaner.DirtyDataCleaner;
import com.huawei.hinote.dfx.detector.DirtyDataDetector;
import com.huawei.hinote.dfx.recorders.DataDeleteRecorder;
import com.huawei.hinote.dfx.strategy.impl.DanglingFilesDetectStrategy;
import com.huawei.hinote.dfx.strategy.impl.PageCleanStrategy;
import com.huawei.hinote.dfx.strategy.impl.PageDetectStrategy;
import com.huawei.hinote.dfx.strategy.impl.PageElementCleanStrategy;
import com.huawei.hinote.dfx.strategy.impl.PageElementDetectStrategy;
import com.huawei.hinote.dfx.strategy.impl.RecordTagCleanStrategy;
import com.huawei.hinote.dfx.strategy.impl.RecordTagDetectStrategy;
import com.huawei.hinote.dfx.strategy.impl.RelationCleanStrategy;
import com.huawei.hinote.dfx.strategy.impl.RelationDetectStrategy;

import java.util.List;

/**
 * Detects and cleans dirty data, at most once per detection interval.
 */

public class DirtyDataProcessManager {
    private static final String TAG = "HiNoteDirtyClean::DirtyDataProcessManager";

    // 7 days
    private static final long DETECT_INTERVAL_MILLIS = 604800000L;

    /**
     * When the feature check fails nothing is submitted and the stored time is untouched, so a
     * later call checks the interval again.
     */
    private void startDetection() {
        if (!AppCommonUtils.isFeatureSupported()) {
            Logger.logWarnWithTag(TAG, "is not support system");
            return;
        }

        CommonThreadPoolManager.INSTANCE.submit(this::runDetectAndCleanIfDue);
    }

    /**
     * Only detects dangling files and logs the result.
     */
    private void detectAndCleanDanglingFiles() {
        DirtyDataDetector detector = new DirtyDataDetector<>(new DanglingFilesDetectStrategy());
        long start = System.currentTimeMillis();
        List detectList = detector.detect();
        // Durations are logged in seconds as a double, for example 1500 ms elapsed logs 1.5.
        Logger.logInfoFormatted(TAG,
                "detectAndCleanDanglingFiles: dirty data size {0}, detect time is {1}s",
                detectList.size(), (System.currentTimeMillis() - start) / 1000D);
    }

    /**
     * The detected list goes unchanged to PageElementCleanStrategy, and start is reset so detect
     * time and clean time are logged separately.
     */
    private void detectAndCleanPageElement() {
        DirtyDataDetector detector = new DirtyDataDetector<>(new PageElementDetectStrategy());
        long start = System.currentTimeMillis();
        List detectList = detector.detect();
        Logger.logInfoFormatted(TAG,
                "detectAndCleanPageElement: dirty data size {0}, detect time is {1}s",
                detectList.size(), (System.currentTimeMillis() - start) / 1000D);
        List cleanList = detectList;
        start = System.currentTimeMillis();
        new DirtyDataCleaner<>(new PageElementCleanStrategy()).clean(cleanList);
        Logger.logInfoFormatted(TAG,
                "detectAndCleanPageElement: clean time is {0}s", (System.currentTimeMillis() - start) / 1000D);
    }

    /**
     * Same detect-then-clean shape, using the page strategies.
     */
    private void detectAndCleanPages() {
        DirtyDataDetector detector = new DirtyDataDetector<>(new PageDetectStrategy());
        long start = System.currentTimeMillis();
        List detectList = detector.detect();
        Logger.logInfoFormatted(TAG,
                "detectAndCleanPages: dirty data size {0}, detect time is {1}s",
                detectList.size(), (System.currentTimeMillis() - start) / 1000D);
        List cleanList = detectList;
        start = System.currentTimeMillis();
        new DirtyDataCleaner<>(new PageCleanStrategy()).clean(cleanList);
        Logger.logInfoFormatted(TAG,
                "detectAndCleanPages: clean time is {0}s", (System.currentTimeMillis() - start) / 1000D);
    }

    /**
     * Same detect-then-clean shape, using the record tag strategies.
     */
    private void detectAndCleanRecordTag() {
        DirtyDataDetector detector = new DirtyDataDetector<>(new RecordTagDetectStrategy());
        long start = System.currentTimeMillis();
        List detectList = detector.detect();
        Logger.logInfoFormatted(TAG,
                "detectAndCleanRecordTag: dirty data size {0}, detect time is {1}s",
                detectList.size(), (System.currentTimeMillis() - start) / 1000D);
        List cleanList = detectList;
        start = System.currentTimeMillis();
        new DirtyDataCleaner<>(new RecordTagCleanStrategy()).clean(cleanList);
        Logger.logInfoFormatted(TAG,
                "detectAndCleanRecordTag: clean time is {0}s", (System.currentTimeMillis() - start) / 1000D);
    }

    /**
     * Same detect-then-clean shape, using the relation strategies.
     */
    private void detectAndCleanRelation() {
        DirtyDataDetector detector = new DirtyDataDetector<>(new RelationDetectStrategy());
        long start = System.currentTimeMillis();
        List detectList = detector.detect();
        Logger.logInfoFormatted(TAG,
                "detectAndCleanRelation: dirty data size {0}, detect time is {1}s",
                detectList.size(), (System.currentTimeMillis() - start) / 1000D);
        List cleanList = detectList;
        start = System.currentTimeMillis();
        new DirtyDataCleaner<>(new RelationCleanStrategy()).clean(cleanList);
        Logger.logInfoFormatted(TAG,
                "detectAndCleanRelation: clean time is {0}s", (System.currentTimeMillis() - start) / 1000D);
    }


    private void runDetectAndCleanIfDue() {
        // 检查检测间隔
        long lastDetectTime = DirtyDataProcessRecordSp.getLastDetectTime();

        // The comparison is strict: if the last run was at time T, a call at T + 604800000 is
        // skipped and one at T + 604800001 runs.
        if (System.currentTimeMillis() - lastDetectTime > DETECT_INTERVAL_MILLIS) {


            long start = System.currentTimeMillis();
            // Outdated delete records are removed before any detector runs.
            DataDeleteRecorder.getInstance().deleteOutdatedRecords();

            //野文件检测
            detectAndCleanDanglingFiles();
            //孤立的页面清理
            detectAndCleanPages();
            //孤立的记录标签清理
            detectAndCleanRecordTag();
            //孤立的实体关系检测和清理
            detectAndCleanRelation();
            //孤立的页面元素检测和清理
            detectAndCleanPageElement();

            // This line is reached only if every step returns normally, so an exception thrown by
            // a step leaves the old time and the next due call runs the whole pass again.
            DirtyDataProcessRecordSp.updateLastDetectTime(System.currentTimeMillis());

            Logger.logInfoFormatted(TAG, "all detect and clean time is {0}s", (System.currentTimeMillis() - start) / 1000D);

        } else {
            // Skipped calls leave the stored time as it is.
            Logger.logDebugFormatted(TAG, "The detection interval is less than 7 days, it will not be executed");
        }

    }


    /**
     * 拉起线程进行检测
     *
     * @param delayMillis 延时执行，ms
     */
    public void detectAndCleanWithLatency(long delayMillis) {
        // 防止负数
        long calculateDelay = Math.max(delayMillis, 0);

        // Math.max clamps negatives, so a delay of -500 becomes 0 and startDetection is handed
        // over with no delay.
        ThreadUtils.runDelayedOnMainThread(this::startDetection, calculateDelay);
    }
}
