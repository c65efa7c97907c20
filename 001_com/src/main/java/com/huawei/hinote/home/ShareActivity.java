/*
 * Takes an incoming VIEW or SEND intent that carries a typed URI, caches the type and URI in
 * CacheShareFileInfo, and restarts HomeLauncherActivity with the task cleared. onCreate first
 * checks feature support, closes HomeActivity, records this instance and makes the window pass
 * touches through, then calls parseUri. onNewIntent runs the same parsing for intents delivered to
 * an existing instance. Any invalid input finishes the activity. The static weak reference lets
 * finishShareActivity close the most recent instance from elsewhere.
 */
package com.huawei.hinote.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.huawei.hinote.HomeActivity;
import com.huawei.hinote.HomeLauncherActivity;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.convert.util.SafeIntentUtils;
import com.huawei.hinote.noteshelf.common.CacheShareFileInfo;

import java.lang.ref.WeakReference;

/**
 * 分享页
 *
 */
public class ShareActivity extends Activity {
    private static final String TAG = "ShareActivity";
    /**
     * Set in onCreate and read only by finishShareActivity; being weak, it never keeps a destroyed
     * activity from being collected.
     */
    private static WeakReference<ShareActivity> activityRef;

    /**
     * 结束分享页
     */
    public static void finishShareActivity() {
        // Returns quietly when no instance was recorded, it has been collected, or it is already
        // finishing or destroyed, so repeated calls are harmless.
        if (activityRef == null || activityRef.get() == null) {
            Logger.logWarnWithTag(TAG, "activity is null");
            return;
        }
        ShareActivity mainActivity = activityRef.get();
        if (mainActivity == null) {
            Logger.logWarnWithTag(TAG, "activity is null");
            return;
        }
        if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
            Logger.logWarnWithTag(TAG, "the activity is already finish");
            return;
        }
        mainActivity.finish();
    }

    /**
     * Checks in order: non-null intent, a MIME type, action VIEW or SEND, then a URI from the data
     * or else from EXTRA_STREAM. For example, ACTION_SEND with type "image/png", no data and a
     * stream extra passes using the extra.
     */
    private void parseUri(Intent intent) {
        if (intent == null) {
            Logger.logWarnWithTag(TAG, "the intent is null");
            finish();
            return;
        }
        Logger.logInfoFormatted(TAG, "start parseUri");
        String action = intent.getAction();
        String type = intent.getType();
        Logger.logDebugFormatted(TAG, "parseUri action:{0}, type:{1}", action, type);
        if (StringUtils.isEmpty(type)) {
            // When the intent has no explicit type, resolveType derives one from the data URI; for
            // content URIs it asks the content resolver.
            type = intent.resolveType(this);
        }

        if (StringUtils.isEmpty(type)
                || (!Intent.ACTION_VIEW.equals(action)
                && !Intent.ACTION_SEND.equals(action))) {
            Logger.logWarnWithTag(TAG, "the param is valid");
            finish();
            return;
        }
        Uri shareUri = intent.getData();
        if (shareUri == null) {
            shareUri = (Uri) SafeIntentUtils.getParcelableExtra(intent, Intent.EXTRA_STREAM);
        }
        if (shareUri == null) {
            Logger.logWarnWithTag(TAG, "the uri is null");
            finish();
            return;
        }
        // Closes any EditActivity in this activity's task before the share is cached and the
        // launcher restarted.
        ActivityStacker.getInstance().finishSameTaskActivities(ShareActivity.this, EditActivity.class);
        // The launcher intent below carries no share data, so this cache is the only handoff of
        // type and URI.
        CacheShareFileInfo.setCacheInfo(type, shareUri);

        Intent launcherIntent = new Intent(this, HomeLauncherActivity.class);
        launcherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityUtils.startActivitySafely(AppGlobalContext.getApplication(), launcherIntent);
        Logger.logInfoFormatted(TAG, "end parseUri");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logInfoFormatted(TAG, "onCreate");
        // On unsupported devices this returns before activityRef is updated, so it keeps whatever
        // it held before.
        if (!AppCommonUtils.isFeatureSupported()) {
            Logger.logWarnWithTag(TAG, "is not support system");
            finish();
            return;
        }
        ActivityStacker.getInstance().finishActivity(HomeActivity.class);
        activityRef = new WeakReference<>(this);
        // FLAG_NOT_TOUCHABLE lets touches pass through this window; no content view is set here.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        parseUri(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.logInfoFormatted(TAG, "onNewIntent");
        // Parses the delivered intent directly; getIntent() still returns the original one because
        // setIntent is not called.
        parseUri(intent);
    }
}
