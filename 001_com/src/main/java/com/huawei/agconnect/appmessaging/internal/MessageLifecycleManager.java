/*
 * Shared wrapper that sends OAID sync, events, user profiles and report calls to a HaBridge
 * created with the tag "AGC_TAG_IAM". onInitFinish swaps in a new bridge, so calls made after it
 * go to the fresh instance.
 */
package com.huawei.agconnect.appmessaging.internal;

import android.os.Bundle;

import com.huawei.agconnect.common.api.HaBridge;
import com.huawei.agconnect.common.api.HaSyncCallBack;
import com.huawei.hmf.tasks.Task;

import java.util.Map;

public class MessageLifecycleManager {
    private static final MessageLifecycleManager INSTANCE = new MessageLifecycleManager();

    private HaBridge haBridge;

    public synchronized static MessageLifecycleManager getInstance() {
        return INSTANCE;
    }

    private MessageLifecycleManager() {
        if (haBridge == null) {
            haBridge = new HaBridge("AGC_TAG_IAM");
        }
    }

    public Task<Void> syncOaid(HaSyncCallBack callBack) {
        return haBridge.syncOAID(callBack);
    }

    public Task<Void> onEvent(String key, Bundle bundle) {
        return haBridge.onEvent(key, bundle);
    }

    public Task<Map<String, String>> getUserProfiles(boolean isCustom) {
        return haBridge.getUserProfiles(isCustom);
    }

    public void onInitFinish() {
        haBridge = new HaBridge("AGC_TAG_IAM");
    }

    public Task<Void> onReport() {
        return haBridge.onReport();
    }

}
