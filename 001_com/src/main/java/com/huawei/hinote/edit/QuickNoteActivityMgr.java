/*
 * Process-wide singleton that remembers the most recently set quick-note activity through a weak
 * reference, reports whether that activity is still alive, and can finish it. Each call to
 * setNewQuickNote replaces any earlier reference.
 */
package com.huawei.hinote.edit;

import android.app.Activity;

import com.huawei.hinote.common.utils.Logger;

import java.lang.ref.WeakReference;

public class QuickNoteActivityMgr {
    private static final String TAG = "QuickNoteActivityMgr";
    /**
     * Weak so that a finished activity can still be garbage collected. It stays null until the
     * first non-null setNewQuickNote call.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * guarantees it is built only once.
     */
    private static class SingletonHolder {
        private static final QuickNoteActivityMgr INSTANCE = new QuickNoteActivityMgr();

        static QuickNoteActivityMgr getInstance() {
            return INSTANCE;
        }
    }

    public static QuickNoteActivityMgr getInstance() {
        return SingletonHolder.getInstance();
    }

    private QuickNoteActivityMgr() {
    }

    /**
     * Returns false when nothing was set, when the activity was collected, or when it is destroyed
     * or finishing.
     */
    public boolean hasOpenedQuickNote() {
        if (activityRef == null) {
            return false;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }
        return !activity.isDestroyed() && !activity.isFinishing();
    }

    public void setNewQuickNote(Activity activity) {
        if (activity == null) {
            return;
        }
        Logger.logInfoFormatted(TAG, "setNewQuickNote {0}", activity.hashCode());
        activityRef = new WeakReference<>(activity);
    }

    public void finishOpenedQuickNote() {
        Logger.logInfoFormatted(TAG, "finishOpenedQuickNote");
        if (activityRef == null) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            Logger.logDebugFormatted(TAG, "finishOpenedQuickNote {0}", activity.hashCode());
            activity.finish();
        }
    }
}
