/*
 * Central app-messaging service: it holds the enable flags, one listener of each kind and an
 * optional custom display, and routes each fetched message to a display. showMessage uses the
 * custom display only when the message permits it and one is set; otherwise it uses the shared
 * default display, and in both cases it passes the internal callback. That callback forwards
 * display, click, dismiss and error events to the registered listeners and reports analytics for
 * non-test messages. On display it also records the message as read and hands any experiment data
 * to A/B testing.
 */
package com.huawei.agconnect.appmessaging.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.huawei.agconnect.abtest.ABTestException;
import com.huawei.agconnect.abtest.AGConnectABTesting;
import com.huawei.agconnect.annotation.AutoCreated;
import com.huawei.agconnect.annotation.SharedInstance;
import com.huawei.agconnect.annotation.Singleton;
import com.huawei.agconnect.appmessaging.AGConnectAppMessaging;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingCallback;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingDisplay;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingOnClickListener;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingOnDismissListener;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingOnDisplayListener;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingOnErrorListener;
import com.huawei.agconnect.appmessaging.Location;
import com.huawei.agconnect.appmessaging.display.MessageDisplayImpl;
import com.huawei.agconnect.appmessaging.internal.storage.ReadedMessageStore;
import com.huawei.agconnect.appmessaging.internal.storage.TestDeviceState;
import com.huawei.agconnect.appmessaging.internal.util.TimeProvider;
import com.huawei.agconnect.appmessaging.model.Action;
import com.huawei.agconnect.appmessaging.model.ActionType;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.common.api.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SharedInstance
@AutoCreated
@Singleton
public class AppMessagingImpl extends AGConnectAppMessaging implements AppMessagingService {

    /**
     * Kept for creating the A/B testing instance later, on the first display that carries
     * experiment data.
     */
    private final Context context;
    /**
     * Bound to the main looper, so the delayed analytics flush runs on the UI thread whichever
     * thread reported the dismiss.
     */
    private final Handler mainHandler;

    /**
     * Both flags default to true. The fetch flag is checked on every event trigger before any
     * fetch starts.
     */
    private boolean fetchEnabled = true;
    private boolean displayEnabled = true;

    /**
     * Each slot holds a single listener, so a later add replaces the earlier one rather than
     * adding to a list.
     */
    private AGConnectAppMessagingOnClickListener clickListener;
    private AGConnectAppMessagingOnDisplayListener displayListener;
    private AGConnectAppMessagingOnDismissListener dismissListener;
    private AGConnectAppMessagingOnErrorListener errorListener;
    /**
     * Created on the first display with a non-empty experiment map, then reused.
     */
    private AGConnectABTesting abTesting;

    /**
     * While null, every message goes to the default display.
     */
    private AGConnectAppMessagingDisplay customView = null;

    public AppMessagingImpl(Context context) {
        Logger.d("AGC_AppMessagingImpl", "init");
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void addCustomView(@NonNull AGConnectAppMessagingDisplay view) {
        customView = view;
    }

    @Override
    public void addOnClickListener(@NonNull AGConnectAppMessagingOnClickListener listener) {
        this.clickListener = (listener);
    }

    @Override
    public void addOnDismissListener(@NonNull AGConnectAppMessagingOnDismissListener listener) {
        this.dismissListener = (listener);
    }

    @Override
    public void addOnDisplayListener(@NonNull AGConnectAppMessagingOnDisplayListener listener) {
        this.displayListener = (listener);
    }

    @Override
    public void addOnErrorListener(@NonNull AGConnectAppMessagingOnErrorListener listener) {
        this.errorListener = (listener);
    }

    /**
     * Test messages are never reported. Events without an action report only the message id. Click
     * events also report the action type's ordinal, so reordering ActionType changes the reported
     * values.
     */
    private void trackEvent(String action, AppMessage inAppMessage, Action messageAction) {
        if (inAppMessage.isTestMessage()) {
            return;
        }
        if (messageAction == null) {
            AppMessageAnalytics.reportEvent(action, String.valueOf(inAppMessage.getId()));
        } else {
            AppMessageAnalytics.reportActionEvent(action, String.valueOf(inAppMessage.getId()), messageAction.getActionType().ordinal());
        }
    }

    @Override
    public AGConnectAppMessagingDisplay getDefaultView() {
        return MessageDisplayImpl.getInstance();
    }

    @Override
    public boolean isDisplayEnable() {
        return displayEnabled;
    }

    @Override
    public boolean isFetchMessageEnable() {
        return fetchEnabled;
    }

    @Override
    public void removeCustomView() {
        customView = null;
    }

    @Override
    public void setDisplayEnable(boolean enable) {
        displayEnabled = enable;
    }

    @Override
    public void setDisplayLocation(@NonNull Location location) {
        DisplayLocationManager.getInstance().setLocation(location);
    }

    @Override
    public void setFetchMessageEnable(boolean enable) {
        fetchEnabled = enable;
    }

    /**
     * Only marks this device as a test device; no fetch starts until an event is triggered, as the
     * overload taking an event name does.
     */
    @Override
    public void setForceFetch() {
        TestDeviceState.getInstance().tryAddTestDevice();
    }
    @Override
    public void trigger(@NonNull String eventName) {
        EventTriggerManager.getInstance().triggerEvent(TriggerSource.TriggerType.PROGRAM, eventName);
    }

    /**
     * Flushes queued analytics 100 ms later on the main thread, so the dismiss event just queued
     * by trackEvent gets sent. Test messages skip it because they queue nothing.
     */
    private void scheduleDismissReset(AppMessage message) {
        if (message.isTestMessage()) {
            return;
        }

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppMessageAnalytics.flushEvents();
            }
        }, 100L);
    }

    /**
     * One callback instance is shared by every display, so events for all messages come through
     * here.
     */
    private final AGConnectAppMessagingCallback callback = new AGConnectAppMessagingCallback() {
        @Override
        public void onMessageClick(@NonNull AppMessage message) {
            // A plain click is treated as a redirect and goes through the Action overload, so the
            // listener and analytics see a single form.
            onMessageClick(message, ActionType.REDIRECT);
        }

        @Override
        public void onMessageDismiss(@NonNull AppMessage message, @NonNull DismissType type) {
            if (dismissListener != null) {
                dismissListener.onMessageDismiss(message, type);
            }

            // The listener runs first, then the event is queued, then the flush is scheduled.
            trackEvent("$DismissAppMessaging", message, null);
            scheduleDismissReset(message);
        }

        @Override
        public void onMessageDisplay(@NonNull AppMessage message) {
            // The read time is recorded before any listener runs, for every message including test
            // messages.
            ReadedMessageStore.getInstance().recordRead(message.getId(), TimeProvider.currentTimeMillis());
            if (displayListener != null) {
                displayListener.onMessageDisplay(message);
            }
            trackEvent("$DisplayAppMessaging", message, null);

            // Only a non-empty experiment map is applied. It is wrapped in a one-element list that
            // replaces all experiments of the IN_APP_MESSAGE A/B instance; a failure is only
            // logged and display goes on.
            if (message.getExperiment() != null && message.getExperiment().size() > 0) {
                List<Map<String, String>> experiments = new ArrayList<>();
                experiments.add(message.getExperiment());
                try {
                    Logger.d("AGC_AppMessagingImpl", "replaceAllExperiments");

                    if (abTesting == null) {
                        abTesting = AGConnectABTesting.get(context, "IN_APP_MESSAGE");
                    }

                    abTesting.replaceAllExperiments(experiments);
                } catch (ABTestException e) {
                    Logger.e("AGC_AppMessagingImpl", "abTesting replaceAllExperiments error:" + e.getMessage());
                }
            }
        }

        @Override
        public void onMessageError(@NonNull AppMessage message) {
            // Errors reach only the listener; no analytics event is reported for them.
            if (errorListener != null) {
                errorListener.onMessageError(message);
            }
        }

        @Override
        public void onMessageClick(@NonNull AppMessage message, @NonNull Action action) {
            if (clickListener != null) {
                clickListener.onMessageClick(message, action);
            }

            trackEvent("$ClickAppMessaging", message, action);
        }

        @Override
        public void onMessageClick(@NonNull AppMessage message, @NonNull ActionType actionType) {
            onMessageClick(message, new Action(actionType));
        }
    };
    @Override
    public void setForceFetch(@NonNull String eventName) {
        // The test-device state is set before the trigger starts a fetch.
        setForceFetch();
        trigger(eventName);
    }

    @Override
    public void showMessage(AppMessage message) {
        AGConnectAppMessagingDisplay display;

        // A message that disallows custom layouts uses the default display even when a custom view
        // is registered.
        if (message.allowCustomLayout() && customView != null) {
            Logger.i("AGC_AppMessagingImpl", "show to the custom view");
            display = customView;
        } else {
            display = getDefaultView();
        }

        display.displayMessage(message, callback);
    }
}
