package com.huawei.hinote.edit.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.message.EnableWritingMsgBody;

import org.greenrobot.eventbus.EventBus;

public class KeyGuardUtils {
    private KeyGuardUtils() {
    }

    /**
     * is lock screen
     *
     * @param context context
     * @return true: is lock screen
     */
    public static boolean isScreenLocked(Context context) {
        // A null context is reported as unlocked rather than throwing.
        if (context == null) {
            Logger.logWarn(" isLockScreen context null ");
            return false;
        }
        Object object = context.getSystemService(Context.KEYGUARD_SERVICE);
        if (object instanceof KeyguardManager) {
            return ((KeyguardManager) object).isKeyguardLocked();
        } else {
            return false;
        }
    }

    /**
     * dismiss keyguard
     *
     * @param activity activity
     * @param callback callback
     */
    public static void dismissKeyguard(Activity activity, KgCallback callback) {
        // Writing is re-enabled after both a successful and a cancelled dismissal.
        dismissKeyguardAndNotify(activity, true, true, callback);
    }

    public static void dismissKeyguardAndNotify(Activity activity, boolean notifyOnSuccess,
        boolean notifyOnCancel, KgCallback callback) {
        if (activity == null) {
            return;
        }

        Object keyGuardManager = activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (!(keyGuardManager instanceof KeyguardManager)) {
            return;
        }
        KeyguardManager managerCompat = (KeyguardManager) keyGuardManager;
        // When the device is already unlocked, the callback runs at once on this thread and no
        // writing event is posted.
        if (!managerCompat.isKeyguardLocked()) {
            if (callback != null) {
                callback.onUnlocked();
            }
            return;
        }
        // Writing is disabled before the dismiss request. The success and cancel paths post the
        // matching enable event when their flags allow it; the error path always posts it.
        EventBus.getDefault().post(new EnableWritingMsgBody(false));
        managerCompat.requestDismissKeyguard(
            activity,
            new KeyguardManager.KeyguardDismissCallback() {
                // An error posts the enable event but does not call the callback.
                @Override
                public void onDismissError() {
                    super.onDismissError();
                    Logger.logWarn("KeyGuardUtils onDismissError");
                    EventBus.getDefault().post(new EnableWritingMsgBody(true));
                }

                @Override
                public void onDismissSucceeded() {
                    super.onDismissSucceeded();
                    if (notifyOnSuccess) {
                        EventBus.getDefault().post(new EnableWritingMsgBody(true));
                    }
                    if (callback != null) {
                        callback.onUnlocked();
                    }
                }

                // Cancel never calls the callback; only success does.
                @Override
                public void onDismissCancelled() {
                    super.onDismissCancelled();
                    if (notifyOnCancel) {
                        EventBus.getDefault().post(new EnableWritingMsgBody(true));
                    }
                }
            });
    }

    public interface KgCallback {
        /**
         * un lock callback
         */
        void onUnlocked();
    }
}
