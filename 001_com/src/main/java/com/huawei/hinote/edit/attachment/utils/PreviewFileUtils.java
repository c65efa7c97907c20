/*
 * Opens note attachments (audio, images, video and any other file) in other apps. Every public
 * entry point first calls canPreviewFile, which hands the file to a preview app through
 * PreviewProxy and reports whether that worked. Only on false does the entry point build an
 * ACTION_VIEW intent with read permission, carrying a FileProvider content URI under the
 * "com.huawei.hinote" authority. Attachments whose suffix equals the fixed suffix compared in
 * canPreviewFile and resolvePreviewFile are copied into a temp directory as a .zip first. Video
 * tries player packages in an order set by a cached locale check, then falls back to
 * previewFileByType.
 */
package com.huawei.hinote.edit.attachment.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.huawei.android.content.IntentExEx;
import com.huawei.android.media.MediaFileEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.preview.PreviewProxy;
import com.huawei.hinote.edit.utils.PackageSupport;

import java.io.File;
import java.util.Objects;
import java.util.Optional;

/**
 * 附件预览工具类
 *
 */
public class PreviewFileUtils {
    private static final String LOG_TAG = "previewFileUtils-";

    /**
     * Player packages in the order tried when the locale is not zh/CN; viewVideoFile starts the
     * first one that is enabled.
     */
    private static final String[] videoPlayerPackages = {"com.huawei.himovie.overseas",
            "com.huawei.himovie.local", "com.huawei.himovie",
            "com.huawei.hwvplayer.youku", "com.huawei.hwvplayer"};

    // 国内区域使用的播放器包名顺序，海外包放在最后
    private static final String[] reorderedVideoPackages = {"com.huawei.himovie.local",
            "com.huawei.himovie", "com.huawei.hwvplayer.youku",
            "com.huawei.hwvplayer", "com.huawei.himovie.overseas"};

    /**
     * Cached locale result: -1 means not yet computed, 1 means zh/CN and 0 means anything else.
     * isChinaRegion fills it on its first call and nothing resets it, so later property changes
     * are not seen in this process.
     */
    private static int regionFlag = -1;

    /**
     * 根据是否为国内区域返回该区域下的播放器软件包名列表
     *
     * @param isCNRegion 是否中国国内版本
     * @return 全新的播放器软件包名列表
     */
    private static String[] getVideoPackages(boolean isCNRegion) {
        // Returns a clone so a caller can't reorder the shared constant arrays.
        if (isCNRegion) {
            return reorderedVideoPackages.clone();
        }
        return videoPlayerPackages.clone();
    }

    /**
     * Reads the product locale language and region properties, each only when Utils.isClassExist
     * reports SystemPropertiesEx present; otherwise both stay empty and the result is 0. The match
     * ignores case, so language "ZH" with region "cn" gives 1, while "zh" with "TW" gives 0.
     */
    private static boolean isChinaRegion() {
        if (regionFlag == -1) {
            String countryName = "";
            String country = "";
            if (Utils.isClassExist("com.huawei.android.os.SystemPropertiesEx")) {
                countryName = SystemPropertiesEx.get("ro.product.locale.language", "");
            }
            if (Utils.isClassExist("com.huawei.android.os.SystemPropertiesEx")) {
                country = SystemPropertiesEx.get("ro.product.locale.region", "");
            }

            Logger.logInfoFormatted(LOG_TAG, "got current country and region : "
                    + countryName + "_" + country);
            regionFlag = "zh".equalsIgnoreCase(countryName) && "CN".equalsIgnoreCase(country) ? 1 : 0;
        }
        return regionFlag == 1;
    }

    /**
     * whether call hw document app to open file
     * @param activity 当前 activity
     * @param file     附件文件
     * @return true 已通过预览应用打开
     */
    private static boolean canPreviewFile(Activity activity, final File file) {
        // Opens the file rather than only checking: true means openPreview succeeded, so callers
        // return at once and build no intent of their own.
        PreviewProxy hwDocumentProxy = new PreviewProxy();
        // With no preview app installed this returns false right away, and the caller falls back
        // to its own intent.
        if (!hwDocumentProxy.isHwPreviewInstalled(activity)) {
            Logger.logInfoFormatted(LOG_TAG, "isPreviewFile-> Preview package is not Installed->isCanPreviewFile=false");
            return false;
        }

        Logger.logDebugFormatted(LOG_TAG, "isPreviewFile->isHwPreviewInstalled yes");

        // A file with no resolvable URI is not previewed and the result is false.
        Optional<Uri> optionalFileUri = AttachmentUtils.getFileUri(activity, file);
        if (!optionalFileUri.isPresent()) {
            Logger.logWarnWithTag(LOG_TAG, "isPreviewFile->file in not exist");
            return false;
        }

        String fileName = file.getName();
        String suffix = FileUtils.getSuffix(fileName);

        String fileUriPath = file.getPath();

        // A file with this fixed suffix is handed over as a .zip copy, so the mime type and the
        // shown name below are taken from the .zip.
        if (".hinote_zip_file_type_458f74d23a524e16ac682bd8ccef870d1679910496602".equals(suffix)) {
            String tmpDirPath = AttachmentUtils.makeTempZipDir();
            if (StringUtils.isEmpty(tmpDirPath)) {
                Logger.logWarnWithTag(LOG_TAG, "isPreviewFile->tempFileDirPath is null");
                return false;
            }
            // The copy goes into the temp directory, named with the result of
            // getFileNameWithoutSuffix plus .zip.
            String attachmentZipPath = tmpDirPath + File.separator + AttachmentUtils.getFileNameWithoutSuffix(fileName) + ".zip";
            String zipFilePath = attachmentZipPath;
            File attachmentZipFile = new File(zipFilePath);
            // An existing file at that path is reused as is; the copy runs only when the file is
            // missing, and a failed copy ends the preview attempt with false.
            if (!attachmentZipFile.exists() && !FileUtils.copyFileBuffered(fileUriPath, zipFilePath)) {
                Logger.logWarnWithTag(LOG_TAG, "isPreviewFile->copyFile is fail");
                return false;
            }
            optionalFileUri = AttachmentUtils.getFileUri(activity, attachmentZipFile);
            if (!optionalFileUri.isPresent()) {
                Logger.logWarnWithTag(LOG_TAG, "isPreviewFile->zip file in not exist");
                return false;
            }
            // From here on, the mime type is looked up on the .zip path and the shown name ends in
            // .zip.
            fileUriPath = zipFilePath;
            suffix = ".zip";
        }

        // The shown name is the stored name after removeUniqueSuffix, with the suffix (possibly
        // replaced by .zip) appended back.
        fileName = AttachmentUtils.removeUniqueSuffix(fileName) + suffix;

        boolean isCanPreview = hwDocumentProxy.openPreview(activity, optionalFileUri.get(),
                MediaFileEx.getMimeTypeForFile(fileUriPath), fileName);
        if (isCanPreview) {
            Logger.logInfoFormatted(LOG_TAG, "isPreviewFile->isCanPreviewFile=true");
            return true;
        } else {
            Logger.logInfoFormatted(LOG_TAG, "isPreviewFile->isCanPreviewFile=false");
            return false;
        }
    }

    /**
     * 打开音频附件，若已经安装华为音乐则使用华为音乐打开.
     *
     * @param activity activity
     * @param file     filepath file
     */
    public static void openAudioFile(Activity activity, File file, int REQUESTCODE) {
        if (activity == null || file == null) {
            Logger.logWarnWithTag(LOG_TAG, "previewAudio : context is null");
            return;
        }
        // The preview app gets the first try; the intent below is built only if it declines or is
        // not installed.
        if (canPreviewFile(activity, file)) {
            return;
        }
        try {
            Intent data = new Intent(Intent.ACTION_VIEW);
            // With the music package enabled the intent is pinned to it; otherwise any app that
            // handles the mime type may receive it.
            boolean hasMusic = AppCommonUtils.isPackageEnabled(activity, "com.huawei.music");
            if (hasMusic) {
                data.setPackage("com.huawei.music");
            }
            // FileProvider.getUriForFile throws IllegalArgumentException when the file lies
            // outside the provider's configured paths; that case is caught below and only logged.
            data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .setDataAndType(FileProvider.getUriForFile(activity, "com.huawei.hinote",
                                    file),
                            MediaFileEx.getMimeTypeForFile(file.getPath()));
            // startActivityForResult with REQUESTCODE runs only when the multi-window helper
            // returns false.
            if (!ActivityUtils.startActivityForMultiWindow(activity, data)) {
                activity.startActivityForResult(data, REQUESTCODE);
            }
        } catch (ActivityNotFoundException e) {
            // Only this case shows the failure dialog; the other catches just log. The theme is
            // looked up by name, and getIdentifier yields 0 when no such resource exists.
            Logger.logError(LOG_TAG, "previewAudio:can't open attachment.");
            // 提示无法打开附件.
            int dialogTheme = activity.getResources().
                    getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
            // The dialog is skipped for a finishing activity, whose window can no longer host it.
            if (!activity.isFinishing()) {
                AlertDialog dialog = new AlertDialog.Builder(activity, dialogTheme)
                        .setMessage(R.string.hinote_attachment_open_fail)
                        .create();
                dialog.show();
            }
        } catch (IllegalArgumentException e) {
            Logger.logError(LOG_TAG, "previewAudio:maybe Failed to find configured root that contains");
        } catch (SecurityException e) {
            Logger.logError(LOG_TAG, "previewAudio:SException");
        } catch (Exception e) {
            Logger.logError(LOG_TAG, "previewAudio:unknown exception");
        }
    }


    /**
     * 预览文件类型，然后打开某个应用.
     *
     * @param activity activity
     * @param file     fileuri
     */
    public static void previewFileByType(Activity activity, File file, int REQUESTCODE) {
        if (activity == null || file == null) {
            Logger.logWarnWithTag(LOG_TAG, "previewFileByType: context is null");
            return;
        }
        // The preview app is tried first, as in openAudioFile.
        if (canPreviewFile(activity, file)) {
            return;
        }
        // resolvePreviewFile swaps a fixed-suffix attachment for its temp .zip copy; null means
        // the temp directory or the copy failed, and the method returns without a dialog.
        File finalFile = resolvePreviewFile(file);
        if (finalFile == null) {
            Logger.logWarnWithTag(LOG_TAG, "previewFileByType: finalFile is null");
            return;
        }
        try {
            Intent data = new Intent(Intent.ACTION_VIEW);
            // No package is set, so the system picks among the apps registered for the file's mime
            // type.
            data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .setDataAndType(
                            FileProvider.getUriForFile(activity, "com.huawei.hinote",
                                    finalFile),
                            MediaFileEx.getMimeTypeForFile(finalFile.getPath()));
            if (!ActivityUtils.startActivityForMultiWindow(activity, data)) {
                activity.startActivityForResult(data, REQUESTCODE);
            }
        } catch (ActivityNotFoundException e) {
            Logger.logWarnWithTag(LOG_TAG, "previewFileByType:can't open attachment.");
            // 提示无法打开附件.
            int dialogTheme = activity.getResources().
                    getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
            if (!activity.isFinishing()) {
                AlertDialog dialog = new AlertDialog.Builder(activity, dialogTheme)
                        .setMessage(R.string.hinote_attachment_open_fail)
                        .create();
                dialog.show();
            }
        } catch (IllegalArgumentException e) {
            Logger.logError(LOG_TAG, "previewFileByType:maybe Failed to find configured root that contains");
        } catch (SecurityException e) {
            Logger.logError(LOG_TAG, "previewFileByType:SException");
        } catch (Exception e) {
            Logger.logError(LOG_TAG, "previewFileByType:unknown exception");
        }
    }

    /**
     * 打开相册图片预览界面.
     *
     * @param activity activity
     * @param imgPath  path
     */
    public static void viewImagesInGallery(
            Activity activity, File imgPath, int REQUESTCODE, View imageView) {
        if (activity == null || imgPath == null) {
            Logger.logWarnWithTag(LOG_TAG, "viewImagesInGallery : context or file is null");
            return;
        }
        // An empty gallery package ends the method before the preview app is tried, so in that
        // case nothing opens at all.
        String packageName = PackageSupport.getGalleryPackageName(activity);
        if (TextUtils.isEmpty(packageName)) {
            Logger.logWarnWithTag(LOG_TAG, "The gallery packageName is empty.");
            return;
        }
        if (canPreviewFile(activity, imgPath)) {
            return;
        }
        try {
            Intent data = new Intent(Intent.ACTION_VIEW);
            Uri uri = FileProvider.getUriForFile(activity,
                    "com.huawei.hinote", imgPath);
            data.setPackage(packageName);
            // Read access is granted to the gallery package explicitly as well as through the
            // intent flag.
            activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .setDataAndType(uri, "image/*");
            IntentExEx.addHwFlags(data, 16);
            // With a source view the gallery is started for a result, with a shared-element
            // transition named notepad_transition_name; without one it is a plain start, so no
            // result arrives under REQUESTCODE.
            if (!Objects.isNull(imageView)) {
                data.putExtra("notepad_to_photos_transition", "notepad_transition_name");
                Bundle bundle =
                        ActivityOptions.makeSceneTransitionAnimation(activity, imageView, "notepad_transition_name").toBundle();
                activity.startActivityForResult(data, REQUESTCODE, bundle);
            } else {
                Logger.logInfoFormatted(LOG_TAG, "viewImagesInGallery from QuickNoteFragment");
                activity.startActivity(data);
            }
        } catch (ActivityNotFoundException e) {
            // Unlike the other entry points, failures here only log and show no dialog, and
            // exceptions other than these three propagate to the caller.
            Logger.logError(LOG_TAG, "viewImagesInGallery:can't open attachment.error");
        } catch (IllegalArgumentException e) {
            Logger.logError(LOG_TAG, "maybe Failed to find configured root that contains.error");
        } catch (SecurityException e) {
            Logger.logError(LOG_TAG, "Permission Denial: starting Intent.error");
        }
    }

    /**
     * 查看视频，优先尝试预览；若已经安装视听，打开视听的全屏播放界面，否则按文件类型打开.
     *
     * @param activity activity 的实例
     * @param videoFile  文件路径
     */
    public static void viewVideoFile(Activity activity, File videoFile, int REQUESTCODE) {
        if (activity == null || videoFile == null) {
            Logger.logWarnWithTag(LOG_TAG, "viewImagesInGallery : context is null");
            return;
        }
        // 优先尝试通过预览应用打开
        if (canPreviewFile(activity, videoFile)) {
            return;
        }
        // For example, with locale zh/CN the reordered list is used and the overseas package is
        // tried last; other locales try the overseas package first.
        String[] packageNames = getVideoPackages(isChinaRegion());

        // The first enabled package is started and the method returns; an exception for one
        // package is logged and the loop moves on to the next.
        for (String packageName : packageNames) {
            try {
                if (AppCommonUtils.isPackageEnabled(activity, packageName)) {
                    Uri contentUri = FileProvider.getUriForFile(activity,
                        "com.huawei.hinote", videoFile);
                    // Every package is addressed with the same fixed full-screen activity class,
                    // so a package without that class raises ActivityNotFoundException and the
                    // next package is tried.
                    ComponentName cn = new ComponentName(packageName,
                        "com.huawei.hwvplayer.service.player.FullscreenActivity");

                    Intent videoPlayer = new Intent(Intent.ACTION_VIEW).setDataAndType(contentUri,
                        "video/*").setComponent(cn);
                    IntentExEx.addHwFlags(videoPlayer, 16);

                    // 授予临时存储访问权限
                    activity.grantUriPermission(packageName, contentUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    videoPlayer.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (!ActivityUtils.startActivityForMultiWindow(activity, videoPlayer)) {
                        activity.startActivityForResult(videoPlayer, REQUESTCODE);
                    }
                    return;
                }
            } catch (ActivityNotFoundException e) {
                Logger.logError(LOG_TAG, "viewImagesInGallery:can't open attachment.");
            } catch (IllegalArgumentException e) {
                Logger.logError(LOG_TAG, "maybe Failed to find configured root that contains");
            } catch (SecurityException e) {
                Logger.logError(LOG_TAG, "Permission Denial: starting Intent");
            }
        }
        // Reached when no package is enabled or every start threw; previewFileByType calls
        // canPreviewFile again before it sends its generic intent.
        previewFileByType(activity, videoFile, REQUESTCODE);
    }

    /**
     * 根据附件路径获得最终的预览文件路径
     *
     * @param file 附件路径
     * @return 预览文件路径
     */
    @Nullable
    private static File resolvePreviewFile(File file) {
        // Any suffix other than the fixed one returns the input file unchanged.
        String fileName = file.getName();
        String suffix = FileUtils.getSuffix(fileName);

        if (".hinote_zip_file_type_458f74d23a524e16ac682bd8ccef870d1679910496602".equals(suffix)) {
            String tmpDirPath = AttachmentUtils.makeTempZipDir();
            if (StringUtils.isEmpty(tmpDirPath)) {
                Logger.logWarnWithTag(LOG_TAG, "previewFileByType->tempFileDirPath is null");
                file = null;
            } else {
                String attachmentZipPath =
                        tmpDirPath + File.separator + AttachmentUtils.getFileNameWithoutSuffix(fileName) + ".zip";
                File attachmentZipFile = new File(attachmentZipPath);
                // As in canPreviewFile, an existing .zip at that path is reused and the copy runs
                // only when the file is missing; a failed copy yields null.
                if (!attachmentZipFile.exists()
                        && !FileUtils.copyFileBuffered(file.getPath(), attachmentZipPath)) {
                    Logger.logWarnWithTag(LOG_TAG, "previewFileByType->copyFile is fail");
                    file = null;
                } else {
                    file = attachmentZipFile;
                }
            }
        }
        return file;
    }
}
