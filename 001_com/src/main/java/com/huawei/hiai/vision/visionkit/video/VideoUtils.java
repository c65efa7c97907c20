/*
 * Opens a video given as a content URI string for reading and returns its FileDescriptor. Both
 * getFileDescriptor overloads first check the URI's provider with CheckProviderUtils, then open
 * the URI through the ContentResolver. The resulting ParcelFileDescriptor is kept in one static
 * field shared by all callers, and close releases it. A caller should use the descriptor only
 * between getFileDescriptor and close, because closing the ParcelFileDescriptor also closes the
 * descriptor it returned.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.CheckProviderUtils;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 *  视频的Utils类
 *
 */
public class VideoUtils {
    private static final String TAG = "VideoUtils";
    /**
     * Only one descriptor is held at a time, since each getFileDescriptor call reassigns this
     * field.
     */
    private static ParcelFileDescriptor pfd = null;

    private VideoUtils() {
    }

    /**
     * 关闭 pfd 并置空
     */
    public static void close() {
        if (pfd != null) {
            try {
                pfd.close();
            } catch (IOException e) {
                HiAILog.e(TAG, e.getMessage());
            }
        }
        // Reset even when closing failed, so a second close call does nothing.
        pfd = null;
    }

    /**
     * 获取视频的句柄
     *
     * @param filePath      视频的路径
     * @param context       应用程序上下文
     * @param attachContext 应用程序上下文
     * @return 句柄
     */
    public static FileDescriptor getFileDescriptor(String filePath, Context context, Context attachContext) {
        pfd = null;
        if (filePath != null && context != null) {
            try {
                Uri uri = Uri.parse(filePath);
                // The provider is checked against attachContext, while the file is opened with
                // context.
                boolean verification = CheckProviderUtils.checkProvider(uri, attachContext);
                HiAILog.e(TAG, "VideoUtils verification result：" + verification);
                if (verification == false) {
                    return null;
                }
                pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            } catch (FileNotFoundException e) {
                HiAILog.e(TAG, "Load File: Load file failed ! ");
            } catch (SecurityException e) {
                HiAILog.e(TAG, "Load File: No permission ! ");
            }

            // pfd is still null here when either exception was caught, so both failures end in a
            // null return.
            if (pfd == null) {
                HiAILog.w(TAG, "openFileDescriptor error");
                return null;
            }
            return pfd.getFileDescriptor();
        } else {
            return null;
        }
    }

    /**
     * 获取视频的句柄
     *
     * @param filePath 视频的路径
     * @param context  应用程序上下文
     * @return 句柄
     */
    public static FileDescriptor getFileDescriptor(String filePath, Context context) {
        pfd = null;
        // Unlike the three-argument overload, this one rejects an empty path as well as a null
        // one.
        if (filePath != null && TextUtils.isEmpty(filePath) == false && context != null) {
            try {
                Uri uri = Uri.parse(filePath);

                boolean verification = CheckProviderUtils.checkProvider(uri, context);
                HiAILog.e(TAG, "VideoUtils verification result：" + verification);
                if (verification == false) {
                    return null;
                }
                pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            } catch (FileNotFoundException e) {
                HiAILog.e(TAG, "Load File: Load file failed ! ");
            } catch (SecurityException e) {
                HiAILog.e(TAG, "Load File: No permission ! ");
            }
            if (pfd == null) {
                HiAILog.w(TAG, "openFileDescriptor error");
                return null;
            }
            return pfd.getFileDescriptor();
        } else {
            return null;
        }
    }
}
