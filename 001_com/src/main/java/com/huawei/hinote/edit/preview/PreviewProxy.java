/*
 * Opens images and files in the system preview component and reports whether that worked.
 * openPreview checks with Class.forName that HwPreviewEx exists before calling it directly, while
 * openPreviewList reaches HwPreviewManager only through reflection; both return false on bad input
 * or missing classes. The three callback fields are shared with the inner IGetPreviewBitmapRes,
 * which delivers a thumbnail bitmap or reports failure. They are also shared with
 * PreviewTimeoutTask, which clears the offer and fail callbacks through the package-private
 * accessors and then fires the overtime callback.
 */
package com.huawei.hinote.edit.preview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preview.HwPreviewEx;
import android.preview.IGetThumbCallbackEx;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;

/**
 * 预览类
 */
public class PreviewProxy {
    private static final String TAG = "PreviewProxy";

    private PreviewBitmapOvertimeCallback overtimeCallback;

    private OfferPreviewBitmapCallback offerCallback;

    private GetPreviewBitmapFailCallback failCallback;

    // 供超时任务访问回调
    void setOfferCallback(OfferPreviewBitmapCallback callback) {
        // Passing null makes a later onThumbReady return without delivering a bitmap, and
        // PreviewTimeoutTask uses this to drop a late result.
        offerCallback = callback;
    }

    void setFailCallback(GetPreviewBitmapFailCallback callback) {
        failCallback = callback;
    }

    PreviewBitmapOvertimeCallback getOvertimeCallback() {
        return overtimeCallback;
    }

    /**
     * hiNote调用HwPreviewEx接口
     *
     * @param context context
     * @param uri 原图uri
     * @param mimeType 资源类型
     * @param fileTitle 文件标题
     * @return 是否可预览
     */
    public boolean openPreview(Context context, Uri uri, String mimeType, String fileTitle) {
        if (context == null || uri == null || StringUtils.isEmpty(mimeType)) {
            Logger.warn(TAG, "hwPreviewProxy -> input error");
            return false;
        }
        // 1.判断hwPreview是否支持
        boolean support;
        // The class check must come before any use of HwPreviewEx, so that on a device without
        // that class the method returns false instead of failing when the class is first loaded.
        try {
            Class.forName("android.preview.HwPreviewEx");
        } catch (ClassNotFoundException e) {
            // 若找不到，则跳过预览。
            Logger.error(TAG, "hwPreviewProxy: Exception!");
            return false;
        }
        Logger.warnFormat(TAG, "uri is {0} mimeType is {1}", uri.toString(), mimeType);
        // support is set in two stages: false here ends the method without opening anything, and
        // true is then replaced by the result of the actual openPreview call.
        support = HwPreviewEx.isPreviewByMimeType(context, mimeType);
        if (support) {
            Bundle addDatas = new Bundle();
            addDatas.putString("fileTitle", fileTitle);
            // 允许编辑
            addDatas.putBoolean("editavailable", true);
            support = HwPreviewEx.openPreview(context, uri, mimeType, "FULLSCREEN", addDatas);
        }
        Logger.info(TAG, "hwPreviewProxy->isCanPreview={0}", support);
        return support;
    }

    /**
     * 调用hwPreview展示图片接口
     *
     * @param context context
     * @param uri 原图uri
     * @return 是否可预览
     */
    public boolean openPreviewList(Context context, List<Uri> uri, int index) {
        boolean support;
        // Only a negative index is rejected here; an index past the end of the list is passed on
        // to the preview manager unchanged.
        if (context == null || CollectionUtils.isEmpty(uri) || index < 0) {
            Logger.warn(TAG, "isOpenPreviewWithList -> args is not useful");
            return false;
        }
        Logger.debug(TAG, "hwPreviewWithListProxy -> index {0}", index);
        Class<?> manager;
        Method getInstance;
        Method openPreviewWithList;
        try {
            manager = Class.forName("android.preview.HwPreviewManager");
            getInstance = manager.getMethod("getInstance");
            openPreviewWithList = manager.getMethod("openPreviewWithList", Context.class, List.class,
                    String.class, int.class, Bundle.class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            Logger.error(TAG, "isOpenPreviewWithList: error!");
            return false;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean("editavailable", true);
            // getInstance is static, so it is invoked with a null receiver; a null return from
            // openPreviewWithList is read as false.
            Object instance = getInstance.invoke(null);
            Object obj = openPreviewWithList.invoke(instance, context, uri, "FULLSCREEN", index, bundle);
            support = obj != null ? (boolean) obj : false;
        } catch (InvocationTargetException | IllegalAccessException e) {
            Logger.error(TAG, "openPreview RemoteException");
            support = false;
        }
        return support;
    }

    /**
     * 判断HwPreview 是否安装使能
     * @param context context
     * @return 已安装
     */
    public boolean isHwPreviewInstalled(Context context) {
        if (context == null) {
            Logger.warn(TAG, "isHwPreviewInstalled -> invalid param");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // Returns the package's enabled flag, so an installed but disabled package also yields
            // false, and a missing package yields false through NameNotFoundException.
            ApplicationInfo info = packageManager.getApplicationInfo("com.huawei.hwpreview",
                    PackageManager.GET_META_DATA);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "isHwPreviewInstalled -> not enable");
            return false;
        }
    }

    /**
     * hwpreview返回资源Uri的回调
     *
     */
    class IGetPreviewBitmapRes implements IGetThumbCallbackEx {
        private Timer timer;
        PreviewProxy proxy = PreviewProxy.this;

        /**
         * The timer is cancelled first so the timeout task cannot fire after a result has arrived.
         * A null uri goes to the fail callback, and with no offer callback the stream is never
         * opened.
         */
        public void onThumbReady(String s, Uri uri, byte[] bytes) {
            if (timer != null) {
                timer.cancel();
            }
            if (uri == null) {
                Logger.warn(TAG, "onThumbReady thumbUri is null");
                if (PreviewProxy.this.failCallback != null) {
                    PreviewProxy.this.failCallback.onGetBitmapFailed();
                }
                return;
            }
            if (PreviewProxy.this.offerCallback == null) {
                return;
            }
            // The stream is opened through the application's content resolver and closed by
            // try-with-resources. BitmapFactory returns null for data it cannot decode, so
            // onBitmapOffered may receive null, while an IOException is only logged and no
            // callback runs.
            try (InputStream stream = AppGlobalContext.getApplication().getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                PreviewProxy.this.offerCallback.onBitmapOffered(bitmap);
            } catch (IOException e) {
                Logger.error(TAG, "onThumbReady -> occurred some exception");
            }
        }
    }
}
