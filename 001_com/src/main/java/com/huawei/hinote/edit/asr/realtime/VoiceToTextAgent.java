/*
 * Runs real-time speech-to-text while a note is being recorded. Starting from a recorder view, it
 * goes through a privacy agreement, a check of remaining transcription time, an account login and
 * order creation, then configures the shared HwAIAgent and starts PCM listening. Recognition
 * events come back through a static listener that sends them to every registered callback, tagged
 * with the note id captured at start. The callback list and current note id are static, so all
 * instances share them, while the token, user id and recorder view belong to one instance.
 * onAsrFinish with the matching note id closes recognition and detaches the view.
 */
package com.huawei.hinote.edit.asr.realtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hinote.asr.asragent.AsrResult;
import com.huawei.hinote.asr.asragent.AsrResultParser;
import com.huawei.hinote.asr.asragent.HwAIAgent;
import com.huawei.hinote.asr.mall.Repository;
import com.huawei.hinote.asr.mall.hms.HmsHelper;
import com.huawei.hinote.asr.utils.AsrAppUtils;
import com.huawei.hinote.common.dialog.EditAddViewDialog;
import com.huawei.hinote.common.dialog.EditBaseDialog;
import com.huawei.hinote.common.dialog.UserAgreementBaseDialog;
import com.huawei.hinote.common.mall.bean.RemainTime;
import com.huawei.hinote.common.mall.helper.AsrMallHelper;
import com.huawei.hinote.common.mall.ui.RecordAccountActivity;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.asr.AsrSupportLanguage;
import com.huawei.hinote.edit.record.AudioMetaManager;
import com.huawei.hinote.edit.view.RecorderView;
import com.huawei.hinote.rescenter.network.NetworkUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoiceToTextAgent {
    private static final String TAG = "VoiceToTextAgent";

    /**
     * Computed once when the class loads; when false, onAsrStart, onAsrStop and onAsrFinish return
     * without doing anything.
     */
    public static final boolean asrEnabled = HiNoteUtils.isTabletUi();
    /**
     * Copy-on-write lets the listener iterate a snapshot while callbacks are added or removed
     * elsewhere, without a ConcurrentModificationException.
     */
    private static List<AsrResultCallBack> asrResultCallBacks = new CopyOnWriteArrayList<>();
    /**
     * Set in onAsrStart from the recorder view, and attached to every listener event, so results
     * are reported against the note that started recognition.
     */
    private static String currentNoteId;

    /**
     * Cached after a successful login; if either this or userId is null, getTokenAccess logs in
     * again before starting.
     */
    private String accessToken;

    private String userId;

    /**
     * Set to null by onAsrFinish, which is why the asynchronous callbacks below null-check it
     * before use.
     */
    private RecorderView recorderView;

    /**
     * Created lazily on the first start and reused, with its listener replaced on each start.
     */
    private UserAgreementBaseDialog agreementDialog;

    public VoiceToTextAgent(@NonNull RecorderView recorderView) {
        this.recorderView = recorderView;
    }

    /**
     * on callback
     */
    public interface AsrResultCallBack {
        /**
         * on started
         *
         * @param noteId note id
         */
        void onAsrStarted(String noteId);

        /**
         * on result
         *
         * @param asrResult asr result
         * @param noteId    note id
         */
        void onResult(AsrResult asrResult, String noteId);

        /**
         * on error
         *
         * @param errCode err code
         * @param noteId  note id
         */
        void onError(int errCode, String noteId);

        /**
         * on partial result
         *
         * @param partialResult partial result
         * @param noteId        note id
         */
        void onPartialResult(String partialResult, String noteId);

        /**
         * on end
         *
         * @param noteId note id
         */
        void onAsrEnded(String noteId);

    }

    private static class RealTimeAsrListener implements HwAIAgent.HwAsrListener {
        /**
         * Recording position when the listener was created; it is applied as the result index only
         * in onInit, the first-use path of startAsrTask.
         */
        int recordingTime;

        RealTimeAsrListener(int recordingTime) {
            this.recordingTime = recordingTime;
        }

        @Override
        public void onPartialText(String text) {
            Logger.logDebugFormatted(TAG, "onPartialResults : {0}", text);
            if (text == null) {
                return;
            }
            // Every non-null partial text marks the current audio meta with transfer status 2
            // before callbacks are told.
            if (AudioMetaManager.getCurrentMeta() != null) {
                AudioMetaManager.getCurrentMeta().setTransStatus(2);
            }
            for (AsrResultCallBack callBack : getCallbacks()) {
                // Bracketed spans are stripped first, so "hi [noise] there" reaches callbacks as
                // "hi  there".
                callBack.onPartialResult(cleanPartialText(text), getCurrentNoteId());
            }
        }

        @Override
        public void onResult(AsrResult asrResult) {
            Logger.logDebugFormatted(TAG, "onResults : {0}", AsrResultParser.getAsrContentWithSpeakerInfo(asrResult));
            if (asrResult == null) {
                return;
            }
            for (AsrResultCallBack callBack : getCallbacks()) {
                callBack.onResult(asrResult, getCurrentNoteId());
            }
        }

        @Override
        public void onEnd() {
            Logger.logInfoFormatted(TAG, "onEnd");
            // onEnd and onStop both report onAsrEnded, so callbacks treat either one as the end of
            // the session.
            for (AsrResultCallBack callBack : getCallbacks()) {
                callBack.onAsrEnded(getCurrentNoteId());
            }
        }

        @Override
        public void onError(int errorCode) {
            Logger.logInfoFormatted(TAG, "onError : {0}", errorCode);
            for (AsrResultCallBack callBack : getCallbacks()) {
                callBack.onError(errorCode, getCurrentNoteId());
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            Logger.logInfoFormatted(TAG, "onEvent : {0}", eventType);
        }

        @Override
        public void onInit(Bundle data) {
            Logger.logInfoFormatted(TAG, "onInit");
            // On first use, startAsrTask hands this listener to initAsr and does not start
            // listening itself; listening and the result index begin here, once the agent reports
            // init.
            HwAIAgent.getInstance().startListeningPcm();
            HwAIAgent.getInstance().setResultIndex(recordingTime);
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            Logger.logDebugFormatted(TAG, "onRmsChanged : {0}", rmsdB);
        }

        @Override
        public void onStop() {
            Logger.logInfoFormatted(TAG, "onStop");
            for (AsrResultCallBack callBack : getCallbacks()) {
                callBack.onAsrEnded(getCurrentNoteId());
            }
        }
    }
    /**
     * Package-level accessors let the static listener read the shared static state.
     */
    static List<AsrResultCallBack> getCallbacks() {
        return asrResultCallBacks;
    }

    static String getCurrentNoteId() {
        return currentNoteId;
    }

    /**
     * clean partial text
     *
     * @param partialText partial text
     * @return partial text
     */
    static String cleanPartialText(String partialText) {
        // Cleaning is only bracket removal; null and empty text come back unchanged.
        return removeBracketText(partialText);
    }

    /**
     * add on asr result callback
     *
     * @param callback callback
     */
    public static void addAsrResultCallBack(AsrResultCallBack callback) {
        // Null and already-registered callbacks are ignored, so each callback is notified once per
        // event.
        if (callback != null && !asrResultCallBacks.contains(callback)) {
            asrResultCallBacks.add(callback);
        }
    }

    /**
     * remove asr result callback
     *
     * @param callback callback
     */
    public static void removeAsrResultCallBack(AsrResultCallBack callback) {
        if (callback != null && asrResultCallBacks.contains(callback)) {
            asrResultCallBacks.remove(callback);
        }
    }

    /**
     * start asr
     *
     * @param context context
     */
    public void onAsrStart(final Context context) {
        // Without an Activity context or a network connection nothing happens: no dialog and no
        // button reset.
        if (!asrEnabled) {
            return;
        }
        if (context instanceof Activity && NetworkUtil.isNetworkConnected(context)) {
            currentNoteId = recorderView.getNoteId();
            Logger.logInfoFormatted(TAG, "onAsrStart noteId : {0}", currentNoteId);
            if (agreementDialog == null) {
                agreementDialog = new UserAgreementBaseDialog((Activity) context);
            }
            // The listener is set again on every start so it captures the context of the latest
            // call.
            agreementDialog.setListener(new UserAgreementBaseDialog.OnDialogClickListener() {
                @Override
                public void onAgreed() {
                    Logger.logInfoFormatted(TAG, "confirm privacy agreement");
                    checkUserSkuRight(context);
                }

                @Override
                public void onDeclined() {
                    if (recorderView != null) {
                        recorderView.updateAsrTransBtnState(false);
                    }
                }
            });
            // The chain continues only through the listener above: agreeing leads to the
            // remaining-time check, declining resets the transcription button.
            agreementDialog.loginHwId(false);
        }
    }

    /**
     * onAsrFinish
     */
    public void onAsrFinish(String noteId) {
        Logger.logInfoFormatted(TAG, "onAsrFinish");
        if (asrEnabled && recorderView != null) {
            // A finish for a different note than the view currently shows is ignored, and the view
            // stays attached.
            if (TextUtils.equals(noteId, recorderView.getNoteId())) {
                HwAIAgent.getInstance().closeAsr();
                recorderView = null;
            }
        }
    }

    /**
     * onAsrStop
     */
    public void onAsrStop() {
        if (!asrEnabled) {
            return;
        }
        Logger.logInfoFormatted(TAG, "onAsrStop");
        // Only stops listening; unlike onAsrFinish it neither closes the agent nor detaches the
        // view.
        HwAIAgent.getInstance().stopListening();
    }

    private static String removeBracketText(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // The non-greedy pattern removes each shortest [...] span: "a[x]b[y]c" becomes "abc",
        // while a lone "[" without a closing bracket stays.
        return text.replaceAll("\\[.*?\\]", "");
    }

    private void handleRemainTimes(Context context, List<RemainTime> remainTimes) {
        // A null or empty list means no rights at all: the button is reset and the account page is
        // opened so the user can get time.
        if (CollectionUtils.isEmpty(remainTimes)) {
            if (recorderView != null) {
                recorderView.updateAsrTransBtnState(false);
            }
            ActivityUtils.startActivitySafely(context, new Intent(context, RecordAccountActivity.class));
            return;
        }
        // Counts are summed over all entries; counts 30 and 0 give 30 and the flow continues,
        // while a total of zero or less shows the time-used-up dialog.
        long asrSum = 0;
        for (RemainTime remainTime : remainTimes) {
            asrSum += remainTime.getCount();
        }
        if (asrSum <= 0) {
            showRemainTimeUpDialog();
        } else {
            getTokenAccess(context);
        }
    }

    private void getTokenAccess(Context context) {
        // The first login is non-interactive (false); on failure the login tips dialog is shown
        // unless the activity is finishing.
        if (accessToken == null || userId == null) {
            // 未登录
            Logger.logInfoFormatted(TAG, "getTokenAccess");
            HmsHelper.getInstance().login(context, false, (errorCode, account) -> {
                if (errorCode == 0 && account != null) {
                    Logger.logInfoFormatted(TAG, "getTokenAccess success");
                    userId = account.getUid();
                    accessToken = account.getAccessToken();
                    doStartAsrTask(context);
                } else if (!ActivityUtils.isActivityFinishing(context)) {
                    showLoginTipsDialog(context);
                }
            });
        } else {
            doStartAsrTask(context);
        }
    }

    private void doStartAsrTask(Context context) {
        // The view may have been detached by onAsrFinish while login or the agreement was pending.
        if (recorderView == null || recorderView.getContext() == null) {
            Logger.logWarnWithTag(TAG, "doStartAsrTask is fail");
            return;
        }
        // Each start creates a server order whose task id identifies the recognition session; an
        // error or a null response shows a toast and resets the button.
        Repository.getInstance().createOrder(recorderView.getContext(), (errorCode, orderResponseBean) -> {
            if (errorCode != 0 || orderResponseBean == null) {
                ToastUtils.showShortText(AppGlobalContext.getApplication(),
                        AppGlobalContext.getApplication().getString(R.string.server_failed_tips));
                Logger.logInfoFormatted(TAG, "createAsrTaskId fail code:{0}", errorCode);
                if (recorderView != null) {
                    recorderView.updateAsrTransBtnState(false);
                }
                return;
            }
            String taskId = AsrAppUtils.getUserTaskId(orderResponseBean);
            Logger.logDebugFormatted(TAG, "createAsrTaskId success OrderId: {0}", taskId);
            // An empty task id counts as a server failure and stops before any callback hears of a
            // start.
            if (TextUtils.isEmpty(taskId) && recorderView != null) {
                Logger.logError(TAG, "server failed");
                recorderView.updateAsrTransBtnState(false);
                return;
            }
            // onAsrStarted carries the view's note id; if the view is detached, callbacks are
            // skipped.
            for (AsrResultCallBack callBack : asrResultCallBacks) {
                if (recorderView == null) {
                    continue;
                }
                callBack.onAsrStarted(recorderView.getNoteId());
            }
            HwAIAgent.getInstance().setRealTimeEnabled(true);
            startAsrTask(taskId);
        });
    }

    private void startAsrTask(String taskId) {
        Logger.logDebugFormatted(TAG, "startAsrTask : " + taskId);
        // Index 0 of the pair is the source language and index 1 the destination.
        String[] languagePair = AsrSupportLanguage.getLanguagePair(0);
        // State is reset before the new uid, token and task id are set, so nothing carries over
        // from an earlier session.
        HwAIAgent.getInstance().resetAsrState();
        HwAIAgent.getInstance().setRealTimeEnabled(true);
        HwAIAgent.getInstance().setHuaweiUid(userId);
        HwAIAgent.getInstance().setAccessToken(accessToken);
        HwAIAgent.getInstance().setTaskId(taskId);
        HwAIAgent.getInstance().setSourceLanguage(languagePair[0]);
        HwAIAgent.getInstance().setDestLanguage(languagePair[1]);
        HwAIAgent.HwAsrListener asrListener = HwAIAgent.getInstance().getHwAsrListener();
        // The recorder position becomes the result index, so results line up with the recording;
        // it falls back to 0 when the view is gone.
        int recordingTime = recorderView == null ? 0 : recorderView.getRecordingCurrentTime();
        // With no listener yet, the agent is initialized and listening starts in onInit; otherwise
        // the existing listener is reused and listening starts at once.
        if (asrListener == null) {
            Logger.logInfoFormatted(TAG, "onAsrStart mHwAsrListener is null, initialize asr");
            HwAIAgent.getInstance().initAsr(AppGlobalContext.getApplication(), new RealTimeAsrListener(recordingTime));
        } else {
            HwAIAgent.getInstance().startListeningPcm();
            HwAIAgent.getInstance().setResultIndex(recordingTime);
        }
    }

    private void showLoginTipsDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(com.huawei.hinote.R.layout.dialog_asr_login, null, false);
        TextView titleTextView = contentView.findViewById(com.huawei.hinote.R.id.tv_asr_login_content);
        // The content text of the login layout is hidden, so the dialog shows only its buttons
        // around the layout.
        titleTextView.setVisibility(View.GONE);
        EditAddViewDialog dialog = new EditAddViewDialog(context, null, contentView,
                context.getString(R.string.dlg_btn_cancel), context.getString(R.string.dialog_to_sign));
        dialog.setDlgBtnClickListener(new EditBaseDialog.DlgBtnClickListener() {
            @Override
            public void onConfirm(String str) {
                confirmEditBaseDialog(context);
            }

            @Override
            public void onCancel() {
                // Cancelling the login prompt turns the transcription button back off.
                if (recorderView != null) {
                    recorderView.updateAsrTransBtnState(false);
                }
            }
        });
        dialog.show();
    }

    private void confirmEditBaseDialog(Context context) {
        // This login is interactive (true), unlike the silent one in getTokenAccess; a failure is
        // only logged and the button state is left as is.
        HmsHelper.getInstance().login(context, true, (errorCode, account) -> {
            if (errorCode == 0 && account != null) {
                accessToken = account.getAccessToken();
                userId = account.getUid();
                doStartAsrTask(context);
            } else {
                Logger.logWarnWithTag(TAG, "login Hwid failed");
            }
        });
    }

    private void showRemainTimeUpDialog() {
        // Nothing is shown once the view has been detached.
        if (recorderView == null) {
            return;
        }
        recorderView.showRemainTimeUseUpDialog();
    }

    private void checkUserSkuRight(Context context) {
        // Remaining-time rights are fetched after the agreement; a failure shows a toast but does
        // not reset the button.
        Repository.getInstance().getRemain(context, (result, skuRights) -> {
            if (result == 0 && skuRights != null) {
                List<RemainTime> remainTimes = AsrMallHelper.toRemainTimes(skuRights);
                handleRemainTimes(context, remainTimes);
            } else {
                ToastUtils.showShortText(AppGlobalContext.getApplication(),
                        AppGlobalContext.getApplication().getString(R.string.server_failed_tips));
                Logger.logWarnFormatted(TAG, "get UserSkuRights error : {0}", result);
            }
        });
    }
}
