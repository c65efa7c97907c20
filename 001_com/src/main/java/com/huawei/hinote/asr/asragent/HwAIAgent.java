/*
 * Drives a cloud speech recognizer for one session at a time. initAsr stores the caller's listener
 * and posts recognizer creation and init to a handler queue. startListeningPcm posts the start,
 * writeAudioBytes feeds PCM while listening, and stopListening ends input. Recognizer callbacks
 * arrive through the inner MyAsrListener, which moves most of them onto the main thread and
 * forwards parsed partial and final text to the HwAsrListener. Flags shared by the calling thread,
 * the handler and the main thread decide whether audio is accepted and whether end callbacks fire,
 * and resetAsrState returns them to their start values. There are two singletons, this one and a
 * short-audio subclass with its own handler, and closeAsr releases both only after each has been
 * closed.
 */
package com.huawei.hinote.asr.asragent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrRecognizer;
import com.huawei.hinote.asr.batch.entry.TimeAndText;
import com.huawei.hinote.asr.utils.AsrAppUtils;
import com.huawei.hinote.asr.utils.EncryptCode;
import com.huawei.hinote.asr.utils.PreferenceUtil;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Manage the event of cloud speech recognition of huawei ai,
 * convert audio to text and call back the result.
 */
public class HwAIAgent {
    private static final String TAG = "HwAIAgent";

    /**
     * Sent as scenario_type in both the init and the start intents, as are SUB_SCENARIO and
     * M_OPTION below.
     */
    private static final int SCENARIO_TYPE = 1;
    private static final String SUB_SCENARIO = "hinote";
    private static final String M_OPTION = "{multiPersonMod:true}";
    /**
     * Static, so these two flags are shared by this singleton and the short-audio subclass;
     * initAsr sets the flag for its own kind and closeAsr clears it.
     */
    private static boolean sIsShortAudioAsrOpen = false;
    private static boolean sIsRealTimeAsrOpen = false;
    /**
     * Set true by onInit on the main thread and false by destroyAsr; startListeningPcm refuses to
     * start while it is false.
     */
    private volatile boolean mInitOk = false;
    /**
     * Holds 1 from the moment a recognizer is created or initAsr is called until onInit resets it
     * to -1; finishAsr delivers nothing while it is 1.
     */
    private int mAsrStatus = -1;
    /**
     * Volatile because main-thread callbacks read it while release may clear it from another
     * thread; while it is null, callbacks are only logged.
     */
    private volatile HwAsrListener mHwAsrListener = null;
    private Context mContext;
    private boolean mIsRealTime = false;
    /**
     * True from startAsrRecognizer until stopListening or resetAsrState; it gates both audio
     * writes and finishAsr.
     */
    private boolean mListeningFlag = false;
    /**
     * Set true when listening starts and cleared by stop, error, end, the finish callbacks or
     * reset; isFinished exposes it.
     */
    private boolean mIsFinished = false;
    /**
     * Set by stopListening when nothing was listening, so a start already posted to the handler is
     * dropped; only resetAsrState clears it.
     */
    private volatile boolean mIsCanceled = false;
    /**
     * Makes the end callbacks fire once per session: finishAsr sets it, onEnd skips when it is
     * set, and resetAsrState clears it.
     */
    private boolean mIsAsrFinished = false;
    private AsrListener mAsrListener;
    private String mHuaweiUid = null;
    private String mAccessToken = null;
    private String mTaskId = null;
    private String mSourceLanguage = "zh";
    private String mDestLanguage = "zh";
    private AsrRecognizer mAsrRecognizer;
    private List<TimeAndText> mTimeAndTextList = new ArrayList<>();
    /**
     * Passed to the real-time result parser for every final result; resetAsrState leaves it alone,
     * so it keeps its value until setResultIndex changes it.
     */
    private int mResultIndex = 0;

    /**
     * ASR event callback
     * invoked in main thread
     */
    public interface HwAsrListener {
        /**
         * init Asr
         *
         * @param bundle bundle
         */
        void onInit(Bundle bundle);

        /**
         * rms of the input changed
         */
        void onRmsChanged(float rmsdB);

        /**
         * end ASR
         */
        void onEnd();

        /**
         * stop Asr
         */
        void onStop();

        /**
         * receive ASR errors
         *
         * @param error error
         */
        void onError(int error);

        /**
         * receive message
         *
         * @param eventType eventType
         */
        void onEvent(int eventType, Bundle bundle);

        /**
         * receive ASR recognition results
         *
         * @param results results
         */
        void onResult(AsrResult results);

        /**
         * receive ASR real-time results
         *
         * @param partialText text
         */
        void onPartialText(String partialText);
    }

    /**
     * Receives recognizer callbacks. Those that reach the HwAsrListener or touch session flags are
     * re-posted to the main thread, while speech begin and end, buffer and service events are only
     * logged on the thread that delivers them.
     */
    class MyAsrListener implements AsrListener {
        MyAsrListener() {
            // do nothing
        }

        /**
         * Marks the asr as finished and notifies the listener once, unless still listening or just initialized.
         */
        private void finishAsr() {
            if (mIsAsrFinished) {
                Logger.logInfoFormatted(TAG, "asr finishAsr ->  onEnd is Finish");
                return;
            }
            // Waits while audio is still being fed or before onInit has arrived; a later onResults
            // retries once the flag is clear.
            if (mListeningFlag || mAsrStatus == 1) {
                return;
            }
            Logger.logInfoFormatted(TAG, "asr finishAsr");
            // Set before the listener check, so a session with no listener still counts as
            // finished and a later onEnd does nothing.
            mIsAsrFinished = true;
            if (null == mHwAsrListener) {
                Logger.logInfoFormatted(TAG, "asr finishAsr mHwAsrListener is null.");
                return;
            }
            finishAsrCallbacks();
        }

        @Override
        public void onBeginningOfSpeech() {
            Logger.logInfoFormatted(TAG, "asr onBeginningOfSpeech");
        }

        @Override
        public void onEndOfSpeech() {
            Logger.logInfoFormatted(TAG, "asr onEndOfSpeech...start");
        }

        @Override
        public void onError(int error) {
            ThreadUtils.runOnMainThread(() -> {
                Logger.logInfoFormatted(TAG, "asr onError: {0}", error);
                // Code 6 is not reported as an error; it takes the normal finish path instead,
                // which sends onResult(null) and onEnd once listening has stopped and init has
                // completed.
                if (error == 6) {
                    finishAsr();
                    mIsFinished = false;
                    return;
                }
                if (mHwAsrListener != null) {
                    Logger.logInfoFormatted(TAG, "asr onError toast");
                    // Every code in the recoverable set reaches the listener as code 4, followed
                    // by onStop and an empty result. For example, error 23 becomes onError(4),
                    // onStop(), onResult(null). Any other code is passed through unchanged.
                    if (isRecoverableError(error)) {
                        // Each call reads the volatile listener again, so if release clears it
                        // between calls, the remaining calls are skipped.
                        Optional.ofNullable(mHwAsrListener).ifPresent(item -> item.onError(4));
                        Optional.ofNullable(mHwAsrListener).ifPresent(HwAsrListener::onStop);
                        Optional.ofNullable(mHwAsrListener).ifPresent(item -> item.onResult(null));
                    } else {
                        Optional.ofNullable(mHwAsrListener).ifPresent(item -> item.onError(error));
                    }
                } else {
                    Logger.logInfoFormatted(TAG, "asr onError do nothing");
                }
                mIsFinished = false;
            });
        }

        @Override
        public void onError(int error, Bundle bundle) {
            Logger.logDebugFormatted(TAG, "onError with bundle.");
            // Delegates so both error overloads share the same main-thread handling; the bundle is
            // not used.
            onError(error);
        }

        @Override
        public void onEvent(int eventType, Bundle bundle) {
            ThreadUtils.runOnMainThread(() -> {
                Logger.logInfoFormatted(TAG, "asr onEvent: eventType = " + eventType);
                if (mHwAsrListener != null) {
                    mHwAsrListener.onEvent(eventType, bundle);
                } else {
                    Logger.logInfoFormatted(TAG, "asr onEvent mHwAsrListener is null.");
                }
            });
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            Logger.logInfoFormatted(TAG, "asr onBufferReceived, buffer.size: " + buffer.length);
        }

        @Override
        public void onSubText(Bundle bundle) {
            //子文本
        }

        @Override
        public void onInit(Bundle bundle) {
            Logger.logInfoFormatted(TAG, "asr onInit executed, InitOK.");
            // The flags are updated inside the main-thread task, on the same thread where the
            // other callbacks read them.
            ThreadUtils.runOnMainThread(() -> {
                Logger.logInfoFormatted(TAG, "asr onInit executed, InitOK main. ");
                mInitOk = true;
                // Clearing the status lets finishAsr run from now on.
                mAsrStatus = -1;
                if (mHwAsrListener != null) {
                    Logger.logInfoFormatted(TAG, "asr onInit executed, onInit");
                    mHwAsrListener.onInit(bundle);
                } else {
                    Logger.logError(TAG, "asr onInit mHwAsrListener is null");
                }
            });
        }

        @Override
        public void onLexiconUpdated(String lexicon, int code) {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            ThreadUtils.runOnMainThread(() -> {
                Logger.logInfoFormatted(TAG, "asr onPartialResults...start");
                if (partialResults == null) {
                    Logger.logWarnWithTag(TAG, "asr partialResults is null");
                    return;
                }
                // The text is taken from the results_partial entry, parsed, and then passed
                // through AsrAppUtils.formatDots before it is forwarded.
                String partialResultsText = ASRResultJson.parseResult(partialResults.getString("results_partial"));
                if (mHwAsrListener != null) {
                    partialResultsText = AsrAppUtils.formatDots(partialResultsText);
                    // Copied into an effectively final local because the lambda below cannot
                    // capture the reassigned variable.
                    String finalPartialResultsText = partialResultsText;
                    Optional.ofNullable(mHwAsrListener).ifPresent(item -> item.onPartialText(finalPartialResultsText));
                } else {
                    Logger.logError(TAG, "asr onPartialResults mHwAsrListener is null");
                }
            });
        }

        @Override
        public void onResults(Bundle results) {
            ThreadUtils.runOnMainThread(() -> {
                Logger.logInfoFormatted(TAG, "asr onResults...start");
                if (results == null) {
                    return;
                }
                String msg = results.getString("results_recognition");
                // Final text is parsed from results_recognition with the current result index; a
                // null parse skips both the result and the finish attempt.
                AsrResult asrResult = AsrResultParser.parseAsrResultForRealTime(msg, mResultIndex);
                if (asrResult == null) {
                    Logger.logWarnWithTag(TAG, "asrResult is null");
                    return;
                }
                if (mHwAsrListener != null) {
                    mHwAsrListener.onResult(asrResult);
                } else {
                    Logger.logError(TAG, "asr onResults mHwAsrListener is null");
                }
                // Called after every delivered result, but it finishes only once listening has
                // stopped and init has completed.
                finishAsr();
            });
        }

        @Override
        public void onUpdateParams(Bundle bundle) {
            AsrListener.super.onUpdateParams(bundle);
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            ThreadUtils.runOnMainThread(() -> {
                if (mHwAsrListener != null) {
                    mHwAsrListener.onRmsChanged(rmsdB);
                } else {
                    Logger.logError(TAG, "asr onRmsChanged mHwAsrListener is null");
                }
            });
        }

        @Override
        public void onServiceConnected() {
            Logger.logInfoFormatted(TAG, "asr onServiceConnected");
        }

        @Override
        public void onServiceDisconnected() {
            Logger.logInfoFormatted(TAG, "asr onServiceDisconnected");

        }

        @Override
        public void onEnd() {
            ThreadUtils.runOnMainThread(() -> {
                Logger.logInfoFormatted(TAG, "asr onEnd");
                // Unlike finishAsr, this path does not wait on the listening flag or the init
                // status; it skips only when finishAsr has already delivered the end callbacks.
                mIsFinished = false;
                if (mIsAsrFinished) {
                    Logger.logInfoFormatted(TAG, "asr onEnd  isFinish");
                    return;
                }
                if (null == mHwAsrListener) {
                    Logger.logInfoFormatted(TAG, "asr onEnd mHwAsrListener is null.");
                    return;
                }
                finishAsrCallbacks();
            });
        }

        @Override
        public void onRecordStart() {
        }

        @Override
        public void onRecordEnd() {
        }

        @Override
        public void onAuthenticate(Bundle bundle) {
            AsrListener.super.onAuthenticate(bundle);
        }

        @Override
        public void onDeleteUserData(Bundle bundle) {
            AsrListener.super.onDeleteUserData(bundle);
        }
    }

    /**
     * stop eng handler
     */
    private void destroyAndStopHandler() {
        // Runs as a task posted by release: the recognizer is destroyed first, then the handler
        // itself.
        destroyAsr();
        getRecognizerHandler().destroy();
    }

    /**
     * startAsrTask
     */
    private void startAsrTask() {
        // Checked again on the handler because stopListening may set the flag after
        // startListeningPcm posted this task.
        if (mIsCanceled) {
            Logger.logInfoFormatted(TAG, "asr is canceled");
            return;
        }
        startAsrRecognizer();
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static final HwAIAgent instance = new HwAIAgent();
    }

    /**
     * Protected so the short-audio subclass can extend it; each class keeps its single instance
     * through its own holder.
     */
    protected HwAIAgent() {
        Logger.logDebugFormatted(TAG, "new instance");
    }

    /**
     * finish asr callbacks
     */
    private void finishAsrCallbacks() {
        // onResult(null) is sent only when not listening and is followed by onEnd; each call is
        // skipped if the listener is null at that moment.
        mIsFinished = false;
        if (!mListeningFlag) {
            Optional.ofNullable(mHwAsrListener).ifPresent(item -> item.onResult(null));
        }
        Optional.ofNullable(mHwAsrListener).ifPresent(HwAsrListener::onEnd);
    }

    /**
     * stop asr recognizer
     */
    private void stopAsrRecognizer() {
        Logger.logInfoFormatted(TAG, "asr stopAsrRecognizer");
        if (mAsrRecognizer != null) {
            // The recognizer object is kept here; only destroyAsr releases it and clears the
            // field.
            mAsrRecognizer.stopListening();
        } else {
            Logger.logWarnWithTag(TAG, "asr stopAsrRecognizer mAsrRecognizer is null");
        }
        mIsFinished = false;
    }

    /**
     * destroy asr
     */
    private void destroyAsr() {
        Logger.logInfoFormatted(TAG, "destroyAsr");
        // Cleared first so that startListeningPcm rejects new starts until a fresh onInit arrives.
        mInitOk = false;
        if (mAsrRecognizer != null) {
            Logger.logInfoFormatted(TAG, "try to destroy mAsrRecognizer");
            mAsrRecognizer.destroy();
            mAsrRecognizer = null;
        }
    }

    /**
     * get device type
     *
     * @return String
     */
    private String getDeviceCategory() {
        // Sent as device_category: pad on tablets, phone otherwise.
        return Utils.isTablet() ? "pad" : "phone";
    }

    /**
     * get instance
     *
     * @return HwAIAgent
     */
    public static HwAIAgent getInstance() {
        return HwAIAgent.InstanceHolder.instance;
    }

    /**
     * release resource
     */
    public void release() {
        Logger.logInfoFormatted(TAG, "release");
        // Runs on the caller's thread in this order: state is reset, destruction is posted to the
        // handler, and then both listeners are cleared, so callbacks still queued on the main
        // thread only log.
        mContext = null;
        resetAsrState();
        getRecognizerHandler().postTask(2, this::destroyAndStopHandler);
        mAsrListener = null;
        mHwAsrListener = null;
    }

    /**
     * reset state
     */
    public void resetAsrState() {
        Logger.logInfoFormatted(TAG, "resetAsrWriteAudio");
        // Replaces the list rather than clearing it, and restores both languages to zh; mContext,
        // the listeners, the recognizer and mResultIndex are left as they are.
        mTimeAndTextList = new ArrayList<>();
        mTaskId = null;
        mHuaweiUid = null;
        mAccessToken = null;
        mSourceLanguage = "zh";
        mDestLanguage = "zh";
        mIsFinished = false;
        mListeningFlag = false;
        mIsCanceled = false;
        mIsAsrFinished = false;
        mAsrStatus = -1;
    }

    /**
     * set taskId
     *
     * @param taskId taskId
     */
    public void setTaskId(String taskId) {
        mTaskId = taskId;
    }

    /**
     * set result index
     *
     * @param resultIndex resultIndex
     */
    public void setResultIndex(int resultIndex) {
        this.mResultIndex = resultIndex;
    }

    /**
     * set target language
     *
     * @param language language
     */
    public void setDestLanguage(String language) {
        mDestLanguage = language;
    }

    /**
     * Whether the asr type is real-time mode.
     *
     * @param isRealTime is real time
     */
    public void setRealTimeEnabled(boolean isRealTime) {
        mIsRealTime = isRealTime;
    }

    /**
     * set source language
     *
     * @param language language
     */
    public void setSourceLanguage(String language) {
        mSourceLanguage = language;
    }

    /**
     * set accessToken
     *
     * @param accessToken accessToken
     */
    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    /**
     * set huawei uid
     *
     * @param uid uid
     */
    public void setHuaweiUid(String uid) {
        mHuaweiUid = uid;
    }

    /**
     * ASR task can start and request task-id and audio stream
     */
    public void startAsrRecognizer() {
        Logger.logInfoFormatted(TAG, "asr startAsrRecognizer");
        // Built fresh on each start. Unlike the init intent, it also carries both languages and
        // the access token; the auth values come from EncryptCode, and the ids come from
        // AsrAppUtils and PreferenceUtil using mContext.
        Intent recognizerIntent = new Intent();
        recognizerIntent.putExtra("audio_src_type", 0);
        recognizerIntent.putExtra("engine_mode", 1);
        recognizerIntent.putExtra("auth_ak", EncryptCode.getInstance().getKey());
        recognizerIntent.putExtra("auth_sk", EncryptCode.getInstance().getIv());
        recognizerIntent.putExtra("device_id", AsrAppUtils.getDeviceId(mContext));
        recognizerIntent.putExtra("app_id", PreferenceUtil.getAsrAppId(mContext));
        recognizerIntent.putExtra("device_category", getDeviceCategory());
        recognizerIntent.putExtra("scenario_type", SCENARIO_TYPE);
        recognizerIntent.putExtra("source_language", mSourceLanguage);
        recognizerIntent.putExtra("dest_language", mDestLanguage);
        recognizerIntent.putExtra("huawei_uid", mHuaweiUid);
        recognizerIntent.putExtra("huawei_id_accessToken", mAccessToken);
        recognizerIntent.putExtra("task_id", mTaskId);
        recognizerIntent.putExtra("sub_scenario", SUB_SCENARIO);
        recognizerIntent.putExtra("asrOption", M_OPTION);
        // The flags are raised before startListening, so recognizer callbacks already see an
        // active session; with no recognizer, nothing starts and the flags stay unchanged.
        if (mAsrRecognizer != null) {
            Logger.logDebugFormatted(TAG, "startAsrRecognizer listening");
            mIsFinished = true;
            mListeningFlag = true;
            mAsrRecognizer.startListening(recognizerIntent);
        } else {
            Logger.logError(TAG, "asr startAsrRecognizer mAsrRecognizer is null");
        }
    }

    /**
     * startListening mode
     */
    public void startListeningPcm() {
        Logger.logInfoFormatted(TAG, "asr startListeningPcm");
        if (mIsCanceled) {
            Logger.logInfoFormatted(TAG, "asr is canceled");
            return;
        }
        // Both guards run on the caller's thread; the start itself is posted to the recognizer
        // handler, where startAsrTask checks cancellation again.
        if (!mInitOk) {
            Logger.logInfoFormatted(TAG, "asr startListeningPcm fail unInitOk");
            return;
        }
        getRecognizerHandler().postTask(3, this::startAsrTask);
    }

    /**
     * stop listening
     */
    public void stopListening() {
        Logger.logInfoFormatted(TAG, "asr stopListening");
        // A stop with no prior start marks the session canceled, so a start already posted is
        // dropped; stopAsrRecognizer still runs and clears mIsFinished.
        if (!mListeningFlag) {
            mIsCanceled = true;
        }
        mListeningFlag = false;
        stopAsrRecognizer();
    }

    /**
     * Writes pcm audio to the recognizer while listening.
     * Buffers longer than 5120 bytes are rejected.
     */
    public void writeAudioBytes(byte[] audioBytes, int len) {
        if (audioBytes == null) {
            Logger.logError(TAG, "writeAudioBytes bytes is null");
            return;
        }
        // The limit applies to the array length, not to len: a 6000-byte array is refused even
        // when len is 3200, while a 5120-byte array passes.
        if (audioBytes.length > 5120) {
            Logger.logError(TAG, "writeAudioBytes bytes.length is too long");
            return;
        }
        // Audio that arrives before startAsrRecognizer or after stopListening is dropped without a
        // log.
        if (mListeningFlag && mAsrRecognizer != null) {
            mAsrRecognizer.writePcm(audioBytes, len);
        }
    }

    /**
     * initCloudAsr
     * the asr create and init are posted to the recognizer handler
     *
     * @param context context
     */
    public void initCloudAsr(Context context) {
        Logger.logInfoFormatted(TAG, "initCloudAsr");
        // Everything below runs on the recognizer handler and uses the context passed here rather
        // than mContext.
        getRecognizerHandler().postTask(1, () -> {
            // Any previous recognizer is destroyed first, so the check below always finds the
            // field null and a fresh recognizer is created; a null context returns after the
            // destroy and leaves none.
            destroyAsr();
            if (context == null) {
                Logger.logError(TAG, "initCloudAsr context is null");
                return;
            }
            if (mAsrRecognizer == null) {
                Logger.logError(TAG, "initCloudAsr mAsrRecognizer == null");
                mAsrRecognizer = AsrRecognizer.createAsrRecognizer(context);
                // Status 1 holds finishAsr back until this recognizer's onInit arrives.
                mAsrStatus = 1;
            }
            // This intent leaves out the languages and the access token, which only the start
            // intent carries.
            Intent intent = new Intent();
            intent.putExtra("audio_src_type", 0);
            intent.putExtra("engine_mode", 1);
            intent.putExtra("auth_ak", EncryptCode.getInstance().getKey());
            intent.putExtra("auth_sk", EncryptCode.getInstance().getIv());
            intent.putExtra("device_id", AsrAppUtils.getDeviceId(context));
            intent.putExtra("app_id", PreferenceUtil.getAsrAppId(context));
            intent.putExtra("device_category", getDeviceCategory());
            intent.putExtra("scenario_type", SCENARIO_TYPE);
            intent.putExtra("huawei_uid", mHuaweiUid);
            intent.putExtra("task_id", mTaskId);
            intent.putExtra("sub_scenario", SUB_SCENARIO);
            intent.putExtra("asrOption", M_OPTION);
            // Init is skipped when release has already cleared mAsrListener, which leaves mInitOk
            // false so no start can follow.
            if (mAsrRecognizer != null && mAsrListener != null) {
                mAsrRecognizer.init(intent, mAsrListener);
            }
        });
    }

    /**
     * close asr
     */
    public void closeAsr() {
        // The instanceof check picks which shared static flag this instance owns.
        if (this instanceof ShortAudioHwAIAgent) {
            sIsShortAudioAsrOpen = false;
        } else {
            sIsRealTimeAsrOpen = false;
        }
        Logger.logInfoFormatted(TAG, "closeAsr."
                + " sIsShortAudioAsrOpen:{0}, sIsRealTimeAsrOpen:{1}", sIsShortAudioAsrOpen, sIsRealTimeAsrOpen);
        // Both singletons are released only when both kinds are closed; for example, closing short
        // audio while real-time is still open releases nothing.
        if (!sIsShortAudioAsrOpen && !sIsRealTimeAsrOpen) {
            HwAIAgent.getInstance().release();
            ShortAudioHwAIAgent.getShortAudioAgent().release();
        }
    }

    /**
     * get ShortAudioAsrRecognizer Handler
     *
     * @return AsrRecognizerHandler
     */
    protected AsrRecognizerHandler getRecognizerHandler() {
        // The short-audio subclass overrides this, and every post in this class goes through it,
        // so that subclass's tasks run on its own handler.
        return AsrRecognizerHandler.getInstance();
    }

    /**
     * get hwAsrListener
     *
     * @return HwAsrListener
     */
    public HwAsrListener getHwAsrListener() {
        return mHwAsrListener;
    }

    /**
     * the key function initAsr
     *
     * @param context    context
     * @param hwuListner hwuListner
     */
    public void initAsr(Context context, HwAsrListener hwuListner) {
        Logger.logInfoFormatted(TAG, "initAsr start");
        // The guards run before any state changes, so a null context or listener leaves the
        // previous session untouched.
        if (context == null) {
            Logger.logError(TAG, "initAsr context is null.");
            return;
        }
        if (hwuListner == null) {
            Logger.logError(TAG, "initAsr listener is null.");
            return;
        }
        if (this instanceof ShortAudioHwAIAgent) {
            sIsShortAudioAsrOpen = true;
        } else {
            sIsRealTimeAsrOpen = true;
        }
        //HwAIAgent 相关的初始化工作需要在消息队列中串行执行
        getRecognizerHandler().start();
        // Called before the init task is posted, so whatever it removes cannot include that task.
        getRecognizerHandler().removeAllTasks();

        this.mContext = context;
        // A new MyAsrListener is created for each init; the task that initCloudAsr posts reads
        // mAsrListener when it runs, so the field must be set before that post.
        this.mAsrListener = new MyAsrListener();
        this.mHwAsrListener = hwuListner;
        initCloudAsr(context);
        // Also set on the caller's thread after the post, so finishAsr is held back even before
        // the handler creates the recognizer.
        mAsrStatus = 1;
        Logger.logInfoFormatted(TAG, "initAsr end");
    }

    /**
     * Whether the error code is one of the codes 1, 4, 10, 11, 23 or 27.
     *
     * @param code code
     * @return boolean
     */
    public boolean isRecoverableError(int code) {
        // A new list is built on each call, and only those six codes match.
        List<Integer> canRecoveryErrorCodes = Arrays.asList(1, 4, 10, 11, 23, 27);
        return canRecoveryErrorCodes.contains(code);
    }

    /**
     * is it listening status
     *
     * @return boolean
     */
    public boolean isListening() {
        return mListeningFlag;
    }

    /**
     * is finished
     *
     * @return boolean
     */
    public boolean isFinished() {
        return mIsFinished;
    }
}
