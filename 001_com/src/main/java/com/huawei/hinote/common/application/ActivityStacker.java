/*
 * Keeps an ordered list of live activities and a count of started ones by registering itself for
 * the application's activity lifecycle callbacks, and forwards create, start, resume, stop and
 * destroy events to listeners registered for each event. Create, start and resume push the
 * activity to the end of the list, which counts as the top, and destroy removes it. Changes and
 * indexed lookups take a shared static lock, while the copy-on-write lists let event loops and
 * isDisplayed iterate without it. init must run with the application before any events are seen,
 * and the single instance is reached through getInstance.
 */
package com.huawei.hinote.common.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.DisplayUtils;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听Activity生命周期，手动维护Activity堆栈
 */
public class ActivityStacker implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "CommonActivityStacker";

    /**
     * Activity stack ordered by last push, with the last element as the top; an entry holds its
     * activity until onActivityDestroyed removes it.
     */
    private final List<Activity> activities = new CopyOnWriteArrayList<>();

    /**
     * Listener lists are copy-on-write, so a listener may register or unregister while an event
     * loop is iterating; register skips a listener that is already in its list.
     */
    private final List<IActivityStartCallback> startCallbacks = new CopyOnWriteArrayList<>();

    private final List<IActivityResumeCallback> resumeCallbacks = new CopyOnWriteArrayList<>();

    private final List<IActivityStopCallback> stopCallbacks = new CopyOnWriteArrayList<>();

    private final List<IActivityCreateCallback> createCallbacks = new CopyOnWriteArrayList<>();

    private final List<IActivityDestroyCallback> destroyCallbacks = new CopyOnWriteArrayList<>();

    /**
     * 前台运行Activity数量
     */
    private int foregroundCount = 0;

    /**
     * 多线程同步锁
     */
    private static final Object LOCK = new Object();

    /**
     * 初始化标识: the application the callbacks are registered on
     */
    private Application initialized;

    private ActivityStacker() {
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance lazily without explicit locking.
     */
    private static class InstanceHolder {
        private static final ActivityStacker INSTANCE = new ActivityStacker();

        static ActivityStacker getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 静态内部类获取实例
     *
     * @return ActivityStacker实例
     */
    public static ActivityStacker getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Produces the class name, "@" and the hex hashCode for log lines, and the text "null" for a
     * null listener, so logging a null registration does not throw.
     */
    private <T> String toIdentityString(T object) {
        if (object == null)
            return "null";
        return object.getClass().getName() + "@" + Integer.toHexString(object.hashCode());
    }

    /**
     * Called from the create, start and resume callbacks, so a resumed activity returns to the
     * top; a null activity is logged and ignored.
     */
    public void pushActivity(Activity activity) {
        if (activity == null) {
            Logger.logError(TAG, "add :: activity is null");
            return;
        }
        synchronized (LOCK) {
            // 如果已经在堆栈里了就不用再添加了
            int index = activities.indexOf(activity);
            if (index != -1) {
                // Example: on [A, B, C], pushing A gives [B, C, A]; pushing C leaves the list
                // unchanged because index 2 is already the last.
                if (index < activities.size() - 1) {
                    // 如果不是在栈顶，则把它移到栈顶
                    activities.remove(activity);
                    activities.add(activity);
                }
            } else {
                activities.add(activity);
            }
        }
    }

    /**
     * Removes by equals under the lock; a null activity is logged and ignored.
     */
    public void removeActivity(Activity activity) {
        if (activity == null) {
            Logger.logError(TAG, "remove :: activity is null");
            return;
        }
        synchronized (LOCK) {
            activities.remove(activity);
        }
    }

    /**
     * 关闭指定类型的Activity
     *
     * @param activityClass 需要关闭的Activity范型
     * @param <T>           范型关闭类型
     */
    public <T> void finishActivity(Class<T> activityClass) {
        // Matches the exact runtime class, so subclasses of activityClass are not finished, unlike
        // finishSameTaskActivities, which uses isInstance; activities already finishing are
        // skipped.
        synchronized (LOCK) {
            for (int i = 0; i < activities.size(); i++) {
                Activity activity = activities.get(i);
                boolean isClassEqual = activity.getClass() == activityClass;
                if (isClassEqual && !activity.isFinishing()) {
                    ActivityUtils.finishActivity(activity);
                    Logger.logInfoFormatted(TAG, "finishActivity: activity={0}",
                        ActivityUtils.describeActivity(activity));
                }
            }
        }
    }

    /**
     * 关闭与当前Activity同一任务栈中指定类型的Activity
     *
     * @param activity      当前Activity
     * @param activityClass 需要关闭的Activity类型
     * @param <T>           范型关闭类型
     */
    public <T extends Activity> void finishSameTaskActivities(Activity activity, Class<T> activityClass) {
        if (activity == null) {
            Logger.logWarnWithTag(TAG,
                "finishActivityInSameTask curActivity is null");
            return;
        }
        // Only activities whose getTaskId equals this one's are considered, and isInstance lets
        // subclasses of activityClass match too.
        int taskId = activity.getTaskId();
        Logger.logDebugFormatted(TAG, "finishActivityInSameTask: taskId={0}", taskId);
        synchronized (LOCK) {
            for (int i = 0; i < activities.size(); i++) {
                Activity tmp = activities.get(i);
                if (tmp.getTaskId() != taskId) {
                    continue;
                }
                boolean isSameClass = activityClass.isInstance(tmp);
                if (isSameClass && !tmp.isFinishing()) {
                    ActivityUtils.finishActivity(tmp);
                    Logger.logInfoFormatted(TAG,
                        "finishActivityInSameTask: activity={0}", ActivityUtils.describeActivity(tmp));
                }
            }
        }
    }

    /**
     * 返回前台运行Activity数量
     *
     * @return 数量
     */
    public int getForegroundCount() {
        // Read without the lock; onActivityStarted and onActivityStopped maintain the value, and
        // init resets it to zero.
        return foregroundCount;
    }

    /**
     * 查找与当前Activity同一任务栈中指定类型的Activity
     *
     * @param activity      当前Activity
     * @param activityClass Activity的Class
     * @return 找到的Activity
     */
    public java.util.Optional<Activity> findActivityInSameTask(Activity activity, Class<?> activityClass) {
        synchronized (LOCK) {
            // Returns empty for an empty stack, a null activity or a null class.
            if (activities.size() <= 0 || activity == null || activityClass == null) {
                return java.util.Optional.empty();
            }
            int taskId = activity.getTaskId();
            // Scans from the bottom of the stack, so the first match in the task is the earliest
            // pushed one, not the top-most.
            for (Activity tmp : activities) {
                if (taskId != tmp.getTaskId()) {
                    continue;
                }
                if (activityClass.isInstance(tmp)) {
                    return java.util.Optional.ofNullable(tmp);
                }
            }
        }
        return java.util.Optional.empty();
    }

    /**
     * 获取堆栈栈顶Activity
     *
     * @return 栈顶Activity
     */
    @Nullable
    public Activity getTopActivity() {
        synchronized (LOCK) {
            // On an empty list size minus one is -1, which yields null.
            int index = activities.size() - 1;
            if (index < 0) {
                return null;
            }
            return activities.get(index);
        }
    }

    /**
     * 当前Activity是否显示
     *
     * @param curActivity 当前Activity
     * @return true 显示，false 不显示
     */
    public boolean isDisplayed(Activity curActivity) {
        // Returns true when the given activity or any tracked activity is in multi-window mode
        // according to DisplayUtils; the tracked list is iterated without the lock, over its
        // copy-on-write snapshot.
        if (curActivity != null) {
            if (DisplayUtils.isInMultiWindow(curActivity)) {
                return true;
            }
        }
        for (Activity mActivity : activities) {
            if (DisplayUtils.isInMultiWindow(mActivity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化堆栈管理器
     *
     * @param application 项目工程Application对象
     */
    public void init(@NonNull Application application) {
        if (application == null) {
            Logger.logError(TAG, "parameter is null.");
            return;
        }
        // Identity comparison makes a repeated call with the same application a no-op, so
        // callbacks are not registered twice; a different application registers this instance
        // again and restarts the count at zero.
        if (initialized == application) {
            Logger.logWarnWithTag(TAG, "ActivityStacker has init");
            return;
        }
        application.registerActivityLifecycleCallbacks(this);
        // a new application counts its own started activities
        foregroundCount = 0;
        initialized = application;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        Logger.logDebugFormatted(TAG, "onActivityCreated: {0}",
            ActivityUtils.describeActivity(activity));
        // The push happens before the listeners run, so getTopActivity inside a create listener
        // already returns this activity.
        pushActivity(activity);
        for (IActivityCreateCallback callback : createCallbacks) {
            if (callback != null) {
                callback.onCreate(activity);
            }
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Logger.logDebugFormatted(TAG, "onActivityDestroyed: {0}",
            ActivityUtils.describeActivity(activity));
        // Removal happens before the listeners run, so the lookup methods no longer find this
        // activity from within a destroy listener.
        removeActivity(activity);
        for (IActivityDestroyCallback callback : destroyCallbacks) {
            if (callback != null) {
                callback.onDestroy(activity);
            }
        }
    }

    /**
     * Only logs; pausing changes neither the stack nor the count.
     */
    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Logger.logDebugFormatted(TAG, "onActivityPaused: {0}",
            ActivityUtils.describeActivity(activity));
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Logger.logDebugFormatted(TAG, "onActivityResumed: {0}",
            ActivityUtils.describeActivity(activity));
        pushActivity(activity);
        for (IActivityResumeCallback callback : resumeCallbacks) {
            if (callback != null) {
                callback.onResume(activity);
            }
        }
    }

    /**
     * Only logs; saving state changes neither the stack nor the count.
     */
    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        Logger.logDebugFormatted(TAG, "onActivitySaveInstanceState: {0}",
            ActivityUtils.describeActivity(activity));
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        Logger.logDebugFormatted(TAG, "onActivityStarted: {0}",
            ActivityUtils.describeActivity(activity));
        // Each start adds one and each stop subtracts one, so the count is the number of started
        // but not yet stopped activities; it is raised before the listeners run, so they see the
        // new value.
        ++foregroundCount;
        pushActivity(activity);
        for (IActivityStartCallback callback : startCallbacks) {
            if (callback != null) {
                callback.onStart(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        Logger.logDebugFormatted(TAG, "onActivityStopped: {0}",
            ActivityUtils.describeActivity(activity));
        // Lowered before the listeners run, so a stop listener sees 0 when the last started
        // activity stops; the activity itself stays in the stack until it is destroyed.
        --foregroundCount;
        if (foregroundCount == 0) {
            Logger.logInfoFormatted(TAG, "report foreground activity count is 0");
        }
        for (IActivityStopCallback callback : stopCallbacks) {
            if (callback != null) {
                callback.onStop(activity);
            }
        }
    }

    /**
     * 注册Activity的onCreate生命周期回调接口
     *
     * @param callback 回调接口实现
     */
    public void registerActivityCreateEvent(IActivityCreateCallback callback) {
        Logger.logInfoFormatted(TAG, "registerOnCreate: {0}", toIdentityString(callback));
        // The contains check keeps each listener once; a null callback can still be added, and the
        // event loops skip it through their null check.
        if (!createCallbacks.contains(callback)) {
            createCallbacks.add(callback);
        }
    }

    /**
     * 注册Activity的onDestroy生命周期回调接口
     *
     * @param callback 回调接口实现
     */
    public void registerActivityDestroyEvent(IActivityDestroyCallback callback) {
        Logger.logInfoFormatted(TAG, "registerOnDestroy: {0}", toIdentityString(
            callback));
        if (!destroyCallbacks.contains(callback)) {
            destroyCallbacks.add(callback);
        }
    }

    /**
     * 注册Activity的onResume生命周期回调接口
     *
     * @param callback 回调接口实现
     */
    public void registerActivityResumeEvent(IActivityResumeCallback callback) {
        Logger.logInfoFormatted(TAG, "registerOnStart: {0}", toIdentityString(callback));
        if (!resumeCallbacks.contains(callback)) {
            resumeCallbacks.add(callback);
        }
    }

    /**
     * 注册Activity的onStart生命周期回调接口
     *
     * @param callback 回调接口实现
     */
    public void registerActivityStartEvent(IActivityStartCallback callback) {
        Logger.logInfoFormatted(TAG, "registerOnStart: {0}", toIdentityString(callback));
        if (!startCallbacks.contains(callback)) {
            startCallbacks.add(callback);
        }
    }

    /**
     * 注册Activity的onStop生命周期回调接口
     *
     * @param callback 回调接口实现
     */
    public void registerActivityStopEvent(IActivityStopCallback callback) {
        Logger.logInfoFormatted(TAG, "registerOnStop: {0}", toIdentityString(callback));
        if (!stopCallbacks.contains(callback)) {
            stopCallbacks.add(callback);
        }
    }

    /**
     * 解除注册Activity的onCreate生命周期回调接口
     *
     * @param callback 回调接口实现
     */
    public void unregisterActivityCreateEvent(IActivityCreateCallback callback) {
        Logger.logInfoFormatted(TAG, "unregisterOnCreate: {0}", toIdentityString(
            callback));
        // Removes only when present, so unregistering an unknown listener does nothing beyond the
        // log line.
        if (createCallbacks.contains(callback)) {
            createCallbacks.remove(callback);
        }
    }

    /**
     * 解除注册Activity的onDestroy生命周期回调接口
     *
     * @param callback 回调接口实现
     */
    public void unregisterActivityDestroyEvent(IActivityDestroyCallback callback) {
        Logger.logInfoFormatted(TAG, "unregisterOnDestroy: {0}", toIdentityString(
            callback));
        if (destroyCallbacks.contains(callback)) {
            destroyCallbacks.remove(callback);
        }
    }

    /**
     * 解除注册Activity的onResume生命周期回调接口
     *
     * @param callback 回调接口实现
     */
    public void unregisterActivityResumeEvent(IActivityResumeCallback callback) {
        Logger.logInfoFormatted(TAG, "unregisterOnStart: {0}", toIdentityString(
            callback));
        if (resumeCallbacks.contains(callback)) {
            resumeCallbacks.remove(callback);
        }
    }

    /**
     * 解除注册Activity的onStart生命周期回调接口
     *
     * @param callback 回调接口实现
     */
    public void unregisterActivityStartEvent(IActivityStartCallback callback) {
        Logger.logInfoFormatted(TAG, "unregisterOnStart: {0}", toIdentityString(
            callback));
        if (startCallbacks.contains(callback)) {
            startCallbacks.remove(callback);
        }
    }

    /**
     * 解除注册Activity的onStop生命周期回调接口
     *
     * @param callback 回调接口实现
     */
    public void unregisterActivityStopEvent(IActivityStopCallback callback) {
        Logger.logInfoFormatted(TAG, "unregisterOnStop: {0}", toIdentityString(
            callback));
        if (stopCallbacks.contains(callback)) {
            stopCallbacks.remove(callback);
        }
    }
}
