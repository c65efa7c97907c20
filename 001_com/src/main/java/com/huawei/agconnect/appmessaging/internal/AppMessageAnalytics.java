/*
 * Thin static helpers that send app-messaging events and user-property requests through the shared
 * MessageLifecycleManager. Event helpers attach the message id, and the action variant also
 * attaches the button type. getUserProperties always completes successfully: a failed lookup
 * yields an empty map instead of an error.
 */
package com.huawei.agconnect.appmessaging.internal;

import android.os.Bundle;

import com.huawei.agconnect.common.api.Logger;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class AppMessageAnalytics {

    public static void flushEvents() {
        Logger.d("HAReport", "onReport");
        MessageLifecycleManager.getInstance().onReport();
    }

    /**
     * Copies the String-valued profiles into a new Object-valued map. A null or empty input gives
     * an empty map, and either way the task gets a result, never an exception.
     */
    private static void copyProfiles(TaskCompletionSource<Map<String, Object>> tcs, Map<String, String> profiles) {
        Map<String, Object> copyOfProfiles = new HashMap<>();
        if (profiles != null && profiles.size() > 0) {
            copyOfProfiles.putAll(profiles);
        }
        tcs.setResult(copyOfProfiles);
    }

    public static void reportEvent(String eventName, String messageId) {
        Logger.d("HAReport", "onEvent:" + eventName);
        Bundle bundle = new Bundle();
        bundle.putString("$AppMessagingId", messageId);
        MessageLifecycleManager.getInstance().onEvent(eventName, bundle);
    }

    public static void reportActionEvent(String eventName, String messageId, int buttonType) {
        Logger.d("HAReport", "onEvent:" + eventName + ", type:" + buttonType);
        Bundle bundle = new Bundle();
        bundle.putString("$AppMessagingId", messageId);
        bundle.putInt("$ButtonType", buttonType);
        MessageLifecycleManager.getInstance().onEvent(eventName, bundle);
    }

    public static Task<Map<String, Object>> getUserProperties() {
        TaskCompletionSource<Map<String, Object>> tcs = new TaskCompletionSource<>();
        MessageLifecycleManager.getInstance().getUserProfiles(false)
                .addOnSuccessListener(profiles -> copyProfiles(tcs, profiles))
                .addOnFailureListener(e -> copyProfiles(tcs, null));
        return tcs.getTask();
    }
}
