/*
 * Opens the system picker for images with multi-select extras and reads the picked URIs back from
 * the result intent. openImagePicker goes through openPicker, which builds an ACTION_PICK intent
 * and passes it to startActivityForResultSafely. That method drops repeated launches through
 * QuickClickUtils and logs launch exceptions rather than throwing. getAttachmentUris prefers the
 * multi-select list and falls back to the intent's single data URI.
 */
package com.huawei.hinote.base.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.QuickClickUtils;
import com.huawei.hinote.edit.convert.util.SafeIntentUtils;

import java.util.ArrayList;

/**
 * 图库工具类
 */
public class GalleryUtils {
    /**
     * Every failure is logged and swallowed, so the caller cannot tell whether the picker actually
     * opened.
     */
    private static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        if (activity == null) {
            return;
        }
        try {
            if (intent == null) {
                Logger.logError("StartActivityForResult failed , intent is null");
                return;
            }
            // When QuickClickUtils rejects the intent as a repeat, nothing is launched and no
            // result will arrive.
            if (QuickClickUtils.shouldHandleIntent(intent)) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                Logger.info("OpenGalleryUtils", "fragmentStartActivityForResult: DoubleClick ");
            }
        } catch (ActivityNotFoundException e) {
            Logger.error("OpenGalleryUtils", "startActivityForResult: not find");
        } catch (SecurityException e) {
            Logger.error("OpenGalleryUtils", "startActivityForResult: secure");
        } catch (IllegalStateException e) {
            Logger.error("OpenGalleryUtils", "startActivityForResult: illegal state");
        }
    }

    /**
     * 从Intent中获取附件Uri
     */
    public static ArrayList<Uri> getAttachmentUris(Intent data) {
        // Both this branch and the normal path return a list, never null.
        if (data == null) {
            Logger.severe("OpenGalleryUtils", "getAttachmentUriFormIntent failed, data is null");
            return new ArrayList<>();
        }

        ArrayList<Uri> uriList = new ArrayList<Uri>();
        try {
            // A non-empty multi-select list wins. Otherwise a single data URI gives a one-element
            // list, and with neither the list stays empty.
            ArrayList<Uri> fileListTmp = SafeIntentUtils.getParcelableArrayListExtra(data,
                    "select-item-list");
            if (fileListTmp != null && !fileListTmp.isEmpty()) {
                uriList = fileListTmp;

                // 通过文件选择控件添加文件
            } else if (data.getData() != null) {
                uriList.add(data.getData());

                // 什么选项都没匹配上
            } else {
                Logger.info("OpenGalleryUtils", "mergeWaveFile: else nothing matches");
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.error("OpenGalleryUtils", "getAttachmentUriFormIntent index invalid");
        }
        return uriList;
    }

    /**
     * 打开图片选择器
     */
    public static boolean openImagePicker(Activity activity, int requestCode, int maxCount) {
        if (activity == null) {
            return false;
        }
        // Restricts the picker to images; maxCount is passed through as the selection limit
        // without being checked.
        return openPicker(activity, requestCode, "image/*", maxCount);
    }

    /**
     * 打开图库
     *
     * @param activity    activity
     * @param requestCode requestCode
     * @param type        mimeType
     * @param pickMaxNum  pickMaxNum
     * @return ret
     */
    private static boolean openPicker(Activity activity, int requestCode, String type, int pickMaxNum) {
        if (activity == null || TextUtils.isEmpty(type)) {
            Logger.warn("OpenGalleryUtils", "param is invalid");
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(type);
        intent.putExtra("support-multipick-items", true);
        intent.putExtra("max-select-count", pickMaxNum);
        intent.putExtra("return-uris-for-multipick", true);

        startActivityForResultSafely(activity, intent, requestCode);
        // Returns true once the intent is handed off, even if the launch then failed or was
        // suppressed.
        return true;
    }

}
