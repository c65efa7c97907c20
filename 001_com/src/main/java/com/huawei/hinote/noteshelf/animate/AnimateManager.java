/*
 * Tracks edit screens that open with a custom book transition and checks later that the
 * transition's animator really started. registerEditActivity keeps a weak reference to the screen,
 * keyed by its hashCode. When the custom transition applies, it also posts a
 * MonitorEditTransitionTask that reads the shared animator-flag map after a delay.
 * setCreateAnimator records a failure as FALSE and a success by dropping the entry, so a missing
 * key means the animator started. removeActivity, and onPause when no transition is running, drop
 * both map entries so later checks find no stale state.
 */
package com.huawei.hinote.noteshelf.animate;

import android.app.Activity;

import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.application.IActivityResumeCallback;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.noteshelf.animate.book.transitionanimation.BookAnimationManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnimateManager implements IActivityResumeCallback {

    private static final String TAG = "AnimateManager";

    /**
     * Keyed by EditActivity.hashCode(). The references are weak so a registered screen can still
     * be garbage-collected while a delayed check is pending.
     */
    private final Map<Integer, WeakReference<EditActivity>> activityRefs = new ConcurrentHashMap<>();

    /**
     * Only ever holds FALSE values. Readers use getOrDefault with TRUE, so a missing key counts as
     * the animator having been created. The same map instance is handed to each
     * MonitorEditTransitionTask.
     */
    private final Map<Integer, Boolean> createAnimatorFlags = new ConcurrentHashMap<>();

    public static AnimateManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * onResume
     *
     * @param activity activity
     */
    @Override
    public void onResume(Activity activity) {
        // Only logs. The registration with ActivityStacker in the constructor is what makes this
        // callback fire.
        Logger.logInfoFormatted(TAG, "setCurrentActivity:{0}", activity);
    }

    /**
     * remove activity
     *
     * @param activityHash activityHash
     */
    public void removeActivity(Integer activityHash) {
        Logger.logInfoFormatted(TAG, "clear edit reference, remove this activity reference");
        WeakReference<EditActivity> editActivityRef = activityRefs.get(activityHash);
        if (editActivityRef != null) {
            // Clearing the reference stops the still-held weak reference from reaching the screen.
            // Removing the entry on its own would leave it live.
            editActivityRef.clear();
        }
        activityRefs.remove(activityHash);
        createAnimatorFlags.remove(activityHash);
    }

    /**
     * 注册EditActivity
     * 启动一个定时任务去监听EditActivity是否拉起失败,如果拉起失败则需要重新拉起一个无动画的EditActivity
     *
     * @param editActivity editActivity
     * @param noteId       noteId
     */
    public void registerEditActivity(EditActivity editActivity, String noteId) {
        // Without both values nothing is tracked and no check is scheduled.
        if (editActivity == null || StringUtils.isEmpty(noteId)) {
            return;
        }
        WeakReference<EditActivity> editActivityRef = new WeakReference<>(editActivity);
        activityRefs.put(editActivity.hashCode(), editActivityRef);
        Logger.logInfoFormatted(TAG, "registerEditActivity:{0}, mHasCreateAnimator:{1}", editActivity,
            createAnimatorFlags.getOrDefault(editActivity.hashCode(), Boolean.TRUE));

        // 使用自定义转场动画时，延时检查动画是否正常启动
        if (BookAnimationManager.getInstance().canUseCustomTransition(editActivity, noteId)) {
            // 4 * 1000L = 4000 ms before the monitor inspects the animator flag.
            long delayTime = 4 * 1000L;
            ThreadUtils.postDelayed(new MonitorEditTransitionTask(editActivityRef, createAnimatorFlags, noteId), delayTime);
        }
    }

    /**
     * 移除activity相关内容，如果当前EditActivity出现异常退入后台，则马上关闭
     *
     * @param editActivity activity
     */
    public void onPause(EditActivity editActivity) {
        if (editActivity == null) {
            Logger.logWarnWithTag(TAG, "activity is destroy");
            return;
        }
        // 如果转场动画执行中、有动画版本退入后台，则进行finish
        if (editActivity.isActivityTransitionRunning()) {
            // A screen sent to the background mid-transition is finished rather than untracked. If
            // a monitor task is pending, it will see isFinishing() and remove the entries then.
            Logger.logInfoFormatted(TAG, "onPause transition running, finish this activity");

            // 结束当前EditActivity
            editActivity.finish();
        } else {
            removeActivity(editActivity.hashCode());
        }
    }

    /**
     * setCreateAnimator
     *
     * @param activityHash activity hashCode
     * @param b            whether the animator has been created
     */
    public void setCreateAnimator(int activityHash, boolean b) {
        Logger.logInfoFormatted(TAG, "hashCode {0}, setCreateAnimator:{1}", activityHash, b);
        // Passing true removes the entry instead of storing TRUE. Through getOrDefault this reads
        // the same and keeps the map small.
        if (b) {
            createAnimatorFlags.remove(activityHash);
        } else {
            createAnimatorFlags.put(activityHash, Boolean.FALSE);
        }
    }

    private AnimateManager() {
        // Registration happens once, when SingletonHolder is first loaded by getInstance().
        ActivityStacker.getInstance().registerActivityResumeEvent(this);
    }

    private static class SingletonHolder {
        private static final AnimateManager INSTANCE = new AnimateManager();

        private SingletonHolder() {
        }

        static AnimateManager get() {
            return INSTANCE;
        }
    }
}
