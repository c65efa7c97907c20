/*
 * Opens note attachments for viewing, either as a batch for the preview app or as a single file in
 * a matching viewer. startBatchPreview needs the installed preview app's version to start with
 * "4". It then loads the page's preview elements from the database, turns each file into a
 * FileProvider URI, and passes the list to PreviewProxy with the index of the requested file.
 * startPreviewByAttType uses the weakly held context and only proceeds when that context is an
 * Activity. It hides the keyboard and checks that some activity resolves a view intent for the
 * file, showing an alert if none does. Otherwise it hands the file to the image, video, audio or
 * generic viewer.
 */
package com.huawei.hinote.edit.attachment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import com.huawei.android.media.MediaFileEx;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.attachment.utils.AttachmentUtils;
import com.huawei.hinote.edit.attachment.utils.PreviewFileUtils;
import com.huawei.hinote.edit.preview.PreviewProxy;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AttachmentOpenHelper {

    private static final String TAG = "AttachmentOpenHelper";

    /**
     * Held weakly so this helper does not keep the context from being garbage collected; every use
     * reads it again through getLiveContext.
     */
    private final WeakReference<Context> contextRef;

    public AttachmentOpenHelper(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Returns the still-referenced context, or null with a warning once it has been collected.
     */
    private Context getLiveContext() {
        if (contextRef == null) {
            Logger.logWarnWithTag(TAG, "getLiveContext -> mContextRef null");
            return null;
        }

        Context context = contextRef.get();
        if (context == null) {
            Logger.logWarnWithTag(TAG, "getLiveContext -> context null");
            return null;
        }

        return context;
    }


    /**
     * get hwpreview version
     *
     * @param context is context
     * @return pack version
     */
    private String getHwPreviewVersion(Context context) {
        // Every failure path returns an empty string, which isPassVerCheck treats as a failed
        // check.
        if (context == null) {
            return "";
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            Logger.logError(TAG, "packageManager is null");
            return "";
        }

        PackInfoHolder:
        {
        }
        PackageInfo packInfo;
        try {
            // Flags of 0 request no extra package details; only versionName is read.
            packInfo = packageManager.getPackageInfo("com.huawei.hwpreview", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(TAG, "NNFE is null");
            return "";
        }

        if (packInfo == null) {
            Logger.logErrorObject("packInfo is null");
            return "";
        }

        return packInfo.versionName;
    }


    /**
     * 收起键盘
     */
    private void hideSoftKeyboardIfActivity() {
        if (getLiveContext() == null) {
            Logger.logWarnWithTag(TAG, "context is null");
            return;
        }

        // 收起键盘
        if (getLiveContext() instanceof Activity) {
            hideSoftKeyboard((Activity) getLiveContext());
        }
    }

    private void hideSoftKeyboard(Activity activity) {
        // The instanceof check covers both a null service and an unexpected type.
        Object systemService = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemService instanceof InputMethodManager) {
            InputMethodManager inputMethodManager = (InputMethodManager) systemService;
            View view = activity.getCurrentFocus();
            // Hiding needs the window token of the focused view, so nothing is hidden when no view
            // has focus.
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 检查该文件对应可打开的应用，若文件无对应打开应用则不进行操作
     *
     * @param activity 依赖存活的activity实例
     * @param file     操作的文件信息
     * @return 可以找到该文件打开的引用 false 不可打开
     */
    private boolean canOpenAttachment(Activity activity, File file) {
        // Builds the same view intent an external viewer would get: a content URI from the app's
        // FileProvider authority plus a MIME type derived from the file path.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(activity, "com.huawei.hinote", file);
        String mimeType = MediaFileEx.getMimeTypeForFile(file.getPath());
        intent.setDataAndType(uri, mimeType);
        PackageManager pm = activity.getPackageManager();
        if (pm == null) {
            Logger.logWarnWithTag(TAG, "isCanOpenAttachment->packageManager is null");
            return false;
        }
        // True when at least one activity can handle the intent; a null or empty result means no
        // viewer exists.
        final List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        if (CollectionUtils.isEmpty(apps)) {
            return false;
        }
        return apps.size() > 0;
    }

    /**
     * 校验预览app版本是否符合要求，4.x版本预览app才可进行该项功能的处理
     *
     * @return 是否符合预览要求
     */
    private boolean isPassVerCheck(Context context) {
        String version = getHwPreviewVersion(context);
        if (StringUtils.isEmpty(version)) {
            Logger.logWarnWithTag(TAG, "isPassVerCheck -> version empty");
            return false;
        }
        // 是否以4打头
        return version.startsWith("4");
    }


    /**
     * 开始批量预览
     *
     * @param pageId 当前页Id 查询使用
     * @param context mContext
     * @return 是否成功进行批量预览
     */
    public boolean startBatchPreview(String pageId, final Context context, final String previewFilePath) {
        // All three inputs are required; any empty path or null context returns false before the
        // database is touched.
        if (StringUtils.isEmpty(pageId) || StringUtils.isEmpty(previewFilePath) || context == null) {
            Logger.logWarnWithTag(TAG, "startBatchPreview -> input error");
            return false;
        }

        if (!isPassVerCheck(context)) {
            Logger.logWarnWithTag(TAG, "startBatchPreview -> not passVerCheck");
            return false;
        }

        // This database query runs synchronously on the calling thread.
        List<PageElementEntity> previewList = AppDatabase.getInstance().getPageElementDao().getPreviewListByPageId(pageId);
        if (CollectionUtils.isEmpty(previewList)) {
            Logger.logWarnWithTag(TAG, "startBatchPreview -> here no file");
            return false;
        }

        List<Uri> uris = new ArrayList<>();
        // Stays 0 when previewFilePath matches no element, so the preview opens on the first file.
        // If the path appears twice, the last match wins.
        int previewFilePosition = 0;
        for (int i = 0; i < previewList.size(); i ++) {
            String filePath = previewList.get(i).getFilePath();
            if (StringUtils.isEqual(filePath, previewFilePath)) {
                previewFilePosition = i;
            }

            File file = new File(filePath);
            // URIs are added in list order, so previewFilePosition indexes the same file in uris.
            uris.add(
                    FileProvider.getUriForFile(context, "com.huawei.hinote", file));
        }

        // 执行批量预览，并显示当前预览文件游标
        PreviewProxy previewProxy = new PreviewProxy();
        // The result is whatever PreviewProxy reports for opening the list.
        return previewProxy.openPreviewList(context, uris, previewFilePosition);

    }

    /**
     * 按照文件类型打开文件
     *
     * @param file 文件信息
     */
    public void startPreviewByAttType(final File file) {
        if (getLiveContext() == null) {
            Logger.logWarnWithTag(TAG, "context is null");
            return;
        }

        if (file == null) {
            Logger.logWarnWithTag(TAG, "file is null");
            return;
        }

        Logger.logInfoFormatted(TAG, "startPreviewByAttType");

        // 收起键盘
        hideSoftKeyboardIfActivity();

        // A non-Activity context stops here and nothing is opened.
        if (getLiveContext() instanceof Activity) {

            Activity activity = (Activity) getLiveContext();
            if (!canOpenAttachment(activity, file)) {
                // 不可打开的场景提示不可打开
                int theme = activity.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert",
                        null, null);
                // The dialog is skipped when the activity is finishing, since its window is going
                // away.
                if (activity.isFinishing()) {
                    Logger.logWarnWithTag(TAG, "activity is finish");
                    return;
                }
                new AlertDialog.Builder(activity, theme)
                        .setMessage(R.string.hinote_attachment_open_fail)
                        .create().show();
                return;
            }

            int openMode = 4;

            // Type checks run in order (image, video, audio), the first match wins, and any other
            // file goes to the generic type-based preview.
            if (AttachmentUtils.isImageFile(file.getPath())) {
                PreviewFileUtils.viewImagesInGallery(activity, file, openMode, null);
            } else if (AttachmentUtils.isVideoFile(file.getPath())) {
                PreviewFileUtils.viewVideoFile(activity, file, openMode);
            } else if (AttachmentUtils.isAudioFile(file.getPath())) {
                PreviewFileUtils.openAudioFile(activity, file, openMode);
            } else {
                PreviewFileUtils.previewFileByType(activity, file, openMode);
            }
        }
    }
}
