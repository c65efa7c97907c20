/*
 * Reads a signing certificate string from the bundled config.properties asset and launches an
 * external document converter activity, then listens for its result broadcast.
 * startConvertActivity checks its input, registers one shared receiver on the application context
 * for the same action string that the launch intent carries, and then starts the activity.
 * unregisterWpsBroadcastReceiver releases that receiver and clears the static field, so the next
 * launch registers a new one. Because the field is static, every caller shares a single
 * registration.
 */
package com.huawei.hinote.edit.convert.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.convert.manager.WpsResultReceiver;
import com.huawei.hms.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 转换wps文件所需工具类
 *
 */
public class WpsDomUtils {
    /**
     *  解析/assets文件夹下config.properties中的wps_sign_cert获取对应的证书内容
     * @param context 使用Context进行获取文件数据
     * @return 签名证书
     */
    public static String getSignCertInfo(Context context) {
        // A null context gives an empty string, and no asset is opened.
        if (context == null) {
            Logger.logErrorObject("get sign cert info context is null");
            return "";
        }
        String result = "";
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("config.properties");
            properties.load(inputStream);
            // Properties.getProperty returns null when the key is absent, so a file without
            // wps_sign_cert makes this method return null. When opening or loading the file
            // throws, the result stays the initial empty string.
            result = properties.getProperty("wps_sign_cert");
        } catch (IOException e) {
            Logger.logErrorObject("get sign cert info exception");
        } finally {
            // The stream is closed here whether the load succeeded or threw.
            IOUtils.closeQuietly(inputStream);
        }
        return result;
    }
    /**
     * Opens a paragraph with the NOTENormal style and a run, and stops inside an open w:t element.
     * Text appended after it lands in that run, and none of the closing tags are included.
     */
    public static final String noteParagraphXml = "<w:p>\n"
        + "<w:pPr>\n"
        + "<w:pStyle w:val=\"NOTENormal\"/>\n"
        + "</w:pPr>\n"
        + "<w:r>\n"
        + "<w:t>";

    /**
     * Null means this class holds no registered receiver. It is set by
     * registerWpsBroadcastReceiver and cleared by unregisterWpsBroadcastReceiver.
     */
    private static BroadcastReceiver wpsResultReceiver = null;

    /** 启动WPS
     * @param context 上下文，不能为空
     * @param uri 待转换文件的uri
     * @param docType  文档的类型
     */
    public static void startConvertActivity(Context context,
                                            Uri uri, int docType) {
        // Only an Activity context is accepted. The intent below sets no new-task flag, which a
        // non-Activity context would need in order to start an activity.
        if (!(context instanceof Activity)) {
            Logger.logErrorObject("start convert activity context is not activity");
            return;
        }
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            Logger.logErrorObject("start convert activity filePath is null or empty");
            return;
        }
        // Only types 1 and 2 pass. Type 2 adds the PDF fileFormat extra, and type 1 sends no
        // format.
        if (docType != 1 && docType != 2) {
            Logger.logErrorObject("start convert activity document type is error");
            return;
        }
        // Registration happens before startActivity, so the receiver already exists when the other
        // app replies.
        registerWpsBroadcastReceiver(context);
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            intent.setClassName("cn.wps.moffice_eng",
                "cn.wps.moffice.documentmanager.PreStartActivity2");
            bundle.putString("OpenMode", "EditMode");
            if (docType == 2) {
                bundle.putString("fileFormat", "PDF");
            }
            bundle.putString("ThirdPackage", context.getPackageName());
            intent.putExtras(bundle);
            intent.setData(uri);
            // Grants the launched app read access to the data URI, so it can open content owned by
            // this app.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // This matches the action in the receiver's IntentFilter.
            intent.setAction("com.huawei.notepad.action.convertwps");
            context.startActivity(intent);
        } catch (ActivityNotFoundException notFoundException) {
            Logger.logErrorObject("start convert activity not found exception");
            // Only a failed launch releases the receiver; after a launch it stays registered to
            // take the converter's result.
            unregisterWpsBroadcastReceiver(context);
        }
    }

    /** 注册广播
     *  @param context 上下文
     */
    private static void registerWpsBroadcastReceiver(Context context) {
        if (context == null) {
            Logger.logErrorObject("register wps broadcast receiver but context is null");
            return;
        }
        // The receiver is registered only while the field is null, so repeated launches reuse one
        // receiver instead of stacking registrations.
        if (wpsResultReceiver == null) {
            wpsResultReceiver = new WpsResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.huawei.notepad.action.convertwps");
            // Uses the application context, so the registration outlives the calling activity;
            // unregister uses the same context.
            context.getApplicationContext().registerReceiver(wpsResultReceiver, intentFilter);
        }
        // The received flag is reset on every launch attempt, including when the receiver was
        // already registered.
        WpsResultReceiver.setConvertReceived(false);
    }

    /** 取消注册广播
     *  @param context 上下文
     */
    public static void unregisterWpsBroadcastReceiver(Context context) {
        if (context == null) {
            Logger.logErrorObject("unregister wps broadcast receiver but context is null");
            return;
        }
        if (wpsResultReceiver != null) {
            Logger.logInfo("unregister wps broadcast receiver");
            try {
                context.getApplicationContext().unregisterReceiver(wpsResultReceiver);
            } catch (IllegalArgumentException illegalException) {
                Logger.logErrorObject("Receiver not registered");
            }
            // The field is cleared even when unregistering failed, so the next register call
            // creates and registers a new receiver.
            wpsResultReceiver = null;
        }
    }
}
