/*
 * Runs speech-to-text for recordings selected in a RecorderView. A call to startAsr first
 * dismisses the keyguard, then shows the privacy agreement. On agreement, prepareAsr sums the
 * audio and estimated durations, asks the repository for the user's remaining quota and shows
 * either the e-ink dialog or the pad dialog. When the quota arrives, the amount still owed by
 * pending tasks is subtracted and whichever dialog is showing is redrawn. From the dialog, the
 * user either goes to the purchase flow or queues a task on NonRealTimeAsrTaskManager. The chosen
 * language is passed between dialogs and task building through the "language_index" preference.
 */
package com.huawei.hinote.edit.asr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.android.app.LocaleStoreEx;
import com.huawei.hinote.asr.batch.AsrBatchTaskParam;
import com.huawei.hinote.asr.batch.entry.AsrTaskStage;
import com.huawei.hinote.asr.mall.Repository;
import com.huawei.hinote.asr.mall.hms.HmsHelper;
import com.huawei.hinote.base.utils.TimeUtils;
import com.huawei.hinote.common.constants.AsrDialogStateType;
import com.huawei.hinote.common.dialog.BuyAsrServiceDlg;
import com.huawei.hinote.common.dialog.ChooseLanguageDlg;
import com.huawei.hinote.common.dialog.CommonAsrDialog;
import com.huawei.hinote.common.dialog.CommonAsrPadDialog;
import com.huawei.hinote.common.dialog.EditMessageDialog;
import com.huawei.hinote.common.dialog.EditNetWorkConnectHelper;
import com.huawei.hinote.common.dialog.UserAgreementBaseDialog;
import com.huawei.hinote.common.mall.bean.RemainTime;
import com.huawei.hinote.common.mall.helper.AsrMallHelper;
import com.huawei.hinote.common.mall.ui.AccountActivity;
import com.huawei.hinote.common.mall.ui.RecordAccountActivity;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.sp.asr.SpAsr;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.convert.loading.CustomLoadingDialogProcessor;
import com.huawei.hinote.edit.utils.KeyGuardUtils;
import com.huawei.hinote.edit.view.RecorderView;
import com.huawei.hinote.login.VerifyParentPasswordManager;
import com.huawei.hinote.rescenter.network.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 录音页面语音转文字入口。
 */
public class VoiceToTextExecutor {

    private UserAgreementBaseDialog privacyAgreementDialog;
    private EditMessageDialog noNetworkDialog;

    /**
     * Decides whether the dialog's next step starts the task or opens the purchase flow; it is
     * recomputed only in refreshDialogRemainTime.
     */
    private boolean hasEnoughRemainTime = false;
    /**
     * Quota in milliseconds with pending task duration already subtracted, so it can be negative.
     */
    private long remainTime = 0;
    /**
     * Sum of the selected recordings' durations, compared directly against remainTime to decide
     * whether the quota is enough.
     */
    private long audioDuration = 0;
    private long estimatedDuration = 0;

    /**
     * Each builder is kept after build() because later updates change the builder and then ask the
     * dialog to redraw from it.
     */
    private CommonAsrPadDialog asrPadDialog;
    private CommonAsrPadDialog.Builder asrPadDialogBuilder;
    private CommonAsrPadDialog.InsertNotesClickListener asrPadInsertNotesListener;

    private CommonAsrDialog asrDialog;
    private CommonAsrDialog.Builder asrDialogBuilder;
    private CommonAsrDialog.InsertNotesClickListener asrDialogInsertNotesListener;

    /**
     * Set in startAsrTask from the stored language index and read in buildAsrTask, so they must be
     * assigned before a task is built.
     */
    private String sourceLanguage;
    private String destLanguage;

    private boolean isBuyTimeConfirmed;

    /**
     * Nulled by detachView; most methods return early once it is null.
     */
    private RecorderView recorderView;

    /**
     * The insert-text listeners are created once here and reused by every dialog that is built
     * later.
     */
    public VoiceToTextExecutor(@NonNull RecorderView recorderView) {
        this.asrDialogInsertNotesListener = this::insertAsrText;
        this.asrPadInsertNotesListener = this::insertAsrTextForPad;
        this.recorderView = recorderView;
    }

    /**
     * Callback from ChooseLanguageDlg. It saves the index so that startAsrTask later reads the
     * same choice, updates the source-language label and redraws the dialog. It is reached only
     * from a built dialog's listener, so the builder and dialog are non-null.
     */
    private void applyDialogLanguage(int languageIndex) {
        SpAsr.getEditor().putInt("language_index", languageIndex);
        String sourceLanguage = getLanguageName(languageIndex);
        asrDialogBuilder.setSourceLanguage(sourceLanguage);
        asrDialog.setState(AsrDialogStateType.BEFORE_START_ONE, false);
    }

    /**
     * Pad counterpart of applyDialogLanguage; it redraws through updateState instead of setState.
     */
    private void applyPadDialogLanguage(int languageIndex) {
        SpAsr.getEditor().putInt("language_index", languageIndex);
        String sourceLanguage = getLanguageName(languageIndex);
        asrPadDialogBuilder.setSourceLanguage(sourceLanguage);
        asrPadDialog.updateState(AsrDialogStateType.BEFORE_START_ONE, false);
    }

    private void onKeyGuardPassed(List<AsrBatchTaskParam> taskParams) {
        showPrivacyAgreementDialog(taskParams);
        HiNoteReportManager.getInstance().reportEvent(606);
    }

    /**
     * The sums are reset before the loop so that repeated calls do not add up. For example, two
     * files of 30000 and 45000 give audioDuration 75000. The quota request is only issued here, so
     * the dialog is first built with the previous remainTime and hasEnoughRemainTime. It is
     * refreshed when the result arrives and the dialog is showing.
     */
    private void prepareAsr(List<AsrBatchTaskParam> taskParams) {
        Logger.logInfoFormatted(TAG, "onAsrPrepare");
        if (recorderView == null) {
            return;
        }
        if (ActivityUtils.isActivityFinishing(recorderView.getContext())) {
            Logger.logWarnWithTag(TAG, "activity is finish");
            return;
        }
        audioDuration = 0;
        estimatedDuration = 0;
        for (AsrBatchTaskParam params: taskParams) {
            audioDuration += params.getAudioDuration();
            estimatedDuration += TimeUtils.toAsrDuration(params.getAudioDuration());
        }
        getUserRemainTime(recorderView.getContext());
        if (ScreenUtils.isEInkMode()) {
            showAsrDialog(taskParams);
        } else {
            showAsrPadDialog(taskParams);
        }
    }

    /**
     * Builds a new dialog each time and resets the language to index 0, also in preferences, so an
     * earlier choice does not carry over.
     */
    private void showAsrDialog(List<AsrBatchTaskParam> taskParams) {
        Logger.logInfoFormatted(TAG, "showAsrDialog");
        asrDialogBuilder = new CommonAsrDialog.Builder(recorderView.getContext());
        String sourceLanguage = getLanguageName(0);
        SpAsr.getEditor().putInt("language_index", 0);
        asrDialogBuilder.setSourceLanguage(sourceLanguage)
                .setResult(true, true)
                .setUsedTime(remainTime)
                .setFileLength(audioDuration)
                .setAsrTime(estimatedDuration)
                .setDurationEnough(hasEnoughRemainTime)
                .setNextStepListener(new CommonAsrDialog.AsrDialogNextStepClickListener() {
                    @Override
                    public void onNextStep() {
                        if (recorderView == null) {
                            return;
                        }
                        if (!NetworkUtil.isNetworkConnected(recorderView.getContext())) {
                            showNoNetworkDialog();
                        }
                        // Without enough quota, the dialog stays open and the purchase flow
                        // starts; otherwise the task is queued and the dialog is dismissed.
                        if (!hasEnoughRemainTime) {
                            checkBuyServiceAndProceed();
                            return;
                        }
                        startAsrTask(taskParams);
                        asrDialog.dismiss();
                    }
                }).setSourceLanguageListener(this::showChooseLanguageDialog)
                .setGoToBuyListener(this::checkBuyServiceAndProceed);
        asrDialog = asrDialogBuilder.build();
        asrDialog.setInsertNotesClickListener(asrDialogInsertNotesListener);
        asrDialog.show();
    }

    /**
     * Mirrors showAsrDialog for the non-e-ink layout, using setResultState, setLanguageListener
     * and a pad-specific next-step listener.
     */
    private void showAsrPadDialog(List<AsrBatchTaskParam> taskParams) {
        Logger.logInfoFormatted(TAG, "showAsrDbyDialog");
        asrPadDialogBuilder = new CommonAsrPadDialog.Builder(recorderView.getContext());
        String sourceLanguage = getLanguageName(0);
        SpAsr.getEditor().putInt("language_index", 0);
        asrPadDialogBuilder.setSourceLanguage(sourceLanguage)
                .setResultState(true, true)
                .setUsedTime(remainTime)
                .setFileLength(audioDuration)
                .setAsrTime(estimatedDuration)
                .setDurationEnough(hasEnoughRemainTime)
                .setNextStepListener(new CommonAsrPadDialog.AsrDialogNextStepClickListener() {
                    @Override
                    public void onClick() {
                        if (recorderView == null) {
                            return;
                        }
                        if (!NetworkUtil.isNetworkConnected(recorderView.getContext())) {
                            showNoNetworkDialog();
                        }
                        if (!hasEnoughRemainTime) {
                            checkBuyServiceAndProceed();
                            return;
                        }
                        startAsrTask(taskParams);
                        asrPadDialog.dismiss();
                    }
                }).setLanguageListener(this::showChooseLanguagePadDialog)
                .setGoToBuyListener(this::checkBuyServiceAndProceed);
        asrPadDialog = asrPadDialogBuilder.build();
        asrPadDialog.setInsertNotesClickListener(asrPadInsertNotesListener);
        asrPadDialog.show();
    }

    /**
     * The dialog is created lazily, only once and only for an Activity context. The listener is
     * replaced on every call so that it captures the current taskParams. On agreement, prepareAsr
     * runs and report 607 records true; on decline, only the loading indicator is dismissed and
     * false is reported.
     */
    private void showPrivacyAgreementDialog(List<AsrBatchTaskParam> taskParams) {
        if (recorderView == null) {
            return;
        }
        if (privacyAgreementDialog == null) {
            Context context = recorderView.getContext();
            if (!(context instanceof Activity)) {
                return;
            }
            privacyAgreementDialog = new UserAgreementBaseDialog((Activity) context);
        }
        privacyAgreementDialog.setListener(new UserAgreementBaseDialog.OnDialogClickListener() {
            @Override
            public void onAgreed() {
                Logger.logInfoFormatted(TAG, "confirm privacy agreement");
                prepareAsr(taskParams);
                CustomLoadingDialogProcessor.getInstance().dismiss();
                HiNoteReportManager.getInstance().report(607, "{\"is_agree\":%b}", true);
            }

            @Override
            public void onDeclined() {
                Logger.logInfoFormatted(TAG, "cancel privacy agreement");
                CustomLoadingDialogProcessor.getInstance().dismiss();
                HiNoteReportManager.getInstance().report(607, "{\"is_agree\":%b}", false);
            }
        });
        privacyAgreementDialog.loginHwId(false);
    }

    private static final String TAG = "VoiceToTextExecutor";

    /**
     * Clears "isGetFreeTime" and then reads "is_confirm_buy_time" from the common preferences each
     * time. If it is unset, a BuyAsrServiceDlg is shown, and only its confirm button opens the
     * account page.
     */
    private void checkBuyServiceAndProceed() {
        if (recorderView == null) {
            return;
        }
        SpAsr.getEditor().putBoolean("isGetFreeTime", false);
        isBuyTimeConfirmed = SpUtils.getCommonSharedPreferences(recorderView.getContext())
                .getBoolean("is_confirm_buy_time", false);
        HiNoteReportManager.getInstance().reportEvent(609);
        if (!isBuyTimeConfirmed) {
            new BuyAsrServiceDlg(recorderView.getContext(), new BaseDialog.DlgBtnClickListener() {
                @Override
                public void onConfirm(String content) {
                    goToAccountActivity();
                    HiNoteReportManager.getInstance().reportEvent(612);
                }
                @Override
                public void onCancel() {
                }
            }).show();
        } else {
            // When parent-password verification starts (request code 100), the account page is not
            // opened here.
            if (VerifyParentPasswordManager.startVerifyParentPassword(
                    EditContext.getInstance(recorderView.getContext()).getActivity(),
                    100)) {
                Logger.logInfoFormatted(TAG, "need verify parent password.");
            } else {
                goToAccountActivity();
                HiNoteReportManager.getInstance().reportEvent(612);
            }
        }
    }

    /**
     * Used when the quota load fails. Each dialog that is showing is marked with result (false,
     * false) and redrawn with the unchanged remainTime and hasEnoughRemainTime. Both dialogs are
     * checked independently.
     */
    private void resetDialogsOnRemainTimeFail() {
        if (asrDialog != null && asrDialog.isShowing()) {
            asrDialogBuilder.setResult(false, false);
            asrDialogBuilder.setUsedTime(remainTime);
            asrDialogBuilder.setDurationEnough(hasEnoughRemainTime);
            asrDialog.setState(AsrDialogStateType.BEFORE_START_ONE, false);
        }
        if (asrPadDialog != null && asrPadDialog.isShowing()) {
            asrPadDialogBuilder.setResultState(false, false);
            asrPadDialogBuilder.setUsedTime(remainTime);
            asrPadDialogBuilder.setDurationEnough(hasEnoughRemainTime);
            asrPadDialog.updateState(AsrDialogStateType.BEFORE_START_ONE, false);
        }
    }

    /**
     * Preselects the stored language index, falling back to 0 when none is saved.
     */
    private void showChooseLanguageDialog() {
        if (recorderView == null) {
            return;
        }
        int index = SpAsr.getQuery().getIntOrDefault("language_index", 0);
        new ChooseLanguageDlg(recorderView.getContext(), index, this::applyDialogLanguage).show();
    }

    private void showChooseLanguagePadDialog() {
        if (recorderView == null) {
            return;
        }
        int index = SpAsr.getQuery().getIntOrDefault("language_index", 0);
        new ChooseLanguageDlg(recorderView.getContext(), index, this::applyPadDialogLanguage).show();
    }

    /**
     * Only the dialog type that matches the current screen mode is refreshed, and only while it is
     * showing.
     */
    private void refreshDialogRemainTime() {
        if (recorderView == null) {
            return;
        }
        if (ScreenUtils.isEInkMode()) {
            if (asrDialogBuilder == null) {
                return;
            }
            if (asrDialog != null && asrDialog.isShowing()) {
                asrDialogBuilder.setResult(false, true);
                // Enough requires a positive quota that covers audioDuration. For example,
                // remainTime 120000 with audioDuration 90000 gives true, while remainTime 0 gives
                // false even for audioDuration 0.
                if (remainTime > 0 && remainTime >= audioDuration) {
                    hasEnoughRemainTime = true;
                } else {
                    hasEnoughRemainTime = false;
                }
                asrDialogBuilder.setUsedTime(remainTime);
                asrDialogBuilder.setDurationEnough(hasEnoughRemainTime);
                asrDialog.setState(AsrDialogStateType.BEFORE_START_ONE, false);
            }
        } else {
            if (asrPadDialogBuilder == null) {
                return;
            }
            if (asrPadDialog != null && asrPadDialog.isShowing()) {
                asrPadDialogBuilder.setResultState(false, true);
                if (remainTime > 0 && remainTime >= audioDuration) {
                    hasEnoughRemainTime = true;
                } else {
                    hasEnoughRemainTime = false;
                }
                asrPadDialogBuilder.setUsedTime(remainTime);
                asrPadDialogBuilder.setDurationEnough(hasEnoughRemainTime);
                asrPadDialog.updateState(AsrDialogStateType.BEFORE_START_ONE, false);
            }
        }
    }

    /**
     * Creation can leave the field null when no dialog is returned or the activity is finishing,
     * so it is checked again before show. The isShowing check prevents a second show.
     */
    private void showNoNetworkDialog() {
        Logger.logInfoFormatted(TAG, "show no network dialog");
        if (noNetworkDialog == null) {
            createNoNetworkDialog();
        }
        if (noNetworkDialog != null && !noNetworkDialog.isShowing()) {
            noNetworkDialog.show();
        }
    }

    /**
     * Looks up the [source, destination] pair for the stored index and stores it before
     * buildAsrTask copies it into each parameter. It then updates the view's transcription status,
     * clears the file selection, and queues and schedules the task before reporting the language
     * index.
     */
    private void startAsrTask(List<AsrBatchTaskParam> taskParams) {
        int languageIndex = SpAsr.getQuery().getIntOrDefault("language_index", 0);
        String[] languagePair = AsrSupportLanguage.getLanguagePair(languageIndex);
        sourceLanguage = languagePair[0];
        destLanguage = languagePair[1];
        HiNoteReportManager.getInstance().reportEvent(608);
        recorderView.updateAudioMetaTransStatus(taskParams);
        recorderView.unSelectAllRecordFile();
        NonRealTimeAsrTaskManager.getInstance().addTask(buildAsrTask(taskParams));
        NonRealTimeAsrTaskManager.getInstance().scheduleNextTask();
        HiNoteReportManager.getInstance().report(
            613, "{\"source_language\":%d}", languageIndex);
    }

    /**
     * Asynchronous call; the result is handled in onRemainTimeLoaded.
     */
    private void getUserRemainTime(Context context) {
        Repository.getInstance().getRemain(context, this::onRemainTimeLoaded);
    }

    /**
     * The counts are seconds. For example, counts 45 and 130 give 45 + 120 = 165, returned as
     * 165000 ms. A null list yields 0.
     */
    private long calculateRemainMillis(List<RemainTime> timeList) {
        long time = 0;
        if (timeList != null) {
            for (RemainTime remainTime : timeList) {
                Logger.logInfoFormatted(TAG, "time: {0}", remainTime.getCount());
                // 不足一分钟按秒计，否则向下取整到整分钟
                time += remainTime.getCount() < 60
                        ? remainTime.getCount() : remainTime.getCount() / 60 * 60;
            }
        }
        return time * 1000L;
    }

    /**
     * Turns the source language tag of the pair into a Locale and returns its full name, displayed
     * in the default locale.
     */
    private String getLanguageName(int index) {
        return LocaleStoreEx.getFullLanguageName(AppGlobalContext.getApplication(),
                Locale.forLanguageTag(AsrSupportLanguage.getLanguagePair(index)[0]), Locale.getDefault());
    }

    /**
     * Copies the list so the caller's list is not resized, but the elements are the caller's
     * objects, so the setters below change them too. Each parameter gets the chosen languages, the
     * HMS user id and the START stage, and the task is tied to the view's note id.
     */
    private AsrTaskItem buildAsrTask(List<AsrBatchTaskParam> taskParamsList) {
        List<AsrBatchTaskParam> paramsList = new ArrayList<>();
        paramsList.addAll(taskParamsList);
        for (int i = 0; i < paramsList.size(); i++) {
            paramsList.get(i).setSourceLanguage(sourceLanguage);
            paramsList.get(i).setDestLanguage(destLanguage);
            paramsList.get(i).setUserId(HmsHelper.getInstance().getUid());
            paramsList.get(i).setTaskStage(AsrTaskStage.START.getTaskStage());
        }
        return new AsrTaskItem(recorderView.getNoteId(), paramsList);
    }

    /**
     * The field is assigned only when the helper returns a dialog for a live, non-finishing view
     * context.
     */
    private void createNoNetworkDialog() {
        if (recorderView != null && recorderView.getContext() != null
                && !ActivityUtils.isActivityFinishing(recorderView.getContext())) {
            EditNetWorkConnectHelper.createConfigNetworkDialog(recorderView.getContext(),
                            R.string.notepad_internet_problem_content)
                    .ifPresent(noNetworkDialog -> this.noNetworkDialog = noNetworkDialog);
        }
    }

    /**
     * Success requires code 0 and a non-null list. Quota already committed to queued tasks is
     * subtracted; for example, 300000 minus 120000 pending leaves 180000. Any other result resets
     * the showing dialogs.
     */
    private void onRemainTimeLoaded(int resultCode, List timeList) {
        if (resultCode == 0 && timeList != null) {
            // The raw list is converted to RemainTime entries before it is rounded and turned into
            // milliseconds.
            remainTime = calculateRemainMillis(AsrMallHelper.toRemainTimes(timeList))
                    - NonRealTimeAsrTaskManager.getInstance().getPendingDuration();
            Logger.logInfoFormatted(TAG, "load remainList success");
            refreshDialogRemainTime();
        } else {
            resetDialogsOnRemainTimeFail();
        }
    }

    /**
     * Forwards recognised text through AddAsrTextUtil using the view's context, or logs a warning
     * once the view is gone.
     */
    private void insertAsrText(String result) {
        if (recorderView != null && recorderView.getContext() != null) {
            AddAsrTextUtil.sendAsrText(recorderView.getContext(), result);
        } else {
            Logger.logWarnWithTag(TAG, "mView invalid");
        }
    }

    /**
     * Same behaviour as insertAsrText; it is bound to the pad dialog's listener.
     */
    private void insertAsrTextForPad(String result) {
        if (recorderView != null && recorderView.getContext() != null) {
            AddAsrTextUtil.sendAsrText(recorderView.getContext(), result);
        } else {
            Logger.logWarnWithTag(TAG, "mView invalid");
        }
    }

    /**
     * Only asks an existing pad dialog to refresh its layout; it neither dismisses nor clears the
     * dialog.
     */
    public void releasePadDialog() {
        if (asrPadDialog != null) {
            asrPadDialog.refreshLayout();
        }
    }

    /**
     * After this, methods that check recorderView return early; dialogs already showing are not
     * dismissed here.
     */
    public void detachView() {
        this.recorderView = null;
    }

    /**
     * E-ink mode opens AccountActivity, other modes open RecordAccountActivity, both flagged with
     * "from_audio_view".
     */
    public void goToAccountActivity() {
        if (recorderView == null) {
            return;
        }
        Logger.logInfoFormatted(TAG, "go to account activity");
        Intent intent = new Intent(recorderView.getContext(),
                ScreenUtils.isEInkMode() ? AccountActivity.class : RecordAccountActivity.class);
        intent.putExtra("from_audio_view", true);
        ActivityUtils.startActivitySafely(recorderView.getContext(), intent);
    }

    /**
     * Reloads the quota while a dialog is open, so the result flows through onRemainTimeLoaded. In
     * e-ink mode, the dialog must also be in BEFORE_START_ONE state; the pad dialog only needs to
     * be showing.
     */
    public void updateRemainTime() {
        if (recorderView == null || recorderView.getContext() == null) {
            return;
        }
        if (ScreenUtils.isEInkMode()) {
            if (asrDialog == null || !(asrDialog.getState() == AsrDialogStateType.BEFORE_START_ONE)) {
                return;
            }
            Logger.logDebugFormatted(TAG, "updateRemainTime");
            if (asrDialog.isShowing()) {
                getUserRemainTime(recorderView.getContext());
            }
        } else {
            if (asrPadDialog == null) {
                return;
            }
            Logger.logDebugFormatted(TAG, "updatePadRemainTime");
            if (asrPadDialog.isShowing()) {
                getUserRemainTime(recorderView.getContext());
            }
        }
    }

    /**
     * Public entry point. It requires an Activity context and a non-empty list; the privacy step
     * runs only after the keyguard callback fires.
     */
    public void startAsr(List<AsrBatchTaskParam> taskParams) {
        if (recorderView == null) {
            return;
        }
        if (!(recorderView.getContext() instanceof Activity)) {
            return;
        }
        if (CollectionUtils.isEmpty(taskParams)) {
            return;
        }
        KeyGuardUtils.dismissKeyguard((Activity) recorderView.getContext(), () -> onKeyGuardPassed(taskParams));
    }
}
