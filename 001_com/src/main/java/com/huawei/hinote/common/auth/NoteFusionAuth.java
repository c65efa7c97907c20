/*
 * Runs identity checks for note operations through the FusionAuth library, with a plain dialog and
 * the system credential screen as a fallback path. An int action code picks the operation:
 * buildAuthTitleJson turns it into a JSON title template covering each auth modality,
 * getPasswordTitle turns it into a single dialog message, and startFusionAuth combines the
 * template with the PIN, face and fingerprint types from getAuthTypes into a UiConfig and
 * FusionAuthContext. The library reports to a ChangeSpStateAuthFusionAuthCallback. That callback
 * stores the auth type used, records success through PasswordAuthManager, cancels the session and
 * forwards the result to the caller's NoteAuthCallback. Every FusionAuth call is gated on the
 * USE_AUTH permission and wrapped so that missing library classes or methods are only logged.
 */
package com.huawei.hinote.common.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;

import androidx.core.content.PermissionChecker;

import com.huawei.android.util.NoExtAPIException;
import com.huawei.coauth.fusion.FusionAuth;
import com.huawei.coauth.fusion.FusionAuthContext;
import com.huawei.coauth.fusion.FusionAuthType;
import com.huawei.coauth.fusion.UiConfig;
import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.data.sp.auth.LockSpUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteFusionAuth {
    private static final String TAG = "NoteFusionAuth";

    /**
     * Keys inside the template object, one per auth modality; every put*Titles helper fills all
     * six, so the template holds either all of them or, for an unknown action code, none.
     */
    private static final String KEY_PASSWORD_TITLE = "passwordTitle";
    private static final String KEY_PATTERN_TITLE = "patternTitle";
    private static final String KEY_PIN_TITLE = "pinTitle";
    private static final String KEY_FACE_TITLE = "faceTitle";
    private static final String KEY_FINGER_TITLE = "fingerTitle";
    private static final String KEY_FACE_FINGER_TITLE = "facefingerTitle";

    /**
     * Top-level keys: titleType is always customTemplate and template holds the per-modality
     * titles, giving
     * {"titleType":"customTemplate","template":{"passwordTitle":...,"pinTitle":...}}.
     */
    private static final String KEY_TITLE_TYPE = "titleType";

    private static final String KEY_TEMPLATE = "template";

    private static final String TITLE_TYPE_CUSTOM = "customTemplate";

    private NoteFusionAuth() {}

    /**
     * The multi-item helpers (this one, putMultiShareTitles and putMultiDeleteTitles) give
     * distinct text only for password and pattern; pin, face, finger and face-finger all share one
     * string.
     */
    private static void putMultiExportTitles(Resources resources, JSONObject json)
        throws JSONException {
        json.put(KEY_PASSWORD_TITLE,
            resources.getString(R.string.hinote_multi_export_password));
        json.put(KEY_PATTERN_TITLE,
            resources.getString(R.string.hinote_multi_export_pattern));
        json.put(KEY_PIN_TITLE, resources.getString(R.string.hinote_multi_export));
        json.put(KEY_FACE_TITLE, resources.getString(R.string.hinote_multi_export));
        json.put(KEY_FINGER_TITLE, resources.getString(R.string.hinote_multi_export));
        json.put(KEY_FACE_FINGER_TITLE, resources.getString(R.string.hinote_multi_export));
    }

    private static void putMultiShareTitles(Resources resources, JSONObject json)
        throws JSONException {
        json.put(KEY_PASSWORD_TITLE,
            resources.getString(R.string.hinote_multi_share_password));
        json.put(KEY_PATTERN_TITLE,
            resources.getString(R.string.hinote_multi_share_pattern));
        json.put(KEY_PIN_TITLE, resources.getString(R.string.hinote_multi_share));
        json.put(KEY_FACE_TITLE, resources.getString(R.string.hinote_multi_share));
        json.put(KEY_FINGER_TITLE, resources.getString(R.string.hinote_multi_share));
        json.put(KEY_FACE_FINGER_TITLE, resources.getString(R.string.hinote_multi_share));
    }

    /**
     * The single-item helpers, such as this one, give each of the six modalities its own string.
     */
    private static void putDeleteTitles(Resources resources, JSONObject json)
        throws JSONException {
        json.put(KEY_PASSWORD_TITLE,
            resources.getString(R.string.hinote_notepad_password_title_delete));
        json.put(KEY_PATTERN_TITLE,
            resources.getString(R.string.hinote_notepad_pattern_title_delete));
        json.put(KEY_PIN_TITLE,
            resources.getString(R.string.hinote_notepad_pin_title_delete));
        json.put(KEY_FACE_TITLE,
            resources.getString(R.string.hinote_notepad_face_title_delete));
        json.put(KEY_FINGER_TITLE,
            resources.getString(R.string.hinote_notepad_finger_title_delete));
        json.put(KEY_FACE_FINGER_TITLE,
            resources.getString(R.string.hinote_notepad_finger_face_title_delete));
    }

    private static void putExportTitles(Resources resources, JSONObject json)
        throws JSONException {
        json.put(KEY_PASSWORD_TITLE,
            resources.getString(R.string.hinote_notepad_password_title_export));
        json.put(KEY_PATTERN_TITLE,
            resources.getString(R.string.hinote_notepad_pattern_title_export));
        json.put(KEY_PIN_TITLE,
            resources.getString(R.string.hinote_notepad_pin_title_export));
        json.put(KEY_FACE_TITLE,
            resources.getString(R.string.hinote_notepad_face_title_export));
        json.put(KEY_FINGER_TITLE,
            resources.getString(R.string.hinote_notepad_finger_title_export));
        json.put(KEY_FACE_FINGER_TITLE,
            resources.getString(R.string.hinote_notepad_finger_face_title_export));
    }

    private static void putLockTitles(Resources resources, JSONObject json)
        throws JSONException {
        json.put(KEY_PASSWORD_TITLE,
            resources.getString(R.string.hinote_notepad_password_title_lock));
        json.put(KEY_PATTERN_TITLE,
            resources.getString(R.string.hinote_notepad_pattern_title_lock));
        json.put(KEY_PIN_TITLE,
            resources.getString(R.string.hinote_notepad_pin_title_lock));
        json.put(KEY_FACE_TITLE,
            resources.getString(R.string.hinote_notepad_face_title_lock));
        json.put(KEY_FINGER_TITLE,
            resources.getString(R.string.hinote_notepad_finger_title_lock));
        json.put(KEY_FACE_FINGER_TITLE,
            resources.getString(R.string.hinote_notepad_finger_face_title_lock));
    }

    private static void putMultiDeleteTitles(Resources resources, JSONObject json)
        throws JSONException {
        json.put(KEY_PASSWORD_TITLE,
            resources.getString(R.string.hinote_notepad_multi_password_delete));
        json.put(KEY_PATTERN_TITLE,
            resources.getString(R.string.hinote_notepad_multi_pattern_delete));
        json.put(KEY_PIN_TITLE,
            resources.getString(R.string.hinote_notepad_multi_delete));
        json.put(KEY_FACE_TITLE,
            resources.getString(R.string.hinote_notepad_multi_delete));
        json.put(KEY_FINGER_TITLE,
            resources.getString(R.string.hinote_notepad_multi_delete));
        json.put(KEY_FACE_FINGER_TITLE,
            resources.getString(R.string.hinote_notepad_multi_delete));
    }

    private static void putShareTitles(Resources resources, JSONObject json)
        throws JSONException {
        json.put(KEY_PASSWORD_TITLE,
            resources.getString(R.string.hinote_notepad_password_title_share));
        json.put(KEY_PATTERN_TITLE,
            resources.getString(R.string.hinote_notepad_pattern_title_share));
        json.put(KEY_PIN_TITLE,
            resources.getString(R.string.hinote_notepad_pin_title_share));
        json.put(KEY_FACE_TITLE,
            resources.getString(R.string.hinote_notepad_face_title_share));
        json.put(KEY_FINGER_TITLE,
            resources.getString(R.string.hinote_notepad_finger_title_share));
        json.put(KEY_FACE_FINGER_TITLE,
            resources.getString(R.string.hinote_notepad_finger_face_title_share));
    }

    /**
     * 构建验证标题
     *
     * @param context p1: 上下文
     * @param actionCode p2：类型
     * @return 构建JSON标题
     */
    private static String buildAuthTitleJson(Context context, int actionCode) {
        try {
            Resources resources = context.getResources();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_TITLE_TYPE, TITLE_TYPE_CUSTOM);
            JSONObject template = new JSONObject();
            // Code mapping used throughout this class, by the strings chosen: 1 lock, 2 and 3
            // unlock, 4 delete, 5 share, 6 multi-delete, 7 export, 8 multi-export, 9 multi-share.
            // An unknown code hits default and leaves template as an empty object, which is still
            // written under the template key.
            switch (actionCode) {
                case 2:
                case 3:
                    putUnlockTitles(resources, template);
                    break;
                case 1:
                    putLockTitles(resources, template);
                    break;
                case 4:
                    putDeleteTitles(resources, template);
                    break;
                case 5:
                    putShareTitles(resources, template);
                    break;
                case 7:
                    putExportTitles(resources, template);
                    break;
                case 6:
                    putMultiDeleteTitles(resources, template);
                    break;
                case 9:
                    putMultiShareTitles(resources, template);
                    break;
                case 8:
                    putMultiExportTitles(resources, template);
                    break;
                default:
                    break;
            }
            jsonObject.put(KEY_TEMPLATE, template);
            return jsonObject.toString();
        } catch (JSONException jsonException) {
            Logger.logError(TAG, "Json exception");
        }
        return "";
    }

    /**
     * Shared by action codes 2 and 3, which get identical titles.
     */
    private static void putUnlockTitles(Resources resources, JSONObject json)
        throws JSONException {
        json.put(KEY_PASSWORD_TITLE,
            resources.getString(R.string.hinote_notepad_password_title_unlock));
        json.put(KEY_PATTERN_TITLE,
            resources.getString(R.string.hinote_notepad_pattern_title_unlock));
        json.put(KEY_PIN_TITLE,
            resources.getString(R.string.hinote_notepad_pin_title_unlock));
        json.put(KEY_FACE_TITLE,
            resources.getString(R.string.hinote_notepad_face_title_unlock));
        json.put(KEY_FINGER_TITLE,
            resources.getString(R.string.hinote_notepad_finger_title_unlock));
        json.put(KEY_FACE_FINGER_TITLE,
            resources.getString(R.string.hinote_notepad_finger_face_title_unlock));
    }

    /**
     * 设置FusionAuthType
     *
     * @param context 上下文
     * @return 设置的类型
     */
    public static List<FusionAuthType> getAuthTypes(Context context) {
        // PIN is always first and always present. FACE and then FINGERPRINT are added only when
        // LockSpUtils reports the ability, so the list holds one to three types. Example:
        // fingerprint but no face gives [PIN, FINGERPRINT].
        List<FusionAuthType> types = new ArrayList<>();
        types.add(FusionAuthType.PIN);
        if (LockSpUtils.hasFaceAbility(context)) {
            types.add(FusionAuthType.FACE);
        }
        if (LockSpUtils.hasFingerAbility(context)) {
            types.add(FusionAuthType.FINGERPRINT);
        }
        return types;
    }

    private static String getPasswordTitle(int actionCode) {
        Resources resources = AppGlobalContext.getApplication().getResources();
        String message = StringUtils.emptyString();
        // Same code-to-text mapping as the passwordTitle entry in buildAuthTitleJson, and it
        // serves as the message of showScreenLockPwdDialog; an unknown code returns
        // StringUtils.emptyString().
        switch (actionCode) {
            case 2:
            case 3:
                message = resources.getString(R.string.hinote_notepad_password_title_unlock);
                break;
            case 1:
                message = resources.getString(R.string.hinote_notepad_password_title_lock);
                break;
            case 4:
                message = resources.getString(R.string.hinote_notepad_password_title_delete);
                break;
            case 6:
                message = resources.getString(R.string.hinote_notepad_multi_password_delete);
                break;
            case 5:
                message = resources.getString(R.string.hinote_notepad_password_title_share);
                break;
            case 7:
                message = resources.getString(R.string.hinote_notepad_password_title_export);
                break;
            case 8:
                message = resources.getString(R.string.hinote_multi_export_password);
                break;
            case 9:
                message = resources.getString(R.string.hinote_multi_share_password);
                break;
            default:
                break;
        }
        return message;
    }

    /**
     * 检测是否获取锁屏密码权限，返回true目前仅代表检测到app具备com.huawei.permission.coauth.USE_AUTH
     * 该签名的权限，不查看该权限的详细内容。
     *
     * @return 返回是否获取锁屏密码权限
     */
    public static boolean hasAuthPermission() {
        // Only a granted state gives true; PermissionChecker's two denied results both give false.
        // queryAuthAbilities and startFusionAuth repeat this same check inline.
        Application application = AppGlobalContext.getApplication();
        int permissionCode = PermissionChecker.checkSelfPermission(application,
                "com.huawei.permission.coauth.USE_AUTH");
        return (permissionCode == PermissionChecker.PERMISSION_GRANTED);
    }

    private static FusionAuth.FusionTemplateIdCallback createTemplateIdCallback(
            FusionAuthType type, NoteAuthCallback callback) {
        // Each query gets its own callback bound to its type, so onAuthQueried can tell the
        // fingerprint and face answers apart.
        return new FusionAuth.FusionTemplateIdCallback() {
            @Override
            public void onSuccess(List<String> templateIdList) {
                Logger.logInfoFormatted(TAG, " FusionAuth.FusionTemplateIdCallback onSuccess  ");
                // A successful query counts as enrolled only when at least one template ID came
                // back; an empty list reports false.
                callback.onAuthQueried(!templateIdList.isEmpty(), type);
            }

            @Override
            public void onFailed(int errorCode) {
                // A failure is reported for this type as not enrolled, the same as an empty list,
                // and the error code is then logged.
                callback.onAuthQueried(false, type);
                Logger.logErrorFormatted(TAG, "queryAuthAbilities error:{0}", errorCode);
            }
        };
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Ignores the dialog and the button; AlertDialog dismisses itself after a button click, and
     * this only opens the system credential screen.
     */
    private static void openScreenLockSettings(Activity activity, DialogInterface dialog,
            int whichButton) {
        // 启动系统锁屏密码验证界面
        NoteFusionAuth.startScreenLockPwd(activity);
    }

    /**
     * 查询是否开启指纹、面部解锁
     *
     * @param callback 回调
     */
    public static void queryAuthAbilities(NoteAuthCallback callback) {
        // A null callback returns before any query, since the results would have nowhere to go.
        if (callback == null) {
            Logger.logError(TAG, "queryAuthAbilities param null");
            return;
        }
        try {
            Application application = AppGlobalContext.getApplication();
            boolean hasPerm = PermissionChecker.checkSelfPermission(application,
                "com.huawei.permission.coauth.USE_AUTH") == PermissionChecker.PERMISSION_GRANTED;
            Logger.logInfoFormatted(TAG, "queryAuthAbilities hasPerm {0}", hasPerm);
            // Check permissions
            if (hasPerm) {
                FusionAuth auth = FusionAuth.getInstance();

                FusionAuthType finger = FusionAuthType.FINGERPRINT;
                // Two independent queries, fingerprint then face, each end in one onAuthQueried
                // call for its own type.
                auth.queryTemplateId(application, finger, createTemplateIdCallback(finger, callback));

                FusionAuthType face = FusionAuthType.FACE;
                auth.queryTemplateId(application, face, createTemplateIdCallback(face, callback));
            } else {
                Logger.logError(TAG, "queryAuthAbilities class permission deny");
            }
        } catch (NoClassDefFoundError error) {
            // 找不到类
            Logger.logError(TAG, "queryAuthAbilities error class");
        } catch (NoExtAPIException error) {
            // 接口不匹配
            Logger.logError(TAG, "queryAuthAbilities error api ");
        } catch (NoSuchMethodError error) {
            // 找不到方法
            Logger.logError(TAG, "queryAuthAbilities error method ");
        } catch (Exception error) {
            // Like the Error catches above, this only logs; when the library classes or methods
            // are absent, or any call throws, the callback is never called.
            Logger.logError(TAG, "queryAuthAbilities error...");
        }
    }

    /**
     * 请设置开屏密码对话框
     *
     * @param activity 上下文
     * @param actionCode 操作码
     */
    public static void showScreenLockPwdDialog(Activity activity, int actionCode) {
        // Nothing is shown for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            Logger.logError(TAG, "showScreenLockPwd param null");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Cancel only closes the dialog, and OK opens the system credential screen through
        // startScreenLockPwd. The dialog has no title, only the per-action password message from
        // getPasswordTitle, and back presses or outside taps do not close it.
        builder.setNegativeButton(R.string.hinote_image_crop_cancel,
                (dialog, which) -> dismissDialog(dialog, which))
            .setPositiveButton(R.string.hinote_Dialog_EditNote_UnsupportedOK,
                (dialog, whichButton) -> openScreenLockSettings(activity, dialog, whichButton));
        builder.setCancelable(false);
        builder.setMessage(getPasswordTitle(actionCode));
        AlertDialog dialog = builder.create();
        if (dialog != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 启动安全验证框架
     *
     * @param activity 上下文
     * @param callback 验证回调
     * @param actionCode 操作码
     */
    public static void startFusionAuth(Activity activity, NoteAuthCallback callback,
            int actionCode) {
        // Both activity and callback are required; the activity is used only to start the callback
        // object and in the result it reports.
        if (callback == null || activity == null) {
            Logger.logWarnWithTag(TAG, "startFusionAuth params error");
            return;
        }

        // An action code of zero or below means the stored last type from LockSpUtils is reused;
        // if that is also zero or below, the call is abandoned. Example: actionCode 0 with stored
        // type 4 runs with authMode 4 and the delete titles, and onAuthResult later receives that
        // 4.
        int authMode = actionCode;
        if (authMode <= 0) {
            authMode = LockSpUtils.getLastType();
        }
        if (authMode <= 0) {
            Logger.logWarnWithTag(TAG, "startFusionAuth params error");
            return;
        }

        Logger.logInfoFormatted(TAG, "startFusionAuth begin");
        try {
            Application application = AppGlobalContext.getApplication();
            boolean hasPerm = PermissionChecker.checkSelfPermission(application,
                "com.huawei.permission.coauth.USE_AUTH") == PermissionChecker.PERMISSION_GRANTED;
            Logger.logInfoFormatted(TAG, "startFusionAuth haspermion {0}", hasPerm);
            // Without the permission, the method ends silently and the callback receives nothing.
            if (hasPerm) {
                FusionAuth auth = FusionAuth.getInstance();
                // The titles are built from the application context rather than the activity, and
                // the type list comes from getAuthTypes, so PIN is always offered.
                UiConfig uiConfig = new UiConfig.Builder().setDescription("welcome to hichain ui control;")
                        .setTitle(buildAuthTitleJson(application, authMode))
                        .setEnableGaussianBlur()
                        .build();
                // The same FusionAuthContext object is handed to the result callback, which later
                // passes it to cancelAuth after a success.
                FusionAuthContext context = new FusionAuthContext.Builder(application)
                        .setAuthType(NoteFusionAuth.getAuthTypes(application))
                        .setUiConfig(uiConfig)
                        .build();
                // The result reaches the caller only through this callback object, which holds
                // weak references to everything it is given.
                auth.fusionAuth(context, new ChangeSpStateAuthFusionAuthCallback(
                    activity, auth, context, authMode, callback));
            }
        } catch (NoClassDefFoundError error) {
            // 找不到类
            Logger.logError(TAG, "startFusionAuth error class");
        } catch (NoExtAPIException error) {
            // 接口不匹配
            Logger.logError(TAG, "startFusionAuth error api");
        } catch (NoSuchMethodError error) {
            Logger.logError(TAG, "startFusionAuth error method ");
        } catch (Exception error) {
            // 未知异常
            Logger.logError(TAG, "startFusionAuth exception .. ");
        }
    }

    /**
     * 跳转开屏密码验证
     *
     * @param activity 界面
     */
    public static void startScreenLockPwd(Activity activity) {
        if (activity == null) {
            Logger.logError(TAG, "startScreenLockPwd param null");
            return;
        }
        Application application = AppGlobalContext.getApplication();
        // Uses the application's KeyguardManager; the activity is needed only to start the screen
        // for a result.
        KeyguardManager keyguardManager = application.getSystemService(KeyguardManager.class);
        if (keyguardManager == null) {
            Logger.logError(TAG, "keyguardManager is null");
            return;
        }
        // Null title and description leave the system defaults. Android returns a null intent when
        // the device has no secure lock screen, and that value is passed on unchanged, with 1101
        // as the request code.
        Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(null, null);
        // 启动
        ActivityUtils.startActivityForResultSafely(activity, intent, 1101);
    }

    /**
     * 验证回调
     */
    public interface NoteAuthCallback {
        /**
         * 结果
         *
         * @param isQueried boolean
         * @param type FusionAuthType
         */
        void onAuthQueried(boolean isQueried, FusionAuthType type);

        /**
         * 验证结果
         *
         * @param activity 上下文
         * @param result 结果
         * @param actionCode 操作码
         */
        void onAuthResult(Activity activity, int result, int actionCode);
    }

    /**
     * Bridges one FusionAuth session to a NoteAuthCallback. It keeps the activity, auth context,
     * library instance and callback only through weak references, so a pending session keeps none
     * of them alive. If the caller's callback has no other strong holder, it may be collected and
     * no result delivered.
     */
    private static class ChangeSpStateAuthFusionAuthCallback implements FusionAuth.FusionAuthCallback {
        private final WeakReference<Activity> activityRef;
        private final WeakReference<FusionAuthContext> contextRef;
        private WeakReference<FusionAuth> authRef;
        private WeakReference<NoteAuthCallback> callbackRef;
        /**
         * The action code after its fallback to the stored last type, passed back in onAuthResult.
         */
        private int authMode;

        ChangeSpStateAuthFusionAuthCallback(Activity activity, FusionAuth auth, FusionAuthContext context,
                int authMode, NoteAuthCallback callback) {
            this.activityRef = new WeakReference<>(activity);
            this.authRef = new WeakReference<>(auth);
            this.contextRef = new WeakReference<>(context);
            this.authMode = authMode;
            this.callbackRef = new WeakReference<>(callback);
        }

        /**
         * Clears the weak activity and context and nulls the auth and callback references;
         * onAuthFinish reads those through Optional, so any later call delivers nothing.
         */
        private void releaseReferences() {
            contextRef.clear();
            activityRef.clear();
            authRef = null;
            callbackRef = null;
        }

        private void notifyResult(int resultCode, NoteAuthCallback callback) {
            // The activity may be null here if it was collected or already released, so
            // onAuthResult receives whatever get returns.
            callback.onAuthResult(activityRef.get(), resultCode, authMode);
        }

        @Override
        public void onAuthFinish(FusionAuthContext context, int resultCode) {
            // Without an auth token, the type is TYPE_IGNORE.
            FusionAuthType authType = FusionAuthType.TYPE_IGNORE;
            if (context.getAuthToken() != null) {
                authType = context.getAuthToken().getAuthType();
            }
            Context autoContext = AppGlobalContext.getApplication();
            // The type is stored before the TYPE_IGNORE check, so even an ignored finish
            // overwrites the saved auth name.
            LockSpUtils.setAuthName(autoContext, authType);
            // A TYPE_IGNORE finish releases the references and never notifies the caller, whatever
            // resultCode says.
            if (authType == FusionAuthType.TYPE_IGNORE) {
                Logger.logError(TAG, "onAuthFinish TYPE_IGNORE return");
                releaseReferences();
                return;
            }
            // 0 表示验证成功
            if (resultCode == 0) {
                PasswordAuthManager.getInstance().saveSpState(true);
                Optional.ofNullable(authRef).map(Reference::get)
                    .ifPresent(auth -> auth.cancelAuth(contextRef.get()));
            }
            Optional.ofNullable(callbackRef).map(Reference::get)
                .ifPresent(callback -> notifyResult(resultCode, callback));
            // Releasing after notifying makes each instance single-use.
            releaseReferences();
        }

        @Override
        public void onAuthProcess(FusionAuthContext context, int remainTimes) {
            // Only logged; remainTimes is not passed on to the caller.
            Logger.logInfoFormatted(TAG, "onFusionTestClick onAuthProcess " + remainTimes);
        }

        @Override
        public void onAuthStart(FusionAuthContext context) {
            Logger.logInfoFormatted(TAG, "onFusionTestClick onAuthStart");
        }
    }

    /**
     * 提示信息
     */
    public static class TitleExtra {
        /**
         * With a private constructor and no members, this nested class cannot be instantiated
         * outside NoteFusionAuth and carries no data.
         */
        private TitleExtra() {}
    }
}
