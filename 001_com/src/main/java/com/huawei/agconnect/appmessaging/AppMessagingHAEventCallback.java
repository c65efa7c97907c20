package com.huawei.agconnect.appmessaging;

import android.content.Context;
import android.os.Bundle;

import com.huawei.agconnect.appmessaging.internal.EventReporter;

/**
 * AppMessaging HA event callback proxy
 */
public class AppMessagingHAEventCallback {
    /**
     * Every onEvent call is forwarded here using only the event id.
     */
    private EventReporter imlp = new EventReporter();

    /**
     * initialization
     *
     * @param context
     */
    public void initialize(Context context) {
    }

    /**
     * Input event callback
     *
     * @param eventID
     * @param data
     * @param labels
     */
    public void onEvent(String eventID, Bundle data, Bundle labels) {
        // The data and labels bundles are ignored; only the event id drives triggering.
        imlp.onEvent(eventID);
    }
}
