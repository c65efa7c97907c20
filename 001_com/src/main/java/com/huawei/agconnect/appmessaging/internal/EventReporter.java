/*
 * Passes event tags on to EventTriggerManager as HA triggers, except for seven reserved tags that
 * it drops.
 */
package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.common.api.Logger;

public class EventReporter {
    public void onEvent(String tag) {

        // A tag equal to any of these seven names is ignored. A null tag fails every equals check,
        // so it is forwarded.
        if (!"$DisplayAppMessaging".equals(tag) &&
                !"$DismissAppMessaging".equals(tag) &&
                !"$ClickAppMessaging".equals(tag) &&
                !"$LaunchApp".equals(tag) &&
                !"$AppError".equals(tag) &&
                !"$EnterScreen".equals(tag) &&
                !"$ExitScreen".equals(tag)) {
            Logger.i("HAEventCallbackImpl", tag);
            EventTriggerManager.getInstance().triggerEvent(TriggerSource.TriggerType.HA, tag);
        }
    }
}
