/*
 * Serializes handwriting recognition over the base recognize entry and guards its inputs. Both
 * recognize methods take one static lock shared by every instance. doRecognize checks that the
 * three arrays are non-null and equally long, and it returns an empty string rather than null.
 * When WordThinkSp reports word think unavailable, each call saves the AiModerator stage before
 * recognizing, clears the recognized content inside the lock, and restores the stage afterwards
 * through ThreadUtils.execute.
 */
package com.huawei.hinote.edit.recognize;

import android.content.Context;

import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.sp.toolbar.WordThinkSp;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.moderator.AiModerator;
import com.huawei.stylus.baseengine.recognize.HwRecognizeEntry;

import java.util.UUID;

/**
 * HiNoteRecognize封装类
 */
public class HiNoteRecognizeWrapper extends HwRecognizeEntry {
    private static final String TAG = "HiNoteRecognizeWrapper";


    /**
     * 识别及识别后清理识别内容时加锁
     */
    private static final Object RECOGNIZE_LOCK = new Object();

    public HiNoteRecognizeWrapper(Context context) {
        super(context);
    }

    @Override
    public String doPageRecognize() {
        synchronized (RECOGNIZE_LOCK) {
            return super.doPageRecognize();
        }
    }

    @Override
    public String doRecognize(float[] pointListX, float[] pointListY, int[] pointListActions) {
        if (pointListX == null || pointListY == null || pointListActions == null) {
            Logger.warn(TAG, "doRecognize param null");
            return "";
        }
        if (pointListX.length != pointListY.length || pointListY.length != pointListActions.length) {
            Logger.warn(TAG, "doRecognize param invalid");
            return "";
        }
        // The random tag pairs the start and finish log lines of one call when several threads log
        // at the same time.
        UUID tag = UUID.randomUUID();
        Logger.info(TAG, "doRecognize start, tag={0} at tId={1},tName={2}, pl={3}", tag,
                String.valueOf(android.os.Process.myTid()), Thread.currentThread().getName(), pointListX.length);

        // 是否是单独的识别
        boolean isSingleRecognize = !WordThinkSp.getInstance().isWordThinkAvailable();
        if (isSingleRecognize) {
            AiModerator.getInstance().saveStage();
        }
        long t0 = System.currentTimeMillis();
        String res;
        // Clearing inside the same lock stops another thread from recognizing against content left
        // behind by this call.
        synchronized (RECOGNIZE_LOCK) {
            res = super.doRecognize(pointListX, pointListY, pointListActions);

            // clear recognize content after a single recognize to reset recognize stage
            if (isSingleRecognize) {
                clearContent();
            }
        }
        if (isSingleRecognize) {
            // The stage is restored only after the lock is released, through ThreadUtils.execute,
            // and only for single recognitions, matching the saveStage call above.
            ThreadUtils.execute(HiNoteRecognizeWrapper::resetModerator);
        }
        long cost = System.currentTimeMillis() - t0;
        if (res == null) {
            Logger.info(TAG, "doRecognize finish, tag={0}, c={1}, r=null", tag, cost);
            return "";
        } else {
            Logger.info(TAG, "doRecognize finish, tag={0}, c={1}, rl={2}", tag, cost, res.length());
            return res;
        }
    }

    private static void resetModerator() {
        AiModerator.getInstance().restoreStage();
    }
}
