/*
 * Runs a runtime permission request through a transparent helper activity and runs queued
 * callbacks once the outcome is known. requestPermission stores the success action, and optionally
 * a failure action, in static fields. It keeps the calling activity through a weak reference and
 * starts RequestPermissionActivity unless one is already open, so overlapping requests share one
 * prompt and all their success actions run together. The helper activity asks the system, runs the
 * success list on grant or the failure action on denial, and on denial shows a dialog that can
 * open app settings. It then clears the shared state and finishes.
 */
package com.huawei.hinote.edit.convert.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.huawei.android.content.IntentExEx;
import com.huawei.hinote.R;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.ui.CommonBaseActivity;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.edit.convert.loading.PermissonDialogProcessor;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PermissionUtil {
    private static final String TAG = "PermissionUtil";
    /**
     * Request code that onCreate passes to ActivityCompat.requestPermissions.
     */
    private static final int REQUEST_CODE_READ_ALL_FILES_ACCESS_PERMISSION = 5555;
    /**
     * onActivityResult runs callbacks only for results carrying this code, which it treats as a
     * return from the all-files access screen.
     */
    private static final int REQUEST_CODE_MANAGE_ALL_FILES_ACCESS_PERMISSION = 7777;
    /**
     * pendingActions run on grant. pendingAction runs on denial; only a request made with a
     * failure action sets it.
     */
    private static final List<Runnable> pendingActions = new ArrayList<>();
    /**
     * Held weakly so the static field does not keep a finished activity alive. On denial, the
     * dialog is shown on this activity rather than on the helper activity.
     */
    private static WeakReference<Activity> requestingActivity;
    private static Runnable pendingAction;
    /**
     * Set to true by the four-argument overload just before it delegates, so the three-argument
     * method keeps the failure action that was just stored. A direct three-argument call sees
     * false and clears any earlier failure action. The flag is reset to false on every call.
     */
    private static boolean permissionWindowShown;
    /**
     * True from the moment the helper activity is started until resetState runs. While it is true,
     * further requests only add their action to the queue.
     */
    private static boolean permissionWindowShowing;

    private PermissionUtil() {
    }

    /**
     * These package-private accessors let the nested activity read and clear the shared static
     * state.
     */
    static WeakReference<Activity> getRequestingActivity() {
        return requestingActivity;
    }

    static Runnable getPendingAction() {
        return pendingAction;
    }

    static List<Runnable> getPendingActions() {
        return pendingActions;
    }

    static void finishRequest() {
        resetState();
    }

    /**
     * Returns the label of a permission group, which becomes the group argument of the dialog
     * title. It returns an empty string when the context or package manager is null or the group
     * is unknown.
     */
    private static String getPermissionGroupName(Context context, String permission) {
        if (context == null) {
            Logger.logError(TAG, "getPermissionGroupName context is null");
            return "";
        }
        String permissionGroupName;
        PackageManager packageManager = context.getPackageManager();
        try {
            if (packageManager == null) {
                Logger.logWarnWithTag(TAG, "getPermissionGroupName packageManger is empty");
                return "";
            }
            PackageItemInfo permissionGroupInfo =
                packageManager.getPermissionGroupInfo(permission, 0);
            permissionGroupName = permissionGroupInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(TAG, "getPermissionGroupName NameNotFoundException");
            return "";
        }
        return permissionGroupName;
    }

    /**
     * 检查是否有某权限
     * @param context 上下文
     * @param permission 权限码
     * @return 权限是否已授予
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        if (context == null) {
            Logger.logWarnWithTag(TAG, "isPermissionGranted the context is null.");
            return false;
        }
        // Anything other than PERMISSION_DENIED counts as granted. checkSelfPermission returns
        // only GRANTED or DENIED, so this is a plain grant check.
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_DENIED;
    }

    /**
     * 忽略授权弹框
     * @param dialog dialog
     * @param which 点击按钮
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * 打开设置弹窗
     * @param activity activity
     * @param dialog dialog
     * @param which 点击按钮
     */
    private static void openAppSettings(Activity activity, DialogInterface dialog, int which) {
        // Opens this app's details page in system settings, restricted to the com.android.settings
        // package. If that activity is missing, the error is logged instead of thrown.
        Uri localUri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", localUri);
        IntentExEx.addHwFlags(intent, 16);
        intent.setPackage("com.android.settings");
        try {
            activity.startActivityForResult(intent, 1058);
        } catch (ActivityNotFoundException e) {
            Logger.logError(TAG, "showRationale startActivity fail");
        }
    }

    /**
     * 显示拒绝授权提示框
     * @param activity activity
     * @param permission permission
     */
    private static void showRationaleDialog(Activity activity, String permission) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            Logger.logWarnWithTag(TAG, "showRationale activity is null or finish");
            return;
        }
        // The dialog theme is looked up by name at runtime. If it does not exist, getIdentifier
        // returns 0 and AlertDialog.Builder falls back to the activity's default alert dialog
        // theme.
        int resourceId = activity.getResources()
                .getIdentifier(
                        "androidhwext:style/Theme.Emui.Dialog.Alert",
                        null,
                        null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, resourceId);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_request_permissions, null,
                false);
        HwTextView titleTextView = contentView.findViewById(R.id.request_title);
        HwTextView messageTextView = contentView.findViewById(R.id.request_message);
        fillDialogText(permission, activity, titleTextView, messageTextView);
        builder.setView(contentView);
        // The dialog cannot be cancelled by touching outside it, so it closes only through the
        // cancel or settings button.
        builder.setCancelable(false)
                .setNegativeButton(com.huawei.hinote.edit.R.string.hinote_image_crop_cancel,
                        (dialogInterface, i) -> {
                            dismissDialog(dialogInterface, i);
                        })
                .setPositiveButton(com.huawei.hinote.edit.R.string.hinote_hw_grantpermission_dlg_set,
                        (dialogInterface, i) -> {
                            openAppSettings(activity, dialogInterface, i);
                        });
        builder.show();
    }

    /**
     * 向用户申请授予某权限
     * @param context 上下文
     * @param permission 权限码
     * @param action 成功后要执行的操作
     */
    public static void requestPermission(Context context, String permission, Runnable action) {
        if (context == null || StringUtils.isNullOrLiteralNull(permission) || action == null) {
            Logger.logError(TAG, "Input param is wrong.");
            return;
        }
        // The action is queued before the check for an open prompt. A request made while the
        // prompt is up therefore still runs on grant, together with the first one.
        pendingActions.add(action);
        if (!permissionWindowShown) {
            pendingAction = null;
        }
        permissionWindowShown = false;
        if (context instanceof Activity) {
            requestingActivity = new WeakReference<>((Activity) context);
        }
        // A second request while the helper activity is open does not start another one. Its
        // permission name is ignored, so the result follows whichever permission was asked first.
        if (permissionWindowShowing) {
            Logger.logInfoFormatted(TAG, "requestPermission->sIsShowPermissionWindows is true");
            return;
        }
        Intent intent = new Intent(context, RequestPermissionActivity.class);
        intent.putExtra("permission", permission);
        ActivityUtils.startActivitySafely(context, intent);
        // Stays true until finishRequest clears it, whether through the helper activity's result
        // paths or its already-granted path.
        permissionWindowShowing = true;
    }

    /**
     * 向用户申请授予某权限，拒绝时执行失败操作
     * @param context 上下文
     * @param permission 权限码
     * @param action 成功后要执行的操作
     * @param failAction 拒绝后要执行的操作
     */
    public static void requestPermission(Context context, String permission, Runnable action, Runnable failAction) {
        // For example, requestPermission(ctx, CAMERA, ok, fail) stores fail and sets the shown
        // flag. The three-argument call then sees true, keeps fail, queues ok and resets the flag
        // to false.
        pendingAction = failAction;
        permissionWindowShown = true;
        requestPermission(context, permission, action);
    }

    /**
     * Clears both action stores and the showing flag. requestingActivity and permissionWindowShown
     * are left unchanged.
     */
    private static void resetState() {
        pendingActions.clear();
        pendingAction = null;
        permissionWindowShowing = false;
    }

    private static void fillDialogText(String requestPermission, Activity activity,
            HwTextView titleTextView, HwTextView messageTextView) {

        String message = "";
        String groupName;

        // Read and write storage share one message. An unlisted permission gets an empty group
        // name and only the title is set, so the message view keeps its layout text.
        switch (requestPermission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                groupName = getPermissionGroupName(activity, Manifest.permission_group.STORAGE);
                messageTextView.setText(
                        com.huawei.hinote.edit.R.string.hinote_permission_dialog_storage_message);
                break;
            case Manifest.permission.CAMERA:
                groupName = getPermissionGroupName(activity, Manifest.permission_group.CAMERA);
                messageTextView.setText(
                        com.huawei.hinote.edit.R.string.hinote_permission_dialog_camera_message);
                break;
            case Manifest.permission.RECORD_AUDIO:
                groupName = getPermissionGroupName(activity, Manifest.permission_group.MICROPHONE);
                messageTextView.setText(
                        com.huawei.hinote.edit.R.string.hinote_permission_dialog_microphone_message);
                break;
            default:
                Logger.logError(TAG, "unknown permission");
                groupName = "";
                break;
        }

        // The title format string receives the app name and then the group name. Locale.ROOT keeps
        // the formatting independent of the device locale.
        message = String.format(Locale.ROOT,
                activity.getResources().getString(com.huawei.hinote.edit.R.string.hinote_permission_dialog_title),
                activity.getResources().getString(com.huawei.hinote.edit.R.string.hinote_app_name), groupName);
        titleTextView.setText(message);
    }

    public static void showDeniedDialog(Activity activity, String permission) {
        Logger.logInfoFormatted(TAG, "showDeniedDialog");
        // The dialog is posted to the UI thread because this method is reached from the permission
        // result callback.
        ThreadUtils.runOnUiThread(() -> showRationaleDialog(activity, permission));
    }

    /**
     * RequestPermissionActivity
     */
    public static class RequestPermissionActivity extends CommonBaseActivity {
        /**
         * Read from the launch intent in onCreate. onRequestPermissionsResult compares against it
         * so that only a grant of this permission runs the success actions.
         */
        private String permissionName;

        /**
         * onActivityResult
         * @param requestCode requestCode
         * @param granted granted
         */
        @Override
        protected void onActivityResult(int requestCode, int granted, @Nullable Intent data) {
            super.onActivityResult(requestCode, granted, data);
            // When returning from the all-files access screen, on Android 11 and later, the
            // success actions run if external storage manager access is now granted and some are
            // queued. Otherwise the failure action runs if one is set.
            if (requestCode == REQUEST_CODE_MANAGE_ALL_FILES_ACCESS_PERMISSION) {
                Logger.logInfoFormatted(TAG, "onActivityResult -> REQUEST_CODE_MANAGE_ALL_FILES_ACCESS_PERMISSION");
                // Android 是否在11（R） || 以上
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    Logger.logInfoFormatted(TAG, "onActivityResult ->version error");
                    return;
                }
                if (Environment.isExternalStorageManager() && !CollectionUtils.isEmpty(getPendingActions())) {
                    getPendingActions().forEach(Runnable::run);
                } else {
                    if (getPendingAction() != null) {
                        getPendingAction().run();
                    }
                }
            }
            // 授权流程已经完成，清除状态
            finishRequest();
            finish();
        }

        /**
         * onCreate
         * @param savedInstanceState savedInstanceState
         */
        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // FLAG_NOT_TOUCHABLE lets touches pass through this invisible helper window to
            // whatever is behind it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            SafeIntent safeIntent = new SafeIntent(getIntent());
            permissionName = safeIntent.getStringExtra("permission");
            // A missing permission extra clears the shared state so that the next request can
            // start a new helper activity.
            if (StringUtils.isNullOrLiteralNull(permissionName)) {
                Logger.logError(TAG, "Invalid permission code.");
                finishRequest();
                return;
            }
            if (!isPermissionGranted(this, permissionName)) {
                Logger.logWarnWithTag(TAG, "need request read permission");
                ActivityCompat.requestPermissions(
                        this,
                        new String[] {permissionName},
                        REQUEST_CODE_READ_ALL_FILES_ACCESS_PERMISSION);
            } else {
                // If the permission is already granted, the queued actions run at once without any
                // prompt. With an empty queue, the state is cleared and nothing runs.
                if (CollectionUtils.isEmpty(getPendingActions())) {
                    finishRequest();
                    return;
                }
                getPendingActions().forEach(Runnable::run);
                finishRequest();
                finish();
            }
        }

        /**
         * onRequestPermissionsResult
         * @param requestCode requestCode
         * @param permissions permissions
         * @param grantResults grantResults
         */
        @Override
        public void onRequestPermissionsResult(
                int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PermissonDialogProcessor.dismissPopWindow();
            // The first denied entry shows the settings dialog, runs the failure action and stops
            // the loop. A granted entry for permissionName runs the whole success list. For
            // example, results {DENIED} for CAMERA give the dialog and the failure action, while
            // {GRANTED} runs every queued action once.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Logger.logWarnFormatted(TAG, "the permission {0} is denied", permissions[i]);
                    if (getRequestingActivity() != null) {
                        // The weak reference may already be cleared. In that case get returns
                        // null, and showRationaleDialog's null check skips the dialog.
                        showDeniedDialog(getRequestingActivity().get(), permissions[i]);
                    }
                    if (getPendingAction() != null) {
                        getPendingAction().run();
                    }
                    break;
                } else {
                    // Permission not denied
                    if (permissions[i].equals(permissionName)
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED
                            && !CollectionUtils.isEmpty(getPendingActions())) {
                        getPendingActions().forEach(Runnable::run);
                    }
                }
            }
            // 授权流程已经完成，清除状态
            finishRequest();
            // State is cleared before the helper closes, so a request made afterwards starts a
            // fresh helper activity instead of only queuing its action.
            finish();
        }
    }
}
