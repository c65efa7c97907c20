/*
 * Builds the security prompt needed before a note operation, which is identified by an int type
 * code, and shows a confirm dialog that cannot be cancelled. The prompt depends on whether the
 * device has a secure lock screen, whether a user is logged in and whether the auth permission is
 * held. getSecurityAlertMessage is the entry point: it checks the device lock through
 * KeyguardManager and the login through HwLoginHelper. It then returns level 1 or hands off to
 * buildLoginAlertMessage or buildSetPinAlertMessage, which fill a SecurityAlertMessageModel with
 * level, title, message and enabled flag. Static helpers read and write the stored account name
 * and ID through MemoHwAccountSp, and compare a given ID with the stored one.
 */
package com.huawei.hinote.common.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;

import com.huawei.hinote.R;
import com.huawei.hinote.account.manager.HwLoginHelper;
import com.huawei.hinote.common.auth.model.SecurityAlertMessageModel;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.sp.auth.MemoHwAccountSp;

import java.util.Optional;

/**
 * Device secure manager
 */
public class DeviceSecureManager {
    private static final String TAG = "DeviceSecureManager";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads; lock guards only the creation step.
     */
    private static volatile DeviceSecureManager instance = null;
    private static final Object lock = new Object();

    private DeviceSecureManager() {

    }

    /**
     * Get huaWei account
     *
     * @return user account
     */
    public static String getBoundAccount() {
        return MemoHwAccountSp.getHuaweiAccount();
    }

    /**
     * Get the huaWei account current is logged ID
     *
     * @return huaWei account current is logged ID
     */
    public static String getHwAccountId() {
        return MemoHwAccountSp.getHuaweiId();
    }

    /**
     * Creates the single instance lazily; the second null check inside the synchronized block
     * stops two threads that both saw null from each creating one.
     */
    public static DeviceSecureManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DeviceSecureManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取操作标题
     *
     * @param type int 类型
     * @param message SecurityAlertMessageModel 消息模型
     * @return String
     */
    private String getOperationTitle(int type, SecurityAlertMessageModel message) {
        Resources res = AppGlobalContext.getApplication().getResources();

        String operation = StringUtils.emptyString();
        // Maps the type code to one of five string resources and also sets the model's enabled
        // flag as a side effect: type 1 gives the login prompt with enabled false, and 2, 4/6, 5/9
        // and 7/8 give the view, delete, share and export titles with enabled true. Any other
        // code, such as 3, logs an error, leaves enabled untouched and returns
        // StringUtils.emptyString().
        switch (type) {
            case 1:
                operation = res.getString(R.string.hinote_notepad_login_account_ask);
                message.setEnabled(false);
                break;
            case 2:
                operation = res.getString(R.string.hinote_notepad_account_title_view);
                message.setEnabled(true);
                break;
            case 4:
            case 6:
                operation = res.getString(R.string.hinote_notepad_account_title_delete);
                message.setEnabled(true);
                break;
            case 5:
            case 9:
                operation = res.getString(R.string.hinote_notepad_account_title_share);
                message.setEnabled(true);
                break;
            case 7:
            case 8:
                operation = res.getString(R.string.hinote_notepad_account_title_export);
                message.setEnabled(true);
                break;
            default:
                Logger.logError(TAG, "unknown case.");
        }
        return operation;
    }

    /**
     * 构建登录警告信息
     *
     * @param type int 类型
     * @param context Context 上下文
     * @return SecurityAlertMessageModel 消息模型
     */
    private SecurityAlertMessageModel buildLoginAlertMessage(int type,
            Context context) {
        SecurityAlertMessageModel message = new SecurityAlertMessageModel();
        // Level 2 is the state with a secure lock screen but no logged-in user;
        // getSecurityAlertMessage calls this method only in that state.
        message.setLevel(2);
        // 检测是否获取锁屏密码权限
        if (NoteFusionAuth.hasAuthPermission()) {
            message.setTitle(context.getResources().getString(
                R.string.hinote_notepad_login_account));
            message.setMessage(context.getResources().getString(
                R.string.hinote_notepad_login_account_ask));
        } else {
            // 设置错误Message
            message.setMessage(getOperationTitle(type, message));
        }
        return message;
    }

    /**
     * 构建安全设置警告信息
     *
     * @param type int 类型
     * @param context Context 上下文
     * @return SecurityAlertMessageModel 消息模型
     */
    private SecurityAlertMessageModel buildSetPinAlertMessage(int type,
            Context context) {
        SecurityAlertMessageModel message = new SecurityAlertMessageModel();
        // Picks the prompt text by type; 3, 8 and 9 have no branch here and only log, so this
        // method sets no message for them unless the logged-out branch below does.
        if (type == 1) {
            message.setMessage(context.getResources().getString(
                R.string.hinote_notepad_set_pin_ask));
        } else if (type == 4
            || type == 6) {
            message.setMessage(context.getResources().getString(
                R.string.hinote_notepad_delete_locked_pin_ask));
        } else if (type == 2) {
            message.setMessage(context.getResources().getString(
                R.string.hinote_notepad_view_detail_ask));
        } else if (type == 5) {
            message.setMessage(context.getResources().getString(
                R.string.hinote_notepad_share_locked_pin_ask));
        } else if (type == 7) {
            message.setMessage(context.getResources().getString(
                R.string.hinote_notepad_export_locked_pin_ask));
        } else {
            Logger.logInfoFormatted(TAG, "createDialogTipsContent invalid branch");
        }

        // Level 3 means no device lock but logged in, and level 4 means neither. In the level 4
        // case, types 1 and 2 have their message replaced by the combined lock-and-account prompt,
        // while other types keep the text chosen above. Example: type 2 while logged out ends with
        // level 4 and the account prompt, not the view-detail text.
        if (HwLoginHelper.getInstance().isLoggedIn(context)) {
            // 已登录
            message.setLevel(3);
            message.setTitle(context.getResources().getString(R.string.hinote_notepad_set_lock_pin));
        } else {
            message.setLevel(4);
            message.setTitle(context.getResources().getString(R.string.hinote_notepad_set_lock_pin_account));
            // 未登录
            if (type == 1
                || type == 2) {
                message.setMessage(
                    context.getResources().getString(R.string.hinote_notepad_set_lock_pin_account_ask));
            }
        }
        return message;
    }

    /**
     * 判断系统是否设置过图案或密码
     *
     * @param context 上下文
     * @return 如果设置过图案或者密码返回true
     */
    public static boolean isDevicePinSet(Context context) {
        // A null context yields false rather than an exception.
        if (context == null) {
            Logger.logError(TAG, "isSetPinPassword context is null");
            return false;
        }
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        // A missing KeyguardManager service also gives false; isDeviceSecure is true only when a
        // PIN, pattern or password lock is set.
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }

    /**
     * 判断是否和当前登陆帐号相同，传入userLock的时候，检测是否与当前已登陆的用户一致
     *
     * @param hwId p1:帐号的userId or userLock
     * @return boolean true:相同 false:不同
     */
    public static boolean isSameHwId(String hwId) {
        // Null input, and whatever StringUtils.isNullOrLiteralNull treats as a null literal, never
        // match, even if that same value is stored.
        if (StringUtils.isNullOrLiteralNull(hwId)) {
            Logger.logWarnWithTag(TAG, "isTwoHwIdSame -> params error");
            return false;
        }
        // TextUtils.equals is null-safe, so a missing stored ID simply gives false.
        return TextUtils.equals(hwId, getHwAccountId());
    }

    /**
     * 判断是否和当前登陆帐号相同，传入userLock的时候，检测是否与当前已登陆的用户一致
     *
     * @param context p1: 上下文环境
     * @param hwId p2: 帐号的userId or userLock
     * @return boolean true:相同 false:不同
     */
    public static boolean isSameHwIdWithContext(Context context, String hwId) {
        // Same comparison against the stored account ID as isSameHwId, with an extra null check on
        // context.
        if (context == null || StringUtils.isNullOrLiteralNull(hwId)) {
            Logger.logWarnWithTag(TAG, "isTwoHwIdSame -> params error");
            return false;
        }
        return TextUtils.equals(hwId, getHwAccountId());
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 绑定app到用户，将用户帐号保存到本地
     *
     * @param bindUserAccount 需要绑定的用户帐号
     */
    public static void bindUserAccount(String bindUserAccount) {
        // Null or empty input returns early, so an existing stored account name is not overwritten
        // with nothing.
        if (TextUtils.isEmpty(bindUserAccount)) {
            Logger.logWarn("bindUserAccount is null");
            return;
        }
        MemoHwAccountSp.setHuaweiAccount(bindUserAccount);
    }

    /**
     * 保存用户ID
     *
     * @param hwId 用户ID
     */
    public static void unbindUserAccount(String hwId) {
        // Writes the given value, null included, straight to the stored ID that getHwAccountId
        // reads and isSameHwId compares against.
        MemoHwAccountSp.setHuaweiId(hwId);
    }

    /**
     * 获取安全设置提示信息
     *
     * @param type int 类型
     * @param context Context 上下文
     * @return SecurityAlertMessageModel 消息模型
     */
    public SecurityAlertMessageModel getSecurityAlertMessage(int type,
            Context context) {
        // With a null context, the freshly constructed model is returned without any field set by
        // this method.
        SecurityAlertMessageModel message = new SecurityAlertMessageModel();
        if (context == null) {
            return message;
        }
        // Decision table: lock set and logged in gives level 1 with nothing else set; lock set but
        // logged out goes to buildLoginAlertMessage (level 2); no lock goes to
        // buildSetPinAlertMessage (level 3 or 4 by login). isDevicePinSet and isLoggedIn may each
        // run twice, because the else-if repeats both checks.
        if (isDevicePinSet(context) && HwLoginHelper.getInstance()
                .isLoggedIn(context)) {
            // 已登录、PIN码已设置
            message.setLevel(1);
            return message;
        } else if (isDevicePinSet(context) && !HwLoginHelper.getInstance()
                .isLoggedIn(context)) {
            // 尚未登录
            return buildLoginAlertMessage(type, context);
        } else {
            return buildSetPinAlertMessage(type, context);
        }
    }

    /**
     * 确认对话框显示
     *
     * @param activity 界面
     * @param title 标题
     * @param message 内容
     * @param proceedListener 确认按钮监听
     * @return 对话框对象
     */
    public Optional<AlertDialog> showConfirmDialog(Activity activity,
            String title, String message, DialogInterface.OnClickListener proceedListener) {
        // Returns empty without building anything when the activity is missing, has no resources
        // or is already finishing.
        if (activity == null || activity.getResources() == null || activity.isFinishing()) {
            return Optional.empty();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Cancel only dismisses and OK runs proceedListener. Because setCancelable(false) stops
        // back presses and outside taps from closing the dialog, one of the two buttons must be
        // used.
        builder.setNegativeButton(R.string.hinote_image_crop_cancel,
                (dialog, which) -> dismissDialog(dialog, which))
            .setPositiveButton(R.string.hinote_Dialog_EditNote_UnsupportedOK,
                proceedListener);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        AlertDialog dialog = builder.create();
        // The finishing state is checked again just before show; if the activity began finishing
        // in the meantime, the created dialog is still returned, unshown.
        if (dialog != null && !activity.isFinishing()) {
            dialog.show();
        }
        return Optional.ofNullable(dialog);
    }
}
