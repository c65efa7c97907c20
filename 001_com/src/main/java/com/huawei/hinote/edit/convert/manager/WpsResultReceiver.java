/*
 * Accepts the conversion result broadcast and records it in static fields that all receiver
 * instances share. A broadcast is accepted only if its source extra names the expected package,
 * that package's signature passes WpsSignCheck, and the action matches. Only then are the received
 * flag, result code and output path written through synchronized setters.
 */
package com.huawei.hinote.edit.convert.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.convert.util.SafeIntentUtils;

/**
 * 接受wps的转化结果
 *
 */

public class WpsResultReceiver extends BroadcastReceiver {
    /**
     * Defaults mean no result yet: empty path, flag false and code -1. setConvertReceived can
     * reset the flag before waiting for a new result.
     */
    private static String convertFilePath = "";
    private static boolean convertReceived = false;
    private static int convertResultCode = -1;

    /**
     * set waiting convert result state true or false
     *
     * @param received Current receiving state
     */
    public static synchronized void setConvertReceived(boolean received) {
        convertReceived = received;
    }

    /**
     * set convert result file path
     *
     * @param path file path
     */
    private static synchronized void setConvertFilePath(String path) {
        convertFilePath = path;
    }

    private static synchronized void setConvertResultCode(int code) {
        Logger.logInfo("receive convert result code: " + code);
        convertResultCode = code;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            Logger.logErrorObject("receive intent or context is null");
            return;
        }
        final String src = SafeIntentUtils.getStringExtra(intent, "broadcast_source");
        // The cheap source check runs before the signature check, which queries the package
        // manager.
        if (TextUtils.isEmpty(src) || !TextUtils.equals(src, "cn.wps.moffice_eng")) {
            Logger.logErrorObject("receive source:" + src + " is error");
            return;
        }
        if (!WpsSignCheck.isWpsSignatureValid(context)) {
            Logger.logErrorObject("receive check wps sign error");
            return;
        }
        String action = intent.getAction();
        if (action == null || !action.equals("com.huawei.notepad.action.convertwps")) {
            Logger.logErrorObject("receive action:" + action + " is error");
            return;
        }
        // Each value is written by its own synchronized setter, one field at a time; a missing
        // convert_result extra stores code -1.
        setConvertReceived(true);
        setConvertResultCode(SafeIntentUtils.getIntExtra(intent,
                "convert_result", -1));
        setConvertFilePath(SafeIntentUtils.getStringExtra(intent,
                "convert_filepath"));
    }
}
