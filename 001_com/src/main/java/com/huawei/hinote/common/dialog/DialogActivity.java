/*
 * Host activity that runs a queued callback with itself as the argument, giving a dialog an
 * activity to attach to. In onCreate, the RequestTag extra selects a Consumer from a static map.
 * The consumer is removed and run once, and the activity is recorded weakly under the same tag.
 * With no consumer for the tag, the activity finishes at once. destroy() finishes a context only
 * if it is one of these activities.
 */
package com.huawei.hinote.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.hinote.common.ui.CommonBaseActivity;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Activity hosting dialogs.
 */
public class DialogActivity extends CommonBaseActivity {
    private static final String TAG = "DialogActivity";

    /**
     * Intent extra holding the integer key into pendingConsumers; a missing extra reads as 0.
     */
    private static final String REQUEST_TAG = "RequestTag";

    /**
     * destroy activity if it is DialogActivity type.
     *
     * @param activityContext App Activity Context.
     */
    public static void destroy(Context activityContext) {
        // Other context types are logged and ignored, and an already destroyed activity is not
        // finished again.
        if (!(activityContext instanceof DialogActivity)) {
            Logger.logWarnWithTag(TAG, "ignore");
            return;
        }
        Logger.logDebugFormatted(TAG, "destroy");
        DialogActivity dialogActivity = (DialogActivity) activityContext;
        if (!dialogActivity.isDestroyed()) {
            dialogActivity.finish();
        }
    }

    /**
     * Static, so entries survive across instances and are matched to a new activity by the tag in
     * its intent.
     */
    private static final Map<Integer, Consumer<Activity>> pendingConsumers = new HashMap<>();

    /**
     * Weak references let an activity be collected after it is gone, even though this map is
     * static.
     */
    private static final Map<Integer, WeakReference<Activity>> activeActivities = new HashMap<>();

    private void dispatchRequest() {
        SafeIntent rawIntent = new SafeIntent(getIntent());
        Integer requestTag = rawIntent.getIntExtra(REQUEST_TAG, 0);
        final Consumer<Activity> dialogSupplier = pendingConsumers.get(requestTag);
        if (dialogSupplier == null) {
            // 没有待处理的请求，直接关闭
            Logger.logInfoFormatted(TAG, "consumer is null" + ", may be canceled");
            finish();
        } else {
            Logger.logInfoFormatted(TAG, "consumer accept");
            // The activity is registered before the consumer runs, and the consumer is removed
            // from the map, so each tag's consumer runs at most once.
            activeActivities.put(requestTag, new WeakReference<>(this));
            // 移除暂存ref
            pendingConsumers.remove(requestTag).accept(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.logInfoFormatted(TAG, "LIFECYCLE::onCreate");
        super.onCreate(savedInstanceState);
        // The request is handled only in onCreate; a recreated instance with the same tag finds no
        // consumer and finishes.
        dispatchRequest();
    }

    @Override
    protected void onDestroy() {
        Logger.logDebugFormatted(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logInfoFormatted(TAG, "LIFECYCLE::onResume");
    }
}
