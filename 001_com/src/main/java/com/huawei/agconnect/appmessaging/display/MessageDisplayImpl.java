/*
 * Shows at most one in-app message at a time as a window over the foreground activity and reports
 * its lifecycle through the supplied callback. displayMessage stores the message and callback,
 * then posts inflation to the activity's content view; inflation downloads the image, and only on
 * success is the window added and the timers started. Pause, resume and destroy events, outside
 * touches, back presses, button clicks and both timers lead to dismiss, which decides whether the
 * stored message is cleared. The message and callback fields are the shared state: both non-null
 * means a message is waiting or shown.
 */
package com.huawei.agconnect.appmessaging.display;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.agconnect.appmessaging.AGConnectAppMessaging;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingCallback;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingDisplay;
import com.huawei.agconnect.appmessaging.CallBack;
import com.huawei.agconnect.appmessaging.display.image.MessageImageDownloader;
import com.huawei.agconnect.appmessaging.display.inflater.MessageInflater;
import com.huawei.agconnect.appmessaging.display.layout.HAMFrameLayout;
import com.huawei.agconnect.appmessaging.display.c.DisplayStateImpl;
import com.huawei.agconnect.appmessaging.model.Action;
import com.huawei.agconnect.appmessaging.model.ActionType;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.appmessaging.model.MessageType;
import com.huawei.agconnect.common.api.Logger;

public class MessageDisplayImpl extends ActivityLifecycleListener
    implements AGConnectAppMessagingDisplay {

    private static final String TAG = "AGConnectAppMessagingDisplayImpl";

    private static final MessageDisplayImpl INSTANCE = new MessageDisplayImpl();

    /**
     * Calls reportDisplayed 5 s after the window is added, so a message counts as displayed even
     * if the user never touches it.
     */
    private final DelayedTask displayTimer = new DelayedTask(5000L);

    /**
     * Auto-dismisses banners 15 s after they are added; other types stay until a user action or an
     * activity event removes them.
     */
    private final DelayedTask dismissTimer = new DelayedTask(15000L);

    /**
     * Records whether onMessageDisplay has fired and whether a share is pending; reset for each
     * new message and on clear.
     */
    private final DisplayState displayState = new DisplayStateImpl();

    private AppMessage message;

    private AGConnectAppMessagingCallback callback;

    private MessageDisplayImpl() {
    }

    public static MessageDisplayImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void displayMessage(@NonNull AppMessage message,
                               @NonNull AGConnectAppMessagingCallback callback) {
        Logger.d(TAG, "displayMessage callback");
        // A message arriving while another is waiting or shown is dropped without any callback.
        if (hasMessage()) {
            Logger.i(TAG, "some other message is being shown");
            return;
        }
        this.message = message;
        this.callback = callback;
        displayState.resetOnDismiss();
        scheduleInflate();
    }

    protected void handleError() {
        // The ID is recorded only while state exists; state and timers are cleared in every case,
        // so the next displayMessage is accepted.
        if (hasMessage()) {
            callback.onMessageError(message);
            MessageIdRegistry.getInstance().add(message.getId());
        }
        clearMessage();
        cancelTimers();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        // While a share is pending the message survives the pause; otherwise the window is removed
        // with UNKNOWN_DISMISS_TYPE, which keeps a not-yet-displayed message so onActivityResumed
        // can show it again.
        if (!displayState.isPending()) {
            dismiss(activity, AGConnectAppMessagingCallback.DismissType.UNKNOWN_DISMISS_TYPE);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Context context = MessageWindowManager.getInstance().getMessageContext();
        // Reference comparison: only the activity that owns the showing window gets here; the
        // pending flag is cleared because that activity is gone.
        if (context != null && context == activity) {
            displayState.setPending(false);
            dismiss(activity, AGConnectAppMessagingCallback.DismissType.UNKNOWN_DISMISS_TYPE);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // Re-posts a message kept across a pause, or one that arrived while no activity was in the
        // foreground.
        if (hasMessage()) {
            Logger.d(TAG, "continue to show message");
            scheduleInflate();
        }
    }

    private void scheduleInflate() {
        Logger.d(TAG, "post message inflater");
        // With display disabled the message stays stored and is retried on the next resume.
        if (!AGConnectAppMessaging.getInstance().isDisplayEnable()) {
            Logger.i(TAG, "displayEnable is false");
            return;
        }
        Activity activity = getCurrentActivity();
        if (activity == null) {
            Logger.i(TAG, "activity is not in the foreground, wait activity resume");
            return;
        }
        // The post runs later, when the activity may have changed or the message been cleared, so
        // inflateMessage checks both again.
        activity.findViewById(android.R.id.content).post(() -> MessageDisplayImpl.this.inflateLayout());
    }

    private void inflateLayout() {
        Logger.i(TAG, "start to inflater layout");
        inflateMessage();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void inflateMessage() {
        if (!hasMessage()) {
            Logger.d(TAG, "message has been clean");
            return;
        }

        Activity activity = getCurrentActivity();
        if (activity == null) {
            Logger.d(TAG, "activity is not in the foreground");
            return;
        }
        // A null inflater leaves the message stored without an error callback; it is retried on
        // the next resume.
        final MessageInflater inflater = MessageInflater.create(activity, message);
        if (inflater == null) {
            Logger.d(TAG, "create inflater error");
            return;
        }
        HAMFrameLayout hamFrameLayout = (HAMFrameLayout) inflater.getView();

        hamFrameLayout.setOnTouchListener((view, event) -> onOutsideTouch(activity, view, event));
        hamFrameLayout.setOnBackButtonClickListener(() -> onBackPressed(activity));
        bindButtonClicks(activity, inflater);
        // The window is added only from the success callback; a failed download reports
        // onMessageError and clears the message.
        MessageImageDownloader.download(message.getMessageType(),
            inflater.getImageView(),
            inflater.getImageUrl(),
            activity.getClass(),
            new CallBack() {
                @Override
                public void onError(Exception e) {
                    Logger.e(TAG, "download message image error");
                    MessageDisplayImpl.this.handleError();
                }

                @Override
                public void onSuccess() {
                    Logger.i(TAG, "download image success, start to add message window");
                    MessageDisplayImpl.this.showWindow(inflater);
                }
            });
    }

    private boolean onOutsideTouch(Activity activity, View view, MotionEvent event) {
        // The outside touch first counts as a display, so dismiss then fires onMessageDismiss with
        // CLICK_OUTSIDE.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            reportDisplayed();
            dismiss(activity, AGConnectAppMessagingCallback.DismissType.CLICK_OUTSIDE);
            return true;
        }
        return false;
    }

    private void onBackPressed(Activity activity) {
        reportDisplayed();
        dismiss(activity, AGConnectAppMessagingCallback.DismissType.BACK_BUTTON);
    }

    private void reportDisplayed() {
        // Fires onMessageDisplay at most once per message; the same flag decides in dismiss
        // whether onMessageDismiss fires.
        if (hasMessage() && !displayState.isDisplayed()) {
            Logger.d(TAG, "onMessageDisplay " + message.getId());
            displayState.markDisplayed();
            callback.onMessageDisplay(message);
        }
    }

    //增加定时dismiss
    private void showWindow(final MessageInflater inflater) {
        Activity activity = getCurrentActivity();
        if (!hasMessage() || activity == null) {
            Logger.i(TAG, "message is empty or activity is null");
            return;
        }
        // The inflater is rebuilt for the current activity to compare its pad flag with the one
        // built before the download; if they differ the window is not added and the message waits
        // for a later resume.
        MessageInflater currentInflater = MessageInflater.create(activity, message);
        if (currentInflater != null
            && currentInflater.getLayoutConfig().isPad() != inflater.getLayoutConfig().isPad()) {
            return;
        }
        // Timers start only when a view was actually added.
        if (MessageWindowManager.getInstance().addMessageView(inflater, activity)) {
            displayTimer.schedule(MessageDisplayImpl.this::reportDisplayedOnTimeout);
            if (message.getMessageType() == MessageType.BANNER) {
                dismissTimer.schedule(() -> MessageDisplayImpl.this.autoDismiss(activity));
            }
        }
    }

    private void autoDismiss(Activity activity) {
        dismiss(activity, AGConnectAppMessagingCallback.DismissType.AUTO);
    }

    private void reportDisplayedOnTimeout() {
        reportDisplayed();
    }

    private void dismiss(Activity activity, AGConnectAppMessagingCallback.DismissType dismissType) {
        // Timers are cancelled even when no view turns out to be showing.
        cancelTimers();
        // With nothing shown there is no callback and no clearing, so a message that never reached
        // the window stays stored.
        if (!MessageWindowManager.getInstance().removeMessageView(activity)) {
            return;
        }
        Logger.d(TAG, "dismiss message, dismissType " + dismissType.name());
        if (hasMessage()) {

            // Example: a banner auto-dismissed at 15 s was already marked displayed by the 5 s
            // timer, so onMessageDismiss(AUTO) fires; a window removed on pause before 5 s without
            // interaction is not displayed, and UNKNOWN_DISMISS_TYPE keeps it for the next resume.
            if (displayState.isDisplayed()) {
                Logger.d(TAG, "onMessageDismiss " + message.getId());
                callback.onMessageDismiss(message, dismissType);
                clearMessage();
            }
            // User and auto dismissals clear the message even when no display was reported.
            if (dismissType != AGConnectAppMessagingCallback.DismissType.UNKNOWN_DISMISS_TYPE) {
                clearMessage();
            }
        }
    }

    private boolean hasMessage() {
        return message != null && callback != null;
    }

    private void clearMessage() {
        displayState.resetOnDismiss();
        callback = null;
        message = null;
    }

    private void bindButtonClicks(final Activity activity, final MessageInflater inflater) {
        for (final MessageButton button : inflater.getButtons()) {
            button.getView().setOnClickListener(view -> onButtonClick(button, activity, view));
        }
    }

    private void onButtonClick(MessageButton messageButton, Activity activity, View view) {
        reportDisplayed();
        Action action = messageButton.getAction();
        // reportDisplayed above ensures that this plain dismiss still fires onMessageDismiss with
        // CLICK.
        if (action == null) {
            dismiss(activity, AGConnectAppMessagingCallback.DismissType.CLICK);
            return;
        }
        reportClick(messageButton.getAction());
        performAction(activity, messageButton.getAction());
        // SHARE keeps the message shown and reportClick sets the pending flag, so the pause caused
        // by the share activity does not dismiss it.
        if (action.getActionType() != ActionType.SHARE) {
            dismiss(activity, AGConnectAppMessagingCallback.DismissType.CLICK);
        }
    }

    private void performAction(Activity activity, Action action) {
        Intent intent;
        // Any type other than REDIRECT is sent as a plain-text share of the action content.
        if (action.getActionType() == ActionType.REDIRECT) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action.getContent()));
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, action.getContent());
        }
        startIntent(activity, intent);
    }

    private void startIntent(Activity activity, Intent intent) {
        if (activity == null) {
            return;
        }
        // A failed start, such as no activity handling the intent, is only logged; the caller
        // still goes on to dismiss.
        try {
            activity.startActivity(intent);
        } catch (Exception ex) {
            Logger.e(TAG, "start activity error:" + ex.getMessage());
        }
    }

    private void reportClick(Action action) {
        if (hasMessage()) {
            Logger.d(TAG, "onMessageClick " + message.getId());
            callback.onMessageClick(message, action);
            // Pending becomes true only for SHARE and is reset to false for every other action.
            displayState.setPending(action.getActionType() == ActionType.SHARE);
        }
    }

    private void cancelTimers() {
        displayTimer.cancel();
        dismissTimer.cancel();
    }
}
