/*
 * Checks the device credential and the signed-in account before locking, unlocking, deleting,
 * sharing or exporting notes, then runs the caller's callbacks. Each public entry stores the
 * caller's callbacks in fields and returns early when the note list is empty. It skips
 * verification when PasswordAuthManager reports a valid authorization for the first note and a
 * device PIN is set. Otherwise it calls beginAuth with an operation type, which either starts
 * fusion authentication or shows a confirm dialog that leads to sign-in or lock settings. Those
 * screens come back through onActivityResult into the fusion callback and, on success, into
 * notifyAuthType, which picks the callback by type. The lockType, waitingForResult and
 * preVerifyDialog fields carry state across these asynchronous steps, and each new request
 * overwrites them.
 */
package com.huawei.hinote.lock.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.huawei.coauth.fusion.FusionAuthType;
import com.huawei.hinote.R;
import com.huawei.hinote.account.manager.HwLoginHelper;
import com.huawei.hinote.common.auth.DeviceSecureManager;
import com.huawei.hinote.common.auth.NoteFusionAuth;
import com.huawei.hinote.common.auth.PasswordAuthManager;
import com.huawei.hinote.common.auth.model.SecurityAlertMessageModel;
import com.huawei.hinote.common.auth.utils.HwAccountStringUtil;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.Sha256Utils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.NoteLockEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.auth.LockSpUtils;
import com.huawei.hinote.lock.callback.AuthSuccessCallBack;
import com.huawei.hinote.lock.callback.DataProcessCallBack;
import com.huawei.hinote.lock.callback.NoteUnlockCallBack;
import com.huawei.hinote.lock.util.LockReportUtil;
import com.huawei.hinote.lock.util.NoteLockUtil;
import com.huawei.hinote.login.manager.LoginManager;
import com.huawei.hinote.rescenter.network.NetworkUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

public class LockNoteAuthHelper {
    /**
     * Delay in milliseconds before the failure dialog in showDialogDelayed and the lock dialog in
     * scheduleLockDialog are built and shown.
     */
    private static final int DEFAULT_DELAY_TIME = 350;
    /**
     * Delay in milliseconds before checkAccountThenProceed retries onAuthPassed when no bound
     * account is stored yet.
     */
    private static final int LONG_DELAY_TIME = 500;
    /**
     * Holds every dialog built by buildAuthDialog, so that dismissAllDialogs can close them;
     * dismissAllDialogs empties the list.
     */
    private final List<AlertDialog> activeDialogs = new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this helper, so
     * the helper must be created on a thread with a looper. release removes everything posted to
     * it.
     */
    private final Handler handler = new Handler();
    /**
     * Supplies the notes being processed and performs the add and remove of lock data. It is
     * replaced by each public entry and set to null by release.
     */
    private DataProcessCallBack dataCallback;
    /**
     * Operation type of the current flow, set in beginAuth. onActivityResult and handleLoginResult
     * pass it back into the fusion callback, and startVerification uses it to fetch the security
     * message.
     */
    private int lockType;
    /**
     * Set to true once the lock-settings screen is launched with request code 11 or 12, and reset
     * to false by beginAuth. handleLoginResult reads it to decide between forwarding the result
     * and starting a new fusion authentication.
     */
    private boolean waitingForResult = false;
    private AuthSuccessCallBack authCallback;
    private NoteUnlockCallBack unlockCallback;
    /**
     * The confirm dialog returned by showConfirmDialog. It is empty until beginAuth or
     * startVerification shows one, and empty again after dismissPreVerifyDialog.
     */
    private Optional<AlertDialog> preVerifyDialog = Optional.empty();
    // 生物验证回调
    private NoteFusionAuth.NoteAuthCallback fusionCallback = new NoteAuthCallbackImpl();

    /**
     * Replaces both callbacks together; passing null clears the corresponding field.
     */
    private void setCallbacks(AuthSuccessCallBack authCallback, DataProcessCallBack dataCallback) {
        this.authCallback = authCallback;
        this.dataCallback = dataCallback;
    }

    /**
     * Callers read get(0).getId() right after this check, so a null first entry counts as empty,
     * just like a missing callback or an empty list.
     */
    private boolean isDataEmpty() {
        return dataCallback == null || CollectionUtils.isEmpty(dataCallback.getLockNoteData())
                || dataCallback.getLockNoteData().get(0) == null;
    }

    /**
     * Matches the model by comparing its message text with the localized account-ask string.
     * setPreVerifyButtons then labels the positive button with the sign-in string instead of its
     * usual label.
     */
    private boolean isAccountAskModel(SecurityAlertMessageModel securityModel) {
        return securityModel != null
                && securityModel.getMessage() != null
                && securityModel.getMessage().equals(AppGlobalContext.getApplication()
                .getString(R.string.hinote_notepad_login_account_ask));
    }

    /**
     * Returns false as soon as any note's lock entity has an account name that isSameHwId rejects.
     * Notes without a lock entity are skipped, so a list where no note has one yields true, and so
     * does a null callback.
     */
    private boolean isAccountConsistent() {
        if (dataCallback == null) {
            return true;
        }
        boolean isBindConsistent = true;
        List<NoteMainEntity> lockNoteDataList = dataCallback.getLockNoteData();
        for (NoteMainEntity entity : lockNoteDataList) {
            NoteLockEntity noteLockEntity =
                    AppDatabase.getInstance().getNoteLockDao().getEntityByNoteId(entity.getId());
            if (noteLockEntity == null) {
                Logger.logWarnWithTag("NOTE_LOCK::LockedAutoHelper", "noteLockEntity is null");
                continue;
            }
            if (!DeviceSecureManager.isSameHwId(noteLockEntity.getAccoutName())) {
                isBindConsistent = false;
            }
        }
        return isBindConsistent;
    }

    /**
     * Positive-button listener passed to showConfirmDialog in beginAuth. It acts on the security
     * model's level through handleModelCode.
     */
    private void onPreVerifyAction(Activity activity, SecurityAlertMessageModel message,
            DialogInterface dialog, int which) {
        handleModelCode(activity, message.getLevel());
    }

    /**
     * "Go to verify" action of the type-1 dialog. It falls back to a silent login when
     * checkAccountBound reports no bound account, and otherwise starts fusion authentication.
     */
    private void onGotoVerifyClicked(Activity activity, int type,
            DialogInterface dialog, int which) {
        if (!checkAccountBound(activity, type)) {
            LoginManager.getInstance().silentLogin();
        } else {
            startFusionAuth(activity, type);
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The flag received here is buildAuthDialog's isLostFindClosePage. When true, lock settings
     * open with request code 12, whose result onActivityResult turns into sign-in or another lock
     * dialog; when false they open with code 11, which feeds the fusion callback. Setting
     * waitingForResult makes handleLoginResult forward the later result.
     */
    private void startSetLockIntent(boolean isLostFindClose, Activity activity,
            DialogInterface dialog, int which) {
        Intent intent = NoteLockUtil.createLockSettingsIntent();
        if (isLostFindClose) {
            ActivityUtils.startActivityForResultSafely(activity, intent, 12);
        } else {
            ActivityUtils.startActivityForResultSafely(activity, intent, 11);
        }
        waitingForResult = true;
    }

    private static void dismissDialogQuietly(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Runs after the delay posted by checkAccountThenProceed and re-enters onAuthPassed, which
     * checks the bound account again.
     */
    private void proceedAfterLogin(Activity activity) {
        onAuthPassed(activity);
    }

    /**
     * The first flag is true when no device PIN is set. In that case the dialog offers to open
     * lock settings; with a PIN set it offers "go to verify". buildAuthDialog returns a dialog
     * only for type 1, so for any other type this only logs and returns before the failure report.
     */
    private void showDelayedDialog(Activity activity, int type) {
        Optional<AlertDialog> dialog = buildAuthDialog(activity,
                !DeviceSecureManager.isDevicePinSet(AppGlobalContext.getApplication()),
                false,
                type);
        if (!dialog.isPresent()) {
            Logger.logErrorObject("dialog is null");
            return;
        }
        if (activity != null && !activity.isFinishing()) {
            dialog.get().show();
        }
        // The failure is reported even when the dialog was not shown because the activity is
        // finishing.
        LockReportUtil.reportLockFailData(activity, type);
    }

    /**
     * Listener for the confirm dialog that startVerification shows when the user is not logged in.
     */
    private void onPreVerifyConfirm(Activity activity, SecurityAlertMessageModel message,
            DialogInterface dialog, int which) {
        handleModelCode(activity, message.getLevel());
    }

    private void dispatchAuthSuccess(Activity activity, int type) {
        notifyAuthType(activity, type);
    }

    /**
     * Once setPreVerifyButtons installs a View click listener, the dialog's own button handling is
     * replaced, so dismissal has to be done here.
     */
    private void onPreVerifyCancel(View view) {
        dismissPreVerifyDialog();
    }

    /**
     * Dismisses the dialog before launching sign-in or lock settings for the model's level.
     */
    private void confirmPreVerify(Activity activity, SecurityAlertMessageModel message, View view) {
        dismissPreVerifyDialog();
        handleModelCode(activity, message.getLevel());
    }

    private static void showDialog(AlertDialog dialog) {
        dialog.show();
    }

    /**
     * Always builds the type-1 variant with both flags true: the title offers to close the lock,
     * and "set" opens lock settings with request code 12.
     */
    private void showLockDialogDelayed(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            Logger.logError("NOTE_LOCK::LockedAutoHelper", "activity status is invalid.");
            return;
        }
        buildAuthDialog(activity, true, true, 1)
                .ifPresent(dialog -> showDialog(dialog));
    }

    /**
     * With no bound account it waits LONG_DELAY_TIME and retries through proceedAfterLogin. If the
     * account is still empty then, onAuthPassed starts a silent login instead of locking.
     */
    private void checkAccountThenProceed(Activity activity) {
        if (StringUtils.isEmpty(DeviceSecureManager.getBoundAccount())) {
            handler.postDelayed(() -> proceedAfterLogin(activity), LONG_DELAY_TIME);
        } else {
            onAuthPassed(activity);
        }
    }

    /**
     * The value named loginStatus is the operation type passed on to showDelayedDialog.
     */
    private void showDialogDelayed(Activity activity, int loginStatus) {
        handler.postDelayed(() -> showDelayedDialog(activity, loginStatus), DEFAULT_DELAY_TIME);
    }

    /**
     * Receives every verification result, whether from fusion authentication or forwarded from
     * onActivityResult and handleLoginResult. A resultCode of 0 means success and posts
     * dispatchAuthSuccess to the handler. Any other value shows the network toast when offline, a
     * delayed dialog when logged in, or the security confirm dialog when not logged in.
     */
    private void startVerification(Activity activity, int resultCode, int type) {
        if (activity == null) {
            Logger.logWarnWithTag("NOTE_LOCK::LockedAutoHelper", "setNoteFusionAuthCallBack activity is null");
            return;
        }
        if (resultCode != 0) {
            // resultCode返回值不为0时，需要拉起登录页面或弹出设置生物锁页面
            if (!NetworkUtil.isNetworkConnected(activity)) {
                Logger.logInfoFormatted("NOTE_LOCK::LockedAutoHelper",
                        "can not start login activity because notwork is not ");
                ToastUtils.showShortText(activity,
                        activity.getResources().getString(R.string.map_neterror_text));
                return;
            }
            // 判断已经登录账号或者没有登陆,弹出对应的登录页面
            if (HwLoginHelper.getInstance().isLoggedIn(activity.getApplicationContext())) {
                // Only type 1 produces a dialog here; buildAuthDialog returns empty for every
                // other type.
                showDialogDelayed(activity, type);
            } else {
                // The message is fetched for the lockType field stored by beginAuth, not for the
                // type parameter.
                SecurityAlertMessageModel message =
                        DeviceSecureManager.getInstance().getSecurityAlertMessage(lockType,
                                activity);
                preVerifyDialog =
                        DeviceSecureManager.getInstance()
                                .showConfirmDialog(activity, message.getTitle(), message.getMessage(),
                                        (dialog, which) ->
                                                onPreVerifyConfirm(activity, message, dialog, which));
                // The dialog is shown only if it is not already showing and the activity is still
                // alive.
                if (preVerifyDialog.isPresent() && !preVerifyDialog.get().isShowing() && !activity
                        .isFinishing()) {
                    preVerifyDialog.get().show();
                }
                // This runs after show because AlertDialog buttons exist only once the dialog has
                // been created. If the dialog was not shown, getButton may return null, which
                // setPreVerifyButtons only logs.
                setPreVerifyButtons(activity, lockType);
            }
        } else {
            // 生物验证成功页面处理
            handler.post(() -> dispatchAuthSuccess(activity, type));
        }
    }

    /**
     * Overrides both buttons of the current confirm dialog. Cancel only dismisses it. The positive
     * button dismisses it and then acts on the level of the security model fetched for the given
     * type.
     */
    private void setPreVerifyButtons(Activity activity, int lockType) {
        if (!preVerifyDialog.isPresent()) {
            return;
        }
        View cancelButton = preVerifyDialog.get().getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(view -> onPreVerifyCancel(view));
        } else {
            Logger.logInfo("setPreVerifyDialogOnClickListener: cancelBt is null!");
        }
        SecurityAlertMessageModel securityModel =
                DeviceSecureManager.getInstance()
                        .getSecurityAlertMessage(lockType, activity);
        Button yesBt = preVerifyDialog.get().getButton(DialogInterface.BUTTON_POSITIVE);
        int sureId = R.string.hinote_hw_grantpermission_dlg_set;
        // Label choice, as an example: if the model is enabled the label is the OK string,
        // otherwise the "set" string, and an account-ask model overrides both with the sign-in
        // string.
        if (securityModel.isEnabled()) {
            sureId = R.string.hinote_Dialog_EditNote_UnsupportedOK;
        }
        if (yesBt != null) {
            yesBt.setText(isAccountAskModel(securityModel)
                    ? R.string.dialog_to_sign : sureId);
            yesBt.setOnClickListener(view -> confirmPreVerify(activity, securityModel, view));
        } else {
            Logger.logInfo("setPreVerifyDialogOnClickListener: cancelBt is null!");
        }
    }

    /**
     * Called when the lock-settings screen opened with request code 12 returns anything other than
     * 1.
     */
    private void scheduleLockDialog(Activity activity) {
        ThreadUtils.postDelayed(() -> showLockDialogDelayed(activity), DEFAULT_DELAY_TIME);
    }

    /**
     * Informational dialog shown once, on the first successful lock. Its single button has a null
     * listener, which still closes an AlertDialog. It is not added to activeDialogs, so
     * dismissAllDialogs does not reach it.
     */
    private void showNoteLockedDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            Logger.logWarnWithTag("NOTE_LOCK::LockedAutoHelper", "activity is finish");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(AppGlobalContext.getApplication().getResources()
                        .getString(R.string.hinote_notepad_note_locked_title))
                .setMessage(AppGlobalContext.getApplication().getResources()
                        .getString(R.string.hinote_notepad_note_locked_tips))
                .setNegativeButton(R.string.hinote_dlg_import_failed_known, null);
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Cancelable single-button dialog. A finishing activity or a null message shows nothing. It is
     * not tracked in activeDialogs.
     */
    private void showMessageDialog(Activity activity, CharSequence message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (message == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message).setNegativeButton(R.string.hinote_dlg_import_failed_known, null);
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Without auth permission it shows the screen-lock password dialog instead of starting fusion
     * authentication. Results of fusion authentication arrive through fusionCallback.
     */
    private void startFusionAuth(Activity activity, int type) {
        if (!NoteFusionAuth.hasAuthPermission()) {
            NoteFusionAuth.showScreenLockPwdDialog(activity, type);
        } else {
            NoteFusionAuth.startFusionAuth(activity, fusionCallback, type);
        }
    }

    /**
     * Hands the sign-in result to HwLoginHelper, whose callbacks store each piece of the login:
     * the uid's SHA-256 hash goes to unbindUserAccount, the masked account name is bound, and the
     * access token and service country go to LoginManager.
     */
    private void loginHelperResult(Intent data) {
        HwLoginHelper.getInstance()
                .handleSignInResult(data, new HwLoginHelper.ILoginSuccessCallback() {
                    @Override
                    public void onGetUid(String uid) {
                        DeviceSecureManager.unbindUserAccount(Sha256Utils.hashString(uid));
                    }

                    @Override
                    public void onGetAccountName(String accountName) {
                        DeviceSecureManager
                                .bindUserAccount(HwAccountStringUtil.maskAccount(accountName));
                    }

                    @Override
                    public void onGetAccessToken(String accessToken) {
                        LoginManager.getInstance().setLoginAccount(accessToken);
                    }

                    @Override
                    public void onGetServiceCountryCode(String serviceCountryCode) {
                        LoginManager.getInstance().setServiceCountry(serviceCountryCode);
                    }
                });
    }

    /**
     * Finishes a successful lock. Without a bound account it starts a silent login and stops.
     * Otherwise it adds the lock data, shows the first-use dialog once, and reports lockedSuccess.
     * The used flag is written before the dialog is shown, so a second lock never shows it again.
     */
    private void onAuthPassed(Activity activity) {
        if (!checkAccountBound(activity, 1)) {
            LoginManager.getInstance().silentLogin();
            return;
        }
        if (dataCallback != null) {
            dataCallback.addLockNoteData();
        }
        if (!LockSpUtils.hasUsedLockNote(AppGlobalContext.getApplication())) {
            LockSpUtils.setHasUsedLockNote(AppGlobalContext.getApplication());
            showNoteLockedDialog(activity);
        }
        if (authCallback != null) {
            authCallback.lockedSuccess();
        }
    }

    /**
     * Starts verification for an operation type. It stores the type in the field and through
     * LockSpUtils, and clears waitingForResult. With a device PIN and a logged-in account, types
     * 1, 4 and 6 go straight to fusion authentication, while other types first compare the notes'
     * lock accounts in handleAccountMismatch. Without a PIN or login, it shows a confirm dialog
     * whose positive action depends on the security model's level.
     */
    private void beginAuth(Activity activity, int type) {
        if (activity == null) {
            return;
        }
        lockType = type;
        LockSpUtils.setLastType(type);
        waitingForResult = false;
        // 判断是否有登录状态
        if (DeviceSecureManager.isDevicePinSet(activity) && HwLoginHelper.getInstance()
                .isLoggedIn(activity.getApplicationContext())) {
            // checkAccountBound can only fail for type 1, so other types always pass this check.
            if (!checkAccountBound(activity, type)) {
                LoginManager.getInstance().silentLogin();
                return;
            }
            // 检查锁层账号和Noteid对应的登录账号是否一致
            if (type == 1 || type == 4 || type == 6) {
                startFusionAuth(activity, type);
            } else {
                handleAccountMismatch(activity, type);
            }
        } else {
            SecurityAlertMessageModel securityModel =
                    DeviceSecureManager.getInstance().getSecurityAlertMessage(type, activity);
            preVerifyDialog =
                    DeviceSecureManager.getInstance()
                            .showConfirmDialog(activity, securityModel.getTitle(),
                                    securityModel.getMessage(),
                                    (dialog, which) ->
                                            onPreVerifyAction(activity, securityModel, dialog,
                                                    which));
            if (preVerifyDialog.isPresent() && !preVerifyDialog.get().isShowing() && !activity
                    .isFinishing()) {
                preVerifyDialog.get().show();
            }
            setPreVerifyButtons(activity, type);
        }
    }

    /**
     * Returns a dialog only for type 1 with a non-null activity. isLostFindClose picks between the
     * close-lock variant (cancel and "set") and the verify variant (cancel and "go to verify").
     * isLostFindClosePage only picks the request code that "set" uses. The dialog cannot be
     * cancelled by back or outside taps, and is recorded in activeDialogs.
     */
    private Optional<AlertDialog> buildAuthDialog(Activity activity, boolean isLostFindClose,
            boolean isLostFindClosePage, int type) {
        if (activity == null || type != 1) {
            Logger.logErrorObject("activity is null");
            return Optional.empty();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        if (isLostFindClose) {
            builder.setTitle(R.string.hinote_notepad_lock_close);
            builder.setMessage(R.string.hinote_notepad_pin_reset_ask);
        } else {
            builder.setTitle(R.string.hinote_notepad_lock_unverify);
            builder.setMessage(R.string.hinote_notepad_pin_verify);
        }

        if (isLostFindClose) {
            builder.setNegativeButton(R.string.hinote_image_crop_cancel,
                            (dialog, which) -> dismissDialog(dialog, which))
                    .setPositiveButton(R.string.hinote_hw_grantpermission_dlg_set,
                            (dialog, which) -> startSetLockIntent(isLostFindClosePage, activity, dialog,
                                    which));
        } else {
            builder.setNegativeButton(R.string.hinote_image_crop_cancel,
                            (dialog, which) -> dismissDialogQuietly(dialog, which))
                    .setPositiveButton(R.string.hinote_notepad_goto_verify,
                            (dialog, which) -> onGotoVerifyClicked(activity, type, dialog, which));
        }
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        activeDialogs.add(dialog);
        return Optional.ofNullable(dialog);
    }

    /**
     * Returns false only for type 1 when no account is bound, after a toast that reports either
     * the lost network or a failed lock. For example, type 3 with an empty bound account returns
     * true.
     */
    private boolean checkAccountBound(Activity activity, int type) {
        if (type == 1 && StringUtils.isEmpty(DeviceSecureManager.getBoundAccount())) {
            Logger.logInfoFormatted("NOTE_LOCK::LockedAutoHelper", "account is empty");
            if (!NetworkUtil.isNetworkConnected(activity)) {
                Logger.logInfoFormatted("NOTE_LOCK::LockedAutoHelper",
                        "can not add lock because account is empty and network is unconnected");
                ToastUtils.showShortText(activity,
                        activity.getResources().getString(R.string.map_neterror_text));
            } else {
                ToastUtils.showShortText(activity,
                        activity.getResources()
                                .getString(R.string.hinote_notepad_Lock_failed));
            }
            return false;
        }
        return true;
    }

    /**
     * Collects the user ids of the notes' lock entities and checks each account name with
     * isSameHwId. If every entity matches, fusion authentication starts. If not, types 5 and 9 get
     * the share toast, 7 and 8 the export toast, and any other type a dialog naming one masked
     * user id.
     */
    private void handleAccountMismatch(Activity activity, int type) {
        boolean isAccountConsistent = true;
        Set<String> uidSet = new HashSet<>();

        if (dataCallback == null) {
            return;
        }
        List<NoteMainEntity> lockNoteDataList = dataCallback.getLockNoteData();
        for (NoteMainEntity entity : lockNoteDataList) {
            NoteLockEntity noteLockEntity =
                    AppDatabase.getInstance().getNoteLockDao().getEntityByNoteId(entity.getId());
            if (noteLockEntity == null) {
                Logger.logWarnWithTag("NOTE_LOCK::LockedAutoHelper", "noteLockEntity is null");
                continue;
            }
            uidSet.add(noteLockEntity.getUserId());
            if (!DeviceSecureManager.isSameHwId(noteLockEntity.getAccoutName())) {
                isAccountConsistent = false;
            }
        }

        // Reached when no note has a lock entity; the flow then ends with no callback and no
        // message.
        if (uidSet.size() <= 0) {
            // 没有可校验的加锁数据
            return;
        }

        if (isAccountConsistent) {
            startFusionAuth(activity, type);
        } else if (type == 5 || type == 9) {
            ToastUtils.showShortText(activity,
                    activity.getResources().getString(R.string.hinote_notepad_locked_note_account));
        } else if (type == 7 || type == 8) {
            ToastUtils.showShortText(activity,
                    activity.getResources()
                            .getString(R.string.hinote_notepad_locked_note_account_export));
        } else {
            // With several distinct user ids, the one shown comes from HashSet iteration order,
            // which is unspecified.
            showMessageDialog(activity,
                    String.format(Locale.ROOT, activity.getString(
                                    R.string.hinote_notepad_account_not_match),
                            HwAccountStringUtil.maskAccount(uidSet.iterator().next())));
        }
    }

    /**
     * Level 2 starts sign-in. Level 3 opens lock settings with request code 11 and level 4 with
     * request code 12, and both set waitingForResult so the returning result is forwarded. Any
     * other level is only logged.
     */
    private void handleModelCode(Activity activity, int modelCode) {
        Intent intent = NoteLockUtil.createLockSettingsIntent();
        switch (modelCode) {
            case 2:
                HwLoginHelper.getInstance().startSignIn(activity);
                break;
            case 3:
                ActivityUtils.startActivityForResultGuarded(activity, intent, 11);
                waitingForResult = true;
                break;
            case 4:
                ActivityUtils.startActivityForResultGuarded(activity, intent, 12);
                waitingForResult = true;
                break;
            default:
                Logger.logWarnWithTag("NOTE_LOCK::LockedAutoHelper", "unknown case.");
        }
    }

    /**
     * Also removes the dialog from activeDialogs, so dismissAllDialogs will not dismiss it a
     * second time.
     */
    private void dismissPreVerifyDialog() {
        if (preVerifyDialog.isPresent()) {
            activeDialogs.remove(preVerifyDialog.get());
            preVerifyDialog.get().dismiss();
            preVerifyDialog = Optional.empty();
        }
    }

    /**
     * Handles request code 8888, where resultCode is already mapped to 0 for success and -1
     * otherwise. Login data is stored first in every case. Type 1 forwards the result at once.
     * Other types stop when the notes' accounts differ from the current one. They then forward the
     * result if lock settings were launched, or else start a screen-lock password or fusion
     * authentication.
     */
    private void handleLoginResult(Activity activity, int resultCode, Intent data) {
        loginHelperResult(data);
        if (lockType == 1) {
            fusionCallback.onAuthResult(activity, resultCode, lockType);
            return;
        }

        if (!isAccountConsistent()) {
            Logger.logWarnWithTag(
                    "NOTE_LOCK::LockedAutoHelper", "handle login result, different uid.");
            return;
        }

        if (waitingForResult) {
            fusionCallback.onAuthResult(activity, resultCode, lockType);
        } else {
            // 未设置生物锁需要拉起生物锁
            if (!NoteFusionAuth.hasAuthPermission()) {
                NoteFusionAuth.startScreenLockPwd(activity);
            } else {
                NoteFusionAuth.startFusionAuth(activity, fusionCallback, lockType);
            }
        }
    }

    /**
     * 校验成功后的回调处理
     */
    private void notifyAuthType(Activity activity, int type) {
        // Records the successful verification through PasswordAuthManager before any callback
        // runs.
        PasswordAuthManager.getInstance().saveSpState(true);
        if (type == 1) {
            // Type 1, locking, still needs a bound account before lock data is added, so it goes
            // through checkAccountThenProceed.
            checkAccountThenProceed(activity);
        } else if (type == 2) {
            if (unlockCallback != null) {
                unlockCallback.unlockSuccess();
            }
        } else if (type == 3) {
            if (dataCallback != null) {
                dataCallback.removeLockNoteData();
            }
            if (authCallback != null) {
                authCallback.removeLockSuccess();
            }
        } else if (type == 4
            || type == 6) {
            if (authCallback != null) {
                authCallback.removeNoteSuccess();
            }
        } else if (type == 5) {
            if (authCallback != null) {
                authCallback.shareNoteSuccess();
            }
        } else if (type == 7) {
            if (authCallback != null) {
                authCallback.exportNoteSuccess();
            }
        } else if (type == 8) {
            if (authCallback != null) {
                authCallback.batchExportNoteSuccess();
            }
        } else if (type == 9) {
            if (authCallback != null) {
                authCallback.batchShareNoteSuccess();
            }
        } else {
            Logger.logDebugFormatted("NOTE_LOCK::LockedAutoHelper", "is other type");
        }
    }

    /**
     * 加锁业务处理
     *
     * @param activity activity
     * @param authCallback 回调处理
     * @param dataCallback 数据处理
     */
    public void lockNoteProcess(@NonNull Activity activity, AuthSuccessCallBack authCallback,
            DataProcessCallBack dataCallback) {
        // The callbacks are stored before isDataEmpty because that check reads the field.
        // Authorization is checked only for the first note's id. The fast path adds lock data and
        // reports lockedSuccess without the bound-account check that onAuthPassed applies; every
        // other case goes through beginAuth with type 1.
        if (activity == null) {
            return;
        }

        this.authCallback = authCallback;
        this.dataCallback = dataCallback;

        if (isDataEmpty()) {
            Logger.logDebugFormatted("NOTE_LOCK::LockedAutoHelper", "lockNoteProcess params is null");
            return;
        }

        if (PasswordAuthManager.getInstance().isAuthValid(this.dataCallback.getLockNoteData().get(0).getId())
                && DeviceSecureManager.isDevicePinSet(activity)) {
            this.dataCallback.addLockNoteData();
            if (this.authCallback != null) {
                this.authCallback.lockedSuccess();
            }
        } else {
            beginAuth(activity, 1);
        }
    }

    /**
     * activity回调
     *
     * @param activity activity
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data 返回的Intent
     */
    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode,
            Intent data) {
        // Routes results from the screens this helper launched. Request code 20001 only stores the
        // login. Request code 12 either starts sign-in (result 1) or schedules the lock dialog and
        // reports a failure. Codes 8888, 11 and 1101 pass a mapped result code on.
        if (activity == null) {
            Logger.logError("NOTE_LOCK::LockedAutoHelper", "activity is null");
            return;
        }

        if (requestCode == 20001) {
            loginHelperResult(data);
            return;
        }
        // There is no return here, but 12 matches none of the request codes checked below.
        if (requestCode == 12) {
            if (resultCode == 1) {
                HwLoginHelper.getInstance().startSignIn(activity);
            } else {
                scheduleLockDialog(activity);
                LockReportUtil.reportLockFail(activity, 267, 2);
            }
        }
        // 结果码为-1或1时视为成功
        int resultCodeStatus = -1;
        // Example of the mapping: RESULT_OK (-1) or 1 becomes 0, which startVerification treats as
        // success; RESULT_CANCELED (0) becomes -1.
        if (resultCode == Activity.RESULT_OK || resultCode == 1) {
            resultCodeStatus = 0;
        }
        if (requestCode == 8888) {
            handleLoginResult(activity, resultCodeStatus, data);
        }
        if (requestCode == 11
            || requestCode == 1101) {
            fusionCallback.onAuthResult(activity, resultCodeStatus, lockType);
        }
    }

    /**
     * 销毁处理
     */
    public void release() {
        // Drops every pending task this helper posted to handler, so delayed dialogs and success
        // dispatches from startVerification do not run after release.
        handler.removeCallbacksAndMessages(null);
        this.dataCallback = null;
        this.authCallback = null;
    }

    /**
     * 删除加锁业务处理
     *
     * @param activity activity
     * @param authCallback 回调处理
     * @param dataCallback 数据处理
     */
    public void removeLockNotes(@NonNull Activity activity, AuthSuccessCallBack authCallback,
            DataProcessCallBack dataCallback) {
        // Type 3 flow. With a valid authorization and a PIN it removes the lock data and reports
        // removeLockSuccess at once; otherwise beginAuth with type 3 reaches the same two calls
        // through notifyAuthType.
        this.authCallback = authCallback;
        this.dataCallback = dataCallback;

        if (isDataEmpty()) {
            Logger.logDebugFormatted("NOTE_LOCK::LockedAutoHelper", "removeLockProcess params is null");
            return;
        }
        // 删除加锁判断是否需要授权
        if (PasswordAuthManager.getInstance().isAuthValid(this.dataCallback.getLockNoteData().get(0).getId())
                && DeviceSecureManager.isDevicePinSet(activity)) {
            // 若已经授权
            if (dataCallback != null) {
                dataCallback.removeLockNoteData();
            }
            if (authCallback != null) {
                authCallback.removeLockSuccess();
            }
        } else {
            beginAuth(activity, 3);
        }
    }

    /**
     * 删除加锁业务处理
     *
     * @param activity activity
     * @param authCallback 回调处理
     * @param dataCallback 数据处理
     */
    public void removeUnlockedNotes(@NonNull Activity activity, AuthSuccessCallBack authCallback,
            DataProcessCallBack dataCallback) {
        // Removes lock data and reports removeLockSuccess without any verification; the activity
        // is not used.
        this.authCallback = authCallback;
        this.dataCallback = dataCallback;

        if (isDataEmpty()) {
            Logger.logDebugFormatted("NOTE_LOCK::LockedAutoHelper", "removeLockProcess params is null");
            return;
        }
        if (dataCallback != null) {
            dataCallback.removeLockNoteData();
        }
        if (authCallback != null) {
            authCallback.removeLockSuccess();
        }
    }

    /**
     * 删除便签业务处理
     *
     * @param activity activity
     * @param authCallback 回调处理
     * @param dataCallback 数据处理
     * @param lockType 校验类型
     */
    public void removeNotes(@NonNull Activity activity, AuthSuccessCallBack authCallback,
            DataProcessCallBack dataCallback, int lockType) {
        // A null callback or an empty list is reported as a successful removal right away. The
        // fast path calls removeNoteSuccess without touching the data. notifyAuthType maps only
        // types 4 and 6 to removeNoteSuccess after verification.
        if (dataCallback == null || dataCallback.getLockNoteData().isEmpty()) {
            if (authCallback != null) {
                authCallback.removeNoteSuccess();
            }
            return;
        }

        setCallbacks(authCallback, dataCallback);

        if (isDataEmpty()) {
            Logger.logDebugFormatted("NOTE_LOCK::LockedAutoHelper", "removeNoteProcess params is null");
            return;
        }

        // 删除加锁判断是否需要授权
        if (PasswordAuthManager.getInstance().isAuthValid(this.dataCallback.getLockNoteData().get(0).getId())
                && DeviceSecureManager.isDevicePinSet(activity)) {
            // 若已经授权
            if (this.authCallback != null) {
                this.authCallback.removeNoteSuccess();
            }
        } else {
            beginAuth(activity, lockType);
        }
    }

    /**
     * 分享便签业务处理
     *
     * @param activity activity
     * @param authCallback 回调处理
     * @param dataCallback 数据处理
     * @param lockType 校验类型
     */
    public void shareNotes(@NonNull Activity activity, AuthSuccessCallBack authCallback,
            DataProcessCallBack dataCallback, int lockType) {
        // A null activity, a null callback or an empty list counts as a successful share. On the
        // fast path only types 5 and 9 trigger a callback; any other type does nothing.
        if (activity == null || dataCallback == null || dataCallback.getLockNoteData().isEmpty()) {
            if (authCallback != null) {
                authCallback.shareNoteSuccess();
            }
            return;
        }

        setCallbacks(authCallback, dataCallback);

        if (isDataEmpty()) {
            Logger.logDebugFormatted("NOTE_LOCK::LockedAutoHelper", "shareNoteProcess params is null");
            return;
        }

        // 加锁判断是否需要授权
        if (PasswordAuthManager.getInstance().isAuthValid(this.dataCallback.getLockNoteData().get(0).getId())
                && DeviceSecureManager.isDevicePinSet(activity)) {
            // 若已经授权
            if (lockType == 5) {
                if (this.authCallback != null) {
                    this.authCallback.shareNoteSuccess();
                }
            }
            if (lockType == 9) {
                if (this.authCallback != null) {
                    this.authCallback.batchShareNoteSuccess();
                }
            }
        } else {
            beginAuth(activity, lockType);
        }
    }

    /**
     * 解锁业务处理
     *
     * @param activity activity
     * @param unlockSuccessCallBack 回调处理
     * @param dataCallback 数据处理
     */
    public void unlockNotes(@NonNull Activity activity, NoteUnlockCallBack unlockSuccessCallBack,
            DataProcessCallBack dataCallback) {
        // 参数判断
        if (activity == null || dataCallback == null || dataCallback.getLockNoteData().isEmpty()) {
            // Nothing to unlock is treated as a successful unlock.
            if (unlockSuccessCallBack != null) {
                unlockSuccessCallBack.unlockSuccess();
            }
            return;
        }
        // Even on the fast path, the first note's lock entity must belong to the current account.
        // On a mismatch, an empty current account id restarts verification with type 2, and any
        // other id shows the mismatch dialog and reports the failure. A missing lock entity counts
        // as a match.
        this.unlockCallback = unlockSuccessCallBack;
        this.dataCallback = dataCallback;

        if (isDataEmpty()) {
            Logger.logDebugFormatted("NOTE_LOCK::LockedAutoHelper", "unLockNoteProcess params is null");
            return;
        }

        // 判断是否需要验证生物解锁
        if (PasswordAuthManager.getInstance().isAuthValid(this.dataCallback.getLockNoteData().get(0).getId())
                && DeviceSecureManager.isDevicePinSet(activity)) {
            List<NoteMainEntity> lockNoteDataList = dataCallback.getLockNoteData();
            NoteLockEntity noteLockEntity = AppDatabase.getInstance().getNoteLockDao()
                    .getEntityByNoteId(lockNoteDataList.get(0).getId());
            // 校验hwid账号信息
            if (noteLockEntity != null && !DeviceSecureManager
                    .isSameHwId(noteLockEntity.getAccoutName())) {
                if (StringUtils.isEmpty(DeviceSecureManager.getHwAccountId())) {
                    beginAuth(activity, 2);
                } else {
                    showMessageDialog(activity,
                            String.format(Locale.ROOT, activity.getString(
                                            R.string.hinote_notepad_account_not_match),
                                    HwAccountStringUtil.maskAccount(noteLockEntity.getUserId())));
                    LockReportUtil.reportLockFail(activity, 269, 1);
                }
            } else {
                if (unlockCallback != null) {
                    unlockCallback.unlockSuccess();
                }
            }
        } else {
            beginAuth(activity, 2);
        }
    }

    /**
     * Same behaviour as lockNoteProcess, which it calls directly.
     */
    public void lockNotes(@NonNull Activity activity, AuthSuccessCallBack authCallback,
            DataProcessCallBack dataCallback) {
        lockNoteProcess(activity, authCallback, dataCallback);
    }

    /**
     * Closes the confirm dialog first, then any tracked dialog still showing, and empties the
     * list.
     */
    public void dismissAllDialogs() {
        dismissPreVerifyDialog();
        for (AlertDialog dialog : activeDialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        activeDialogs.clear();
    }

    /**
     * A null activity or callback returns without any callback, while an empty list counts as a
     * successful export. On the fast path only types 7 and 8 trigger a callback.
     */
    public void exportNotes(@NonNull Activity activity, AuthSuccessCallBack authCallback,
            DataProcessCallBack dataCallback, int lockType) {
        // 参数判断
        if (activity == null) {
            return;
        }
        if (dataCallback == null) {
            return;
        }
        if (dataCallback.getLockNoteData().isEmpty()) {
            authCallback.exportNoteSuccess();
            return;
        }

        setCallbacks(authCallback, dataCallback);

        if (isDataEmpty()) {
            Logger.logDebugFormatted("NOTE_LOCK::LockedAutoHelper", "exportNoteProcess params is null");
            return;
        }
        // 加锁判断是否需要授权
        if (PasswordAuthManager.getInstance().isAuthValid(this.dataCallback.getLockNoteData().get(0).getId())
                && DeviceSecureManager.isDevicePinSet(activity)) {
            // 若已经授权
            if (lockType == 7) {
                if (this.authCallback != null) {
                    this.authCallback.exportNoteSuccess();
                }
            }
            if (lockType == 8) {
                if (this.authCallback != null) {
                    this.authCallback.batchExportNoteSuccess();
                }
            }
        } else {
            // 未授权需要授权回调
            beginAuth(activity, lockType);
        }
    }

    /**
     * Inner class, so its methods reach the helper's fields. Ability queries store biometric
     * flags, and every result goes into startVerification.
     */
    private class NoteAuthCallbackImpl implements NoteFusionAuth.NoteAuthCallback {
        /**
         * Fingerprint results set the fingers flag; any other type, including null, sets the faces
         * flag.
         */
        @Override
        public void onAuthQueried(boolean isBioMetricsEnabled, FusionAuthType type) {
            Application applicationPre = AppGlobalContext.getApplication();
            if (type != null && FusionAuthType.FINGERPRINT.equals(type)) {
                LockSpUtils.setFlag(applicationPre,
                        "LOCK_PREFERENCE_FINGERS_ABILITY",
                        isBioMetricsEnabled);
            } else {
                LockSpUtils.setFlag(applicationPre,
                        "LOCK_PREFERENCE_FACES_ABILITY",
                        isBioMetricsEnabled);
            }
        }

        /**
         * A resultCode of 0 is treated as success by startVerification; any other value starts the
         * failure handling.
         */
        @Override
        public void onAuthResult(Activity activity, int resultCode, int type) {
            startVerification(activity, resultCode, type);
        }
    }
}
