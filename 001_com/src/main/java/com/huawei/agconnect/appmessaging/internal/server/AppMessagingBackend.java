/*
 * Fetches in-app messages from the server asynchronously. sendMessageRequest calls buildRequest,
 * which waits for getUserProperties to read and flatten the analytics user properties, then fills
 * an AppMessagingRequest with device, locale and app data. The finished request goes through
 * BackendService with a shared throttle, and the result or any earlier failure is passed to one
 * TaskCompletionSource returned to the caller. Each stage bridges its outcome into a new task this
 * way, so a failure at any step completes the caller's task with an exception instead of a
 * response.
 */
package com.huawei.agconnect.appmessaging.internal.server;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.appmessaging.AGCAppMessagingException;
import com.huawei.agconnect.appmessaging.LauncherHelper;
import com.huawei.agconnect.appmessaging.internal.AppMessageAnalytics;
import com.huawei.agconnect.common.api.AGCInstanceID;
import com.huawei.agconnect.common.api.BackendService;
import com.huawei.agconnect.common.api.CPUModelUtil;
import com.huawei.agconnect.common.api.RequestThrottle;
import com.huawei.agconnect.common.appinfo.SafeAppInfo;
import com.huawei.agconnect.exception.AGCServerException;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.TaskExecutors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppMessagingBackend {
    private static final String TAG = "AppMessagingBackend";

    /**
     * Turns the launcher's first-launch state into the string "1" or "0", the form that
     * setAppFirstLaunch accepts.
     */
    private static String appFirstLaunch() {
        return LauncherHelper.getInstance().isAppFirstLaunch() ? "1" : "0";
    }

    /**
     * Takes versionName from the running app's package info; returns null when SafeAppInfo yields
     * no package info, which leaves the request's versionName null.
     */
    private static String appVersion(Context context) {
        PackageInfo packageInfo = SafeAppInfo.getPackageInfo(context.getPackageManager(), context.getPackageName(), 16384);
        if (packageInfo == null) {
            return null;
        }
        return packageInfo.versionName;
    }

    /**
     * The returned task completes once user properties arrive; if that lookup fails, the lookup's
     * exception is set on this task.
     */
    private static Task<AppMessagingRequest> buildRequest(String tag, int testFlag, List<Map<String, Long>> readMessages) {
        TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
        getUserProperties().addOnSuccessListener(new OnSuccessListener<List<Map<String, String>>>() {
            public void onSuccess(List<Map<String, String>> userAttributes) {
                // The context and all device data are read inside the callback, so they reflect
                // the moment user properties arrive, not the moment buildRequest was called.
                Context context = AGConnectInstance.getInstance().getContext();
                AppMessagingRequest appMessagingRequest = new AppMessagingRequest();
                appMessagingRequest.setTag(tag);
                // testFlag is sent as its decimal string, so 1 becomes "1".
                appMessagingRequest.setTestFlag(String.valueOf(testFlag));
                appMessagingRequest.setReadMessages(readMessages);
                appMessagingRequest.setVersionName(AppMessagingBackend.appVersion(context));
                appMessagingRequest.setPlatformVersion("Android " + Build.VERSION.RELEASE);
                // Only the first locale in the configuration's list is used; its language, script
                // and country are sent as three separate values.
                Locale locale = context.getResources().getConfiguration().getLocales().get(0);
                appMessagingRequest.setLanguage(locale.getLanguage());
                appMessagingRequest.setScript(locale.getScript());
                appMessagingRequest.setCountry(locale.getCountry());
                appMessagingRequest.setAaId(AGCInstanceID.getInstance(context).getId());
                appMessagingRequest.setUserAttributes(userAttributes);
                appMessagingRequest.setDeviceChip(CPUModelUtil.getCpuModel());
                appMessagingRequest.setAppFirstLaunch(AppMessagingBackend.appFirstLaunch());
                taskCompletionSource.setResult(appMessagingRequest);
            }
        }).addOnFailureListener(new OnFailureListener() {
            public void onFailure(Exception e) {
                taskCompletionSource.setException(e);
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * Converts the analytics property map into a list with one {"key", "value"} map per entry,
     * each value stored as its toString form. For example {level=5} becomes [{key=level,
     * value=5}], and an empty map gives an empty list.
     */
    private static Task<List<Map<String, String>>> getUserProperties() {
        final TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
        AppMessageAnalytics.getUserProperties().addOnSuccessListener(new OnSuccessListener<Map<String, Object>>() {
            public void onSuccess(Map<String, Object> map) {
                ArrayList arrayList = new ArrayList();
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    HashMap hashMap = new HashMap(10);
                    hashMap.put("key", entry.getKey());
                    hashMap.put("value", entry.getValue().toString());
                    arrayList.add(hashMap);
                }
                taskCompletionSource.setResult(arrayList);
            }
        }).addOnFailureListener(new OnFailureListener() {
            public void onFailure(Exception e) {
                taskCompletionSource.setException(e);
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * Chains property lookup, request building and the network call; a failure before the network
     * call is set on the returned task.
     */
    public static Task<AppMessagingResponse> sendMessageRequest(String tag, int testFlag, List<Map<String, Long>> readMessages) {
        final TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
        buildRequest(tag, testFlag, readMessages).addOnSuccessListener(new OnSuccessListener<AppMessagingRequest>() {
            public void onSuccess(AppMessagingRequest appMessagingRequest) {
                // The throttle named "AppMessaging-Fetch" comes from the shared RequestThrottle
                // registry. Developer mode is reset on it on every call and is on only when
                // testFlag is 1.
                RequestThrottle.Throttle throttle = RequestThrottle.getInstance().get("AppMessaging-Fetch");
                throttle.setDeveloperMode(testFlag == 1);
                // The request is sent with a client token and the throttle. The completion
                // listener uses the immediate executor, so it runs on whichever thread completes
                // the network task.
                BackendService.sendRequest(appMessagingRequest, 1, AppMessagingResponse.class, new BackendService.Options.Builder().clientToken(true).throttle(throttle).app(AGConnectInstance.getInstance()).build()).addOnCompleteListener(TaskExecutors.immediate(), new OnCompleteListener<AppMessagingResponse>() {
                    public void onComplete(Task<AppMessagingResponse> task) {
                        if (task.isSuccessful()) {
                            taskCompletionSource.setResult(task.getResult());
                            return;
                        }
                        Exception exception = task.getException();
                        // A server exception with code 1 is replaced by an
                        // AGCAppMessagingException with code 2 that keeps the server's error
                        // message. Every other exception passes through unchanged.
                        if (exception instanceof AGCServerException) {
                            AGCServerException serverException = (AGCServerException) exception;
                            if (1 == serverException.getCode()) {
                                exception = new AGCAppMessagingException(serverException.getErrMsg(), 2);
                            }
                        }
                        taskCompletionSource.setException(exception);
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            // Failures from property lookup or request building end up here, so the network call
            // is never made for them.
            public void onFailure(Exception e) {
                taskCompletionSource.setException(e);
            }
        });
        return taskCompletionSource.getTask();
    }
}
