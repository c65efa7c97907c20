/*
 * Builds a dialog telling the user there is no network, with a cancel button and a network
 * settings button. Confirming it opens the system wireless settings screen, and
 * configNetworkBySettings can also be called on its own to do just that.
 */
package com.huawei.hinote.common.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;

import java.util.Optional;

public class EditNetWorkConnectHelper {
    private EditNetWorkConnectHelper() {
    }

    /**
     * Returns an empty Optional when context is null; otherwise the dialog has no title,
     * messageResId as its message, cancel on the left and network settings on the right, and the
     * caller still has to show it.
     */
    public static Optional<EditMessageDialog> createConfigNetworkDialog(final Context context, int messageResId) {
        Logger.logInfoFormatted("NetWorkConnectHelper", "No accessing to network, config now !");
        if (context == null) {
            Logger.logError("NetWorkConnectHelper", "context is null");
            return Optional.empty();
        }
        EditMessageDialog dlg = new EditMessageDialog(
                context,
                null,
                context.getString(messageResId),
                context.getString(R.string.dlg_btn_cancel),
                context.getString(R.string.network_settings)
        );
        dlg.setDlgBtnClickListener(new EditBaseDialog.DlgBtnClickListener() {
            @Override
            public void onConfirm(String text) {
                configNetworkBySettings(context);
            }

            @Override
            public void onCancel() {
            }
        });
        return Optional.of(dlg);
    }

    public static void configNetworkBySettings(Context context) {
        if (context == null) {
            Logger.logError("NetWorkConnectHelper", "context is null");
            return;
        }
        Intent intent = new Intent();
        // The intent is limited to the settings package, so it resolves only there; if nothing
        // matches, the ActivityNotFoundException below is logged and no screen opens.
        intent.setPackage("com.android.settings");
        intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
        intent.putExtra("use_emui_ui", true);
        try {
            // From an Activity the launch uses request code 10, so a result can come back to that
            // activity.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 10);
            } else {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Logger.logError("NetWorkConnectHelper", "openWifiOrDataSettings fail!");
        }
    }
}
