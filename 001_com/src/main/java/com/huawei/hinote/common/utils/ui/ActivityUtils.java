package com.huawei.hinote.common.utils.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.QuickClickUtils;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.ThemeUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Optional;
import java.util.OptionalInt;

public class ActivityUtils {
    private static final String TAG = "ActivityUtils";

    /**
     * Weak references let a registered activity be collected without waiting for removeActivity;
     * cleared entries stay in the list until removeActivity or finishAllActivities runs. The list
     * is not synchronized, so it is only safe to touch from one thread, normally the main thread.
     */
    private static List<WeakReference<Activity>> activityRefs = new ArrayList<>();

    private ActivityUtils() {
    }

    /**
     * Returns true only when the reflective call completes without exception; the method's own
     * return value is not checked.
     */
    private static boolean invokeStartActivityOneStep(
            Context context, Intent targetIntent, Method method, int freeFormMode) {
        boolean ret = true;
        try {
            Class<?> clazz = Class.forName("com.huawei.android.app.ActivityManagerEx");
            // FLAG_ACTIVITY_CLEAR_TASK is added to the caller's
            // intent, so the intent stays changed even if the invoke fails.
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The static method is called with the Class object as receiver; for a static Method
            // the receiver argument is ignored. Any failure, including one thrown inside the
            // target, is reported as false rather than thrown.
            method.invoke(clazz, context, targetIntent, freeFormMode);
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException ex) {
            Logger.error(TAG, "startActivityOneStep: invoke exception");
            ret = false;
        }
        return ret;
    }

    /**
     * start activity for result, ignoring quick repeated clicks
     *
     * @param activity activity
     * @param intent   intent of start
     * @param requestCode request code
     */
    public static void startActivityForResultGuarded(Activity activity,
            Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            Logger.errorUntagged("StartActivityForResult failed >> ActivityNotFoundException, intent is null");
            return;
        }

        // The action is read before starting so the catch blocks can log it. It may be null for
        // explicit intents.
        String action = getIntentAction(intent);
        try {
            // Repeated starts that QuickClickUtils treats as too close together are dropped
            // silently; the caller gets no result and no callback.
            if (QuickClickUtils.shouldHandleIntent(intent)) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                Logger.infoUntagged("fragmentStartActivityForResult: DoubleClick ");
            }
        } catch (ActivityNotFoundException ex) {
            Logger.errorUntagged("StartActivityForResult failed >> ActivityNotFoundException, intent: " + action);
        } catch (SecurityException ex) {
            Logger.errorUntagged("StartActivityForResult fail >> SecurityException, intent: " + action);
        } catch (IllegalStateException ex) {
            Logger.errorUntagged("StartActivityForResult fail >> IllegalStateException, intent: " + action);
        }
    }

    /**
     * set view Enable or unEnable
     *
     * @param view view
     * @param isEnable is enable or unEnable
     */
    public static void setViewEnabled(View view, boolean isEnable) {
        if (view == null) {
            Logger.error(TAG, "updateViewEnable view is null");
            return;
        }
        view.setEnabled(isEnable);
    }

    /**
     * add activity to list
     *
     * @param activity activity
     */
    public static void addActivity(Activity activity) {
        // Duplicates are not checked, so adding the same activity twice leaves two entries, and
        // removeActivity clears both.
        activityRefs.add(new WeakReference<>(activity));
    }

    /**
     * disable component activity
     *
     * @param context context
     * @param activityName activityName
     */
    private static void disableComponent(Context context, ComponentName activityName) {
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the running process alive while the component state changes. The
        // change persists across restarts until it is set again.
        pm.setComponentEnabledSetting(activityName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * enable component activity
     *
     * @param context context
     * @param activityName activityName
     */
    private static void enableComponent(Context context, ComponentName activityName) {
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(activityName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Finish a activity
     *
     * @param activity activity
     */
    public static void finishActivity(Activity activity) {
        if (activity == null) {
            Logger.warnUntagged("finishActivity: activity is null.");
            return;
        }

        try {
            activity.finish();
            Logger.info(TAG, "finishActivity {0}", describeActivity(activity));
        } catch (ActivityNotFoundException | SecurityException ex) {
            Logger.errorUntagged("ActivityNotFound | Security error");
        }
    }

    /**
     * finish all activity
     */
    public static void finishAllActivities() {
        // Entries whose activity has been collected are skipped. The list is cleared afterwards
        // even though activities only finish asynchronously.
        Iterator<WeakReference<Activity>> iterator = activityRefs.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> activityRef = iterator.next();
            if (activityRef.get() != null) {
                // The reference is read twice. It could be cleared between the check and the call,
                // so a GC at that moment would cause a NullPointerException.
                activityRef.get().finish();
            }
        }
        activityRefs.clear();
    }


    /**
     * find the activity with context
     *
     * @param context context
     * @return Optional<Activity>
     */
    public static Optional<Activity> findActivity(Context context) {
        // Empty when context is null or no Activity is found in the wrapper chain, for example for
        // an application context.
        return Optional.ofNullable(context)
            .map(ActivityUtils::unwrapActivity);
    }

    /**
     * unwrap with context
     *
     * @param context context
     * @return activity
     */
    private static Activity unwrapActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            // Follows getBaseContext down the wrapper chain until it reaches an Activity or a
            // context that is not a ContextWrapper.
            return unwrapActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * init activity
     *
     * @param context context
     */
    public static void initActivityInfo(Context context) {
        if (context == null) {
            Logger.warn(TAG, "initActivityInfo error,null context.");
            return;
        }

        Logger.info(TAG, "initActivityInfo start");
        ComponentName inkComponent = new ComponentName(context, "com.huawei.hinote.edit.EditActivityInk");
        ComponentName normalComponent = new ComponentName(context, "com.huawei.hinote.edit.EditActivity");

        Intent intent = new Intent();
        intent.setComponent(inkComponent);
        PackageManager pm = context.getPackageManager();
        // An explicit component that is currently disabled does not resolve, so an empty list
        // means the ink activity is off.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);

        // The switch is made only once: after the ink activity is enabled the list is no longer
        // empty, so later calls do nothing. On devices without ink support nothing is touched, and
        // the switch is never undone.
        if (ScreenUtils.isEInkMode() && CollectionUtils.isEmpty(list)) {
            Logger.info(TAG, "enableComponent inkComponent:{0}", new Object[] {inkComponent.toString()});
            ActivityUtils.enableComponent(context, inkComponent);
            // Enable comes before disable, so there is never a moment when both edit activities
            // are disabled.
            ActivityUtils.disableComponent(context, normalComponent);
        }
        Logger.info(TAG, "initActivityInfo end.");
    }

    /**
     * build activity description.
     *
     * @param activity activity
     * @return String
     */
    public static String describeActivity(Activity activity) {
        if (activity == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Example output: "EditActivity@1a2b3c@42,isMultiWin=false", made of the class name, the
        // hash in hex, the task id and the multi-window flag.
        sb.append(activity.getClass().getSimpleName())
                .append("@")
                .append(Integer.toHexString(activity.hashCode()))
                .append("@")
                .append(activity.getTaskId())
                .append(",isMultiWin=")
                .append(DisplayUtils.isInMultiWindow(activity));

        return sb.toString();
    }

    public static String getCallingAppName(Context context, String callingPkg) {
        if (context == null || callingPkg == null) {
            return StringUtils.emptyString();
        }
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = null;
        try {
            info = pm.getApplicationInfo(callingPkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info("Utilities", "getCallingAppName NameNotFoundException");
        }
        // Returns an empty string, not null, when the package is unknown or has no label.
        if (info == null || pm.getApplicationLabel(info) == null) {
            return StringUtils.emptyString();
        }
        return pm.getApplicationLabel(info).toString();
    }

    /**
     * Retrieves the FreeForm windowing mode constant.
     * If this HuaWei API is not supported, returns an empty OptionalInt.
     *
     * @return The FreeForm mode or an empty OptionalInt.
     */
    private static OptionalInt getFreeFormMode() {
        try {
            Class<?> cls = Class.forName("com.huawei.android.app.ActivityManagerEx");
            Optional<Object> optInstance
                    = getFieldValue(cls, cls, "HW_MULTI_WINDOWING_MODE_FREEFORM");
            // Any non-Integer or missing value gives an empty result, which disables the
            // multi-window start.
            if (optInstance.isPresent() && optInstance.get() instanceof Integer) {
                return OptionalInt.of((Integer) optInstance.get());
            }
        } catch (ClassNotFoundException e) {
            Logger.error(TAG, "ClassNotFoundException : getFreeFormMode called fail exception");
        } catch (Exception e) {
            Logger.error(TAG, "getFreeFormMode unkown exception");
        }
        return OptionalInt.empty();
    }

    /**
     * get intent action
     *
     * @param intent Intent
     * @return String
     */
    private static String getIntentAction(Intent intent) {
        String action;
        if (intent != null) {
            action = intent.getAction();
        } else {
            action = "is null";
        }
        return action;
    }

    /**
     * Retrieves the ActivityManagerEx.startActivityOneStep(Context, Intent, int)
     * method if the host platform provides it.
     * Otherwise, returns an empty optional.
     *
     * @param context Input context.
     * @param intent Input intent.
     * @return Optional corresponding to either the startActivityOneStep method reference or empty.
     */
    private static Optional<Method> getStartActivityOneStepMethod(Context context, Intent intent) {
        if (context == null || intent == null) {
            Logger.warn(TAG, "getMethodStartActivityOneStep: input is null, return!");
            return Optional.empty();
        }

        Optional<Method> ret = Optional.empty();

        try {
            Class<?> cls = Class.forName("com.huawei.android.app.ActivityManagerEx");
            ret = getMethodSafely(cls, "startActivityOneStep",
                    Context.class, Intent.class, int.class);
        } catch (ClassNotFoundException e) {
            Logger.error(TAG,
                    "getMethodStartActivityOneStep called fail exception: ClassNotFoundException");
        }

        return ret;
    }

    /**
     * use reflect to get the field
     *
     * @param obj object
     * @param cls target class
     * @param name field name
     * @return field
     */
    public static Optional<Object> getFieldValue(
            Object obj, Class<?> cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            // setAccessible lets private fields be read too. The call fails with an exception if
            // access is refused at runtime.
            field.setAccessible(true);
            return Optional.ofNullable(field.get(obj));
        } catch (NoSuchFieldException e) {
            Logger.error(TAG, "NoSuchFieldException : getField-> name=" + name);
        } catch (IllegalAccessException e) {
            Logger.error(TAG, "IllegalAccessException : getField-> name=" + name);
        }
        return Optional.empty();
    }

    /**
     * use reflect to get the method
     *
     * @param cls target class
     * @param methodName method name
     * @param parameterTypes parameter Types
     * @return Method
     */
    public static Optional<Method> getMethodSafely(Class<?> cls, String methodName,
            Class<?>... parameterTypes) {
        if (cls == null) {
            Logger.warn(TAG, "getMethod->clazz is null, method name is " + methodName);
            return Optional.empty();
        }
        Method method = null;
        try {
            // getMethod finds public methods only, including inherited ones; non-public methods
            // return empty.
            method = cls.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            Logger.warn(TAG, "NoSuchMethodException:  getMethod->method name is " + methodName);
        }
        return Optional.ofNullable(method);
    }

    /**
     * get activity from view
     *
     * @param v view
     * @return Optional<Context>
     */
    public static Optional<Context> getActivityFromView(View v) {
        if (v == null) {
            return Optional.empty();
        }

        Context context = v.getContext();
        if (context == null) {
            return Optional.empty();
        }

        // Only one wrapper level is removed, unlike unwrapActivity. An activity nested two
        // wrappers deep yields empty.
        if (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }

        return Optional.ofNullable(context instanceof Activity ? (Activity) context : null);
    }

    /**
     * Set Status Bar Transparent
     *
     * @param activity call activity
     */
    public static void setStatusBarTransparent(Activity activity) {
        // The layout is drawn under the status bar, and the bar takes its color from the window
        // instead of a translucent overlay. The activity must be non-null and already have a
        // window.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        ThemeUtils.applySystemBarStyle(activity);
    }

    /**
     * Shows the view or takes it out of the layout.
     *
     * @param view the view
     * @param isVisible whether it shows
     */
    public static void setViewVisible(View view, boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * check is activity is finishing or destroyed
     *
     * @param context context
     * @return is activity is finishing or destroyed
     */
    public static boolean isActivityFinishing(Context context) {
        return Optional.ofNullable(context)
            .map(ActivityUtils::unwrapActivity)
            .map(ActivityUtils::isFinishingOrDestroyed)
            .orElse(Boolean.TRUE);
    }

    /**
     * check is activity is finishing or destroyed
     *
     * @param activity Activity
     * @return is activity is finishing or destroyed
     */
    private static Boolean isFinishingOrDestroyed(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * remove activity from weakReferences
     *
     * @param activity Activity
     */
    public static void removeActivity(Activity activity) {
        ListIterator<WeakReference<Activity>> i = activityRefs.listIterator();
        while (i.hasNext()) {
            Activity activityItem = i.next().get();
            // Dead references are pruned in the same pass. Matching uses equals and removes every
            // entry for the activity.
            if (activityItem == null || activityItem.equals(activity)) {
                i.remove();
            }
        }
    }

    /**
     * start Activity Safely
     *
     * @param context context
     * @param intent intent
     * @return the success status
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            Logger.warn(TAG, "startActivity: context or intent is null.");
            return false;
        }

        try {
            if (!(context instanceof Activity)) {
                // Starting from a non-Activity context requires a new task; without the flag the
                // platform throws an exception. The flag is added to the caller's intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.error(TAG, "startActivity: error");
            return false;
        }
    }

    /**
     * Start Activity with options
     *
     * @param context the activity context
     * @param intent the intent to start activity
     * @param options the start options
     * @return the success status
     */
    public static boolean startActivityWithOptions(Context context, Intent intent, Bundle options) {
        if (context == null || intent == null) {
            Logger.warn(TAG, "startActivity: context or intent is null.");
            return false;
        }

        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent, options);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.error(TAG, "startActivity: error");
            return false;
        }
    }

    /**
     * Start activity in Multi-Window mode if the feature is supported by the host platform.
     * If the Huawei Multi-Window feature is not supported, a warning message is logged and
     * false is returned.
     * Otherwise, returns the success status of the startActivityOneStep call.
     *
     * @param context Input context.
     * @param intent Intent describing the activity to be started.
     * @return True if the call succeeded, false otherwise.
     */
    public static boolean startActivityForMultiWindow(Context context, Intent intent) {
        boolean ret = false;

        if (context == null || intent == null) {
            Logger.warn(TAG, "startActivityForMultiWindow: input is null, return!");
            return false;
        }

        // If the property is absent it defaults to false, so the reflective lookups are skipped
        // entirely.
        if (SystemPropertiesEx.getBoolean("ro.config.hw_multiwindow_optimization", false)) {
            Optional<Method> optMethod = getStartActivityOneStepMethod(context, intent);
            OptionalInt optMode = getFreeFormMode();
            // Both the method and the mode constant must be present. Otherwise the call returns
            // false without logging why.
            if (optMethod.isPresent() && optMode.isPresent()) {
                ret = invokeStartActivityOneStep(context, intent, optMethod.get(), optMode.getAsInt());
            }
        } else {
            Logger.warn(TAG, "startActivityForMultiWindow: Huawei Multi-Window is not supported!");
        }

        return ret;
    }

    /**
     * Start Activity For Result
     *
     * @param activity activity
     * @param intent intent
     * @param requestCode requestCode
     * @return the success status
     */
    public static boolean startActivityForResultSafely(Activity activity,
            Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            Logger.warn(TAG, "startActivityForResult: context or intent is null.");
            return false;
        }

        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "startActivityForResult: error");
            return false;
        }
    }

    /**
     * Start activity in split window.
     * Process only activity in full screen, otherwise a warning message is logged and
     * false is returned.
     * Otherwise, returns the success status of the startActivity call.
     *
     * @param activity  Activity(full screen) that called the startActivity.
     * @param intent Intent that describing the new activity.
     * @return Success status of startActivity call.
     */
    public static boolean startActivityInSplitWindow(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            Logger.warn(TAG, "startActivity: activity or intent is null.");
            return false;
        }
        if (!ScreenUtils.isFullScreenActivity(activity)) {
            Logger.warn(TAG, "activity is not in full window");
            return false;
        }
        Bundle options = new Bundle();
        final WindowingMode windowMode = WindowingMode.SPLIT_SECONDARY;
        options.putString("com.huawei.multiwindow.windowingMode", windowMode.getValue());
        // NEW_TASK together with MULTIPLE_TASK forces a separate task even when one already exists
        // for the target, so the window option can place it beside the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        Logger.info(TAG, "startActivity use windowMode {0}", windowMode);
        try {
            activity.startActivity(intent, options);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.error(TAG, "startActivity: error");
        }

        return false;
    }
}
