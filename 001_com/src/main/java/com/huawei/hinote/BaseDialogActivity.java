/*
 * Base activity for screens that host an AlertDialog. In onCreate it stops touches outside the
 * window from finishing the activity and registers a receiver for close-system-dialogs broadcasts.
 * When such a broadcast gives the home key or recent apps as its reason, the receiver calls
 * onCancelClick, which subclasses can override. In onDestroy it dismisses the dialog and then
 * unregisters the receiver.
 */
package com.huawei.hinote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.convert.util.SafeIntentUtils;
import com.huawei.hinote.edit.utils.DialogUtils;

/**
 * Customize the Base Activity.
 */
public class BaseDialogActivity extends Activity
{
    private static final String TAG = "BaseDialogActivity";
    /**
     * Subclasses assign this field, so it may still be null when onDestroy calls dismissDialog.
     */
    protected AlertDialog dialog = null;

    // Cancels when the system dialogs close because of the home key or the recent apps key.
    private final BroadcastReceiver closeDialogReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null)
            {
                Logger.logError(TAG, "onReceive. intent is null");
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action))
            {
                // The reason extra is read through SafeIntentUtils. Any reason other than the two
                // below is ignored.
                String reason = SafeIntentUtils.getStringExtra(intent, "reason");
                if ("homekey".equals(reason)
                        || "recentapps".equals(reason))
                {
                    onCancelClick();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.logInfoFormatted(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        registerCloseReceiver();
    }

    @Override
    protected void onDestroy() {
        Logger.logInfoFormatted(TAG, "onDestroy");
        // The dialog is dismissed before super.onDestroy, while the activity's window still
        // exists.
        dismissDialog();
        unregisterCloseReceiver();
        super.onDestroy();
    }

    private void unregisterCloseReceiver()
    {
        try
        {
            // Android throws IllegalArgumentException for a receiver that is not registered. It is
            // caught here so that onDestroy still reaches super.onDestroy.
            unregisterReceiver(closeDialogReceiver);
        }
        catch (IllegalArgumentException e)
        {
            Logger.logError(TAG, "unRegisterSwitchReceiver Exception.");
        }
    }

    private void registerCloseReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogReceiver, filter);
    }

    /**
     * The activity only hosts its dialog, so its own window is left see-through.
     */
    protected void initWindow()
    {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected void dismissDialog()
    {
        DialogUtils.dismissSafely(dialog);
    }

    /**
     * This is a hook: the base version only logs. The close receiver calls it on home or recent
     * apps.
     */
    protected void onCancelClick()
    {
        Logger.logInfoFormatted(TAG, "onCancelClick");
    }
}
