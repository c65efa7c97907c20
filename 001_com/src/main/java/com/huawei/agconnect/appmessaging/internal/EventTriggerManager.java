/*
 * Turns events into message fetches. Each trigger, whether from code or from the app lifecycle, is
 * dropped if fetching is disabled or network access is off. Otherwise the message is fetched
 * asynchronously, and a successful non-null result is passed on the UI thread to the messaging
 * service for display. init hooks the activity lifecycle so the first foreground raises an
 * app-launch event and each later one a foreground event.
 */
package com.huawei.agconnect.appmessaging.internal;

import android.app.Application;
import android.content.Context;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.appmessaging.AGConnectAppMessaging;
import com.huawei.agconnect.appmessaging.display.MessageDisplayImpl;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.common.network.AccessNetworkManager;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskExecutors;

public class EventTriggerManager implements TriggerSource {
    private static final EventTriggerManager instance = new EventTriggerManager();

    private boolean appLaunched = false;
    private AppMessagingService messageDisplayer;

    public static EventTriggerManager getInstance() {
        return instance;
    }

    public void triggerEvent(TriggerType triggerType, String eventType) {
        Logger.i("EventTriggerManager", "triggerEvent: " + eventType);

        // Both checks run on every call, so changing either setting affects only later triggers.
        if (!AGConnectAppMessaging.getInstance().isFetchMessageEnable()) {
            Logger.i("EventTriggerManager", "fetchMessageEnable is false");
            return;
        }

        if (!AccessNetworkManager.getInstance().canAccessNetwork()) {
            Logger.i("EventTriggerManager", "please call setAccessNetwork(true) by AccessNetworkManager");
            return;
        }

        AppMessageFetcher.getInstance().fetchMessage(eventType)
                .addOnCompleteListener(TaskExecutors.uiThread(), new OnCompleteListener<AppMessage>() {
                    @Override
                    public void onComplete(Task<AppMessage> task) {
                        // Failed fetches and null results are dropped with nothing logged or
                        // reported.
                        if (!task.isSuccessful() || task.getResult() == null) {
                            return;
                        }
                        dispatchMessage(task.getResult());
                    }
                });
    }

    public void init(Context app) {
        // Uses the application context when there is one; otherwise the given context is cast and
        // must itself be an Application.
        boolean hasApplicationContext = (app.getApplicationContext() != null);
        Application application = hasApplicationContext ? (Application) app.getApplicationContext() : (Application) app;

        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();
        tracker.setForegroundListener(new ActivityLifecycleTracker.ForegroundListener() {
            @Override
            public void onForeground() {
                // appLaunched lives on the process-wide singleton, so only the first foreground
                // after init counts as a launch. It is set after the trigger call returns, since
                // the fetch runs asynchronously.
                if (!appLaunched) {
                    triggerEvent(TriggerType.APP_LAUNCH, "#AppLaunch");
                    appLaunched = true;
                } else {
                    triggerEvent(TriggerType.APP_ON_FOREGROUND, "#AppOnForeground");
                }
            }
        });

        application.registerActivityLifecycleCallbacks(tracker);
        tracker.setActivityListener(MessageDisplayImpl.getInstance());
    }

    private void dispatchMessage(AppMessage appMessage) {
        // The service is looked up on the first dispatch and then cached on the singleton.
        if (messageDisplayer == null) {
            messageDisplayer = AGConnectInstance.getInstance().getService(AppMessagingService.class);
        }

        messageDisplayer.showMessage(appMessage);
    }
}
