/*
 * Drives cover replacement: a dialog offers camera, gallery and file sources, the chosen capture
 * or picker activity is launched with request code 0, 1 or 2, and a successful result opens the
 * custom cover page with request code 48. The menu item id picked in onMenuItemSelected is also
 * the request code, so handleActivityResult must receive the host's results for those codes.
 * cameraUri carries the capture target from startImageParse to the result of request 0 and is
 * mirrored into the shared NoteTemplateInfo, from which setTemplateInfo takes it when this
 * instance holds none. showAddModeDialog rebuilds the menu before each display.
 */
package com.huawei.hinote.noteshelf.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.hinote.R;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.common.widget.dialog.AddModeDialog;
import com.huawei.hinote.common.widget.dialog.ShareDlg;
import com.huawei.hinote.common.widget.popmenu.MenuData;
import com.huawei.hinote.edit.convert.parser.ImageParser;
import com.huawei.hinote.edit.convert.util.PermissionUtil;
import com.huawei.hinote.noteshelf.activity.CustomCoverPageActivity;
import com.huawei.hinote.noteshelf.entity.NoteTemplateInfo;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * 封面替换处理类
 */
public class AddModeProcess {
    private static final String TAG = "AddModeProcess";

    /**
     * Bound once, so every dialog built in showAddModeDialog reports the tapped index to
     * onMenuItemSelected.
     */
    private final ShareDlg.SelectListener menuListener = this::onMenuItemSelected;

    private AddModeDialog dialog;

    /**
     * Entry ids (0 camera, 1 gallery, 2 files) are switched on in onMenuItemSelected and reused as
     * request codes; the list is replaced on each showAddModeDialog call, so indexes only match
     * the dialog built with it.
     */
    private List<MenuData> menuItems;

    /**
     * Target URI of the pending capture; set before the capture activity starts and cleared once
     * request 0 returns RESULT_OK.
     */
    private Uri cameraUri;

    private NoteTemplateInfo templateInfo;

    /**
     * With no top activity the menu stays empty, so any selection fails the index check in
     * onMenuItemSelected until initMenuItems runs.
     */
    public AddModeProcess() {
        Context context = ActivityStacker.getInstance().getTopActivity();
        if (context == null) {
            menuItems = Collections.emptyList();
        } else {
            menuItems = ListOfThreeFactory.listOf(new MenuData(
                        context.getString(R.string.hinote_camera), R.drawable.ic_public_camera_cover, 0),
                new MenuData(context.getString(R.string.hinote_gallery), R.drawable.ic_public_gallery_cover, 1),
                new MenuData(context.getString(R.string.hinote_files), R.drawable.ic_public_category_cover,
                    2));

        }
    }

    /**
     * When CAMERA is already granted the capture starts at once; otherwise the same runnable is
     * passed to PermissionUtil along with the permission request.
     */
    private void gotoCamera(final Context context) {
        final Activity activity = resolveActivity(context);
        final Runnable onGranted = () -> {
            createCameraPhotoUri(activity);
        };
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestPermission(activity, Manifest.permission.CAMERA, onGranted);
        } else {
            onGranted.run();
        }
    }

    /**
     * Prefers the given context when it is an Activity and falls back to the top activity from
     * ActivityStacker, which can be null.
     */
    private Activity resolveActivity(Context context) {
        return Optional.ofNullable(context)
            .filter(Activity.class::isInstance)
            .map(Activity.class::cast)
            .orElse(ActivityStacker.getInstance().getTopActivity());
    }

    /**
     * A single data URI is used whenever present; when both are present the data URI is taken
     * over the clip data.
     */
    private Optional<Uri> getUriFromIntent(@Nullable Intent data) {
        // Example: an intent with getData() null and clip items [null, u1] skips the null item and
        // returns u1; an intent with neither field yields empty.
        if (data == null || data.getData() == null && data.getClipData() == null) {
            return Optional.empty();
        }
        if (data.getClipData() == null) {
            return Optional.ofNullable(data.getData());
        }
        if (data.getData() != null) {
            return Optional.of(data.getData());
        }
        // 如果clip data是一维数组，只获取第一个uri
        ClipData clipData = data.getClipData();
        if (clipData == null) {
            return Optional.empty();
        }
        // Only the first non-null item is used; if its URI is null the result is empty even when
        // later items carry URIs.
        for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);
            if (item != null) {
                return Optional.ofNullable(item.getUri());
            }
        }
        return Optional.empty();
    }

    private void launchIntentForResult(Context context, Intent intent, int requestCode) {
        Activity activity = resolveActivity(context);
        // Logs and launches nothing when no activity can be resolved.
        if (activity == null) {
            Logger.logWarnWithTag(TAG, "check permission, the context is null.");
            return;
        }
        ActivityUtils.startActivityForResultSafely(activity, intent, requestCode);
    }

    private void startImageParse(Activity activity, Uri uri) {
        // Recorded before launching because the result for request 0 is read from cameraUri rather
        // than from the returned intent.
        cameraUri = uri;
        if (templateInfo != null) {
            templateInfo.setContentUri(cameraUri);
        }
        Intent intent = ImageParser.getInstance().createCaptureIntent(cameraUri);
        ActivityUtils.startActivityForResultSafely(activity, intent, 0);
    }

    private void createCameraPhotoUri(Activity activity) {
        // Low storage stops here with a toast; an empty Optional from createPictureUri also skips
        // the launch without notice.
        if (FileUtils.isStorageLowDefault()) {
            ToastUtils.showShortToastRes(activity, R.string.hinote_note_pad_full_storage);
            return;
        }
        FileUtils.createPictureUri(activity, "com.huawei.hinote").ifPresent(
            uri -> startImageParse(activity, uri));
    }

    private void onMenuItemSelected(Context context, int index) {
        // An invalid index still closes the dialog, just like a handled one.
        if (!CollectionUtils.isValidIndex(menuItems, index)) {
            Logger.logWarnWithTag(TAG, "index invalid");
            dismissDialog();
            return;
        }
        // The id, not the index, picks the action, so in the two-entry menu used in split or
        // floating mode, indexes 0 and 1 still map to ids 1 and 2.
        int id = menuItems.get(index).getId();
        switch (id) {
            case 0:// 拍照
                gotoCamera(context);
                break;
            case 1:// 相册
                Intent intent = ImageParser.getInstance().createImagePickIntent(false);
                launchIntentForResult(context, intent, 1);
                break;
            case 2:// 文件管理
                Intent intentPick = ImageParser.getInstance().createPickIntent();
                launchIntentForResult(context, intentPick, 2);
                break;
            default:
                break;
        }
        // Dismissed for every id, whether or not a launch happened.
        dismissDialog();
    }

    private void handleGalleryResult(Activity activity, int requestCode, Uri uri) {
        openCustomCoverPage(activity, uri, requestCode);
    }

    private void handleFileResult(Activity activity, int requestCode, Uri uri) {
        openCustomCoverPage(activity, uri, requestCode);
    }

    private static void startCustomCoverActivity(Activity activity, Intent intent) {
        // Request code 48 marks the custom cover page; handleActivityResult skips it and
        // CoverFragment reads that result.
        ActivityUtils.startActivityForResultSafely(activity, intent, 48);
    }

    private void openCustomCoverPage(Activity activity, Uri uri, int requestCode) {
        // Nothing is started when CustomCoverPageActivity returns no intent for the URI.
        CustomCoverPageActivity.getStartIntent(activity, uri, requestCode)
            .ifPresent(intent -> startCustomCoverActivity(activity, intent));
    }

    private void initMenuItems(Activity activity) {
        // The camera entry is offered only when the screen is neither split nor floating.
        if (ScreenUtils.isNotSplitOrFloating(activity)) {
            menuItems = ListOfThreeBuilder.listOf(new MenuData(
                        activity.getString(R.string.hinote_camera), R.drawable.ic_public_camera_cover, 0),
                new MenuData(activity.getString(R.string.hinote_gallery), R.drawable.ic_public_gallery_cover, 1),
                new MenuData(activity.getString(R.string.hinote_files), R.drawable.ic_public_category_cover, 2));
        } else {
            menuItems = ListOfTwoFactory.listOf(new MenuData(
                        activity.getString(R.string.hinote_gallery), R.drawable.ic_public_gallery_cover, 1),
                new MenuData(activity.getString(R.string.hinote_files), R.drawable.ic_public_category_cover, 2));
        }
    }

    /**
     * 关闭弹框
     */
    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.getDialog().dismiss();
            }
            // Clearing the reference makes a repeated call a no-op.
            dialog = null;
        }
    }

    /**
     * 拍照及选图结果回调
     */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled results are dropped for every request code, so a cancelled capture leaves
        // cameraUri set.
        if (activity == null || resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 0:
                // A stored capture URI wins; the returned intent is read only when none was
                // recorded, and either way the page opens with request code 0.
                if (cameraUri != null) {
                    openCustomCoverPage(activity, cameraUri, requestCode);
                    // Cleared so a later result for request 0 cannot reuse this capture.
                    cameraUri = null;
                } else {
                    getUriFromIntent(data).ifPresent(uri -> handleGalleryResult(activity, requestCode, uri));
                }
                break;
            case 1:// 相册
            case 2:// 文件管理
                getUriFromIntent(data).ifPresent(uri -> handleFileResult(activity, requestCode, uri));
                break;
            case 48:
                break;
            default:
                Logger.logDebugFormatted(TAG, "onActivityResult default");
                break;
        }
    }

    public void setTemplateInfo(NoteTemplateInfo info) {
        this.templateInfo = info;
        // Only fills an empty cameraUri, so a capture started on this instance is not replaced by
        // the template's URI.
        if (this.templateInfo != null && cameraUri == null) {
            cameraUri = this.templateInfo.getContentUri();
        }
    }

    /**
     * 显示封面更换弹框
     */
    public void showAddModeDialog(Activity activity) {
        if (activity == null || ActivityUtils.isActivityFinishing(activity)) {
            return;
        }

        // An open dialog is dismissed here; the new one below replaces the reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.getDialog().dismiss();
        }
        // Rebuilt before each display so the entries match the current split or floating state.
        initMenuItems(activity);
        dialog = new AddModeDialog(activity, menuItems, menuListener);
        dialog.show();
    }
}
