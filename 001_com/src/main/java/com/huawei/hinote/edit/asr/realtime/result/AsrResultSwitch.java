/*
 * Shows live speech-to-text results for one note, picking the view by layout: a bottom sheet
 * dialog in phone-style layouts, or a side fragment whose container is width-animated in wider
 * layouts. The constructor registers a callback with VoiceToTextAgent, and each event whose
 * taskRef differs from noteId is dropped. While fmtShowing is true, partial and final results go
 * to whichever view exists; while it is false, final results are merged into the current record's
 * stored transcription. End, error and final-result events mark the note as modified and post a
 * home-page refresh event. The cached flags let a newly built view start in the current state.
 */
package com.huawei.hinote.edit.asr.realtime.result;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hinote.R;
import com.huawei.hinote.asr.asragent.AsrResult;
import com.huawei.hinote.asr.asragent.AsrResultParser;
import com.huawei.hinote.asr.asragent.HwAIAgent;
import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.message.HomePageRefreshFuncMsg;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.RecordItemEntity;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.asr.realtime.VoiceToTextAgent;
import com.huawei.hinote.edit.asr.realtime.VoiceToTextAgent.AsrResultCallBack;
import com.huawei.hinote.edit.record.AudioMetaManager;
import com.huawei.hinote.edit.view.EditorView;
import com.huawei.hinote.thumbnail.animator.ThumbnailAnimatorEngine;
import com.huawei.hinote.thumbnail.callback.ThumbnailLeftBarDragCallbackImpl;
import com.huawei.hinote.thumbnail.protal.ThumbnailPortal;
import com.huawei.hinote.thumbnail.utils.ThumbnailUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 转写显示
 */
public class AsrResultSwitch {
    private static final String TAG = "AsrResultSwitch";

    /**
     * 与转写结果区一起做宽度动画的view
     */
    private View anchorView;

    /**
     * 转写结果的容器
     */
    private FrameLayout asrResultLayout;

    /**
     * 用于显示转写结果的fragment(非手机布局使用)
     */
    private AsrResultShowFragment showFragment;

    /**
     * 用于显示转写结果的dialog(手机布局使用)
     */
    private AsrResultSheetDialog sheetDialog;

    /**
     * 宽度动画引擎
     */
    private ThumbnailAnimatorEngine animatorEngine;
    /**
     * Passed to the fragment's drag callback when the fragment is created.
     */
    private EditorView editorView;
    private AsrResultCallBack asrCallback;
    /**
     * True between a turnOn and the next turnOff or fragment removal. It decides whether results
     * go to the views or into the record.
     */
    private boolean fmtShowing = false;
    /**
     * Set by turnOn and by the start and end callbacks. While true, updateRecordFragmentView skips
     * fragment refreshes during real-time translation.
     */
    private boolean asrRunning;
    /**
     * Last value from setRecordingFlag. It is applied to the blank area each time the fragment is
     * prepared in turnOnInternal.
     */
    private boolean recordingFlag = false;
    /**
     * True when the last setAudioLevel value was above zero. It is passed on as the
     * keyboard-showing state.
     */
    private boolean hasAudioLevel = false;
    private ThumbnailAnimatorListener animatorListener;
    /**
     * Used to post the final layout change of the show animation to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Speaker ids from the last turnOn. They are reused when refreshForActivity rebuilds the view.
     */
    private List<String> resultTexts;
    /**
     * Compared with the taskRef of each callback, using TextUtils.equals, so a null noteId only
     * matches a null taskRef.
     */
    private String noteId;

    /**
     * Registering here means every instance stays in VoiceToTextAgent's callback list until
     * onDestroy removes it.
     */
    public AsrResultSwitch() {
        registerAsrCallback();
    }

    /**
     * 动画开始和结束通知使用
     */
    public interface ThumbnailAnimatorListener {
        void animationStarted();
        void animationEnded();
    }

    /**
     * Attached only to the anchor view's animator. When only the result container animates, the
     * outside listener gets no start or end notice.
     */
    private class MyAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(Animator animation) {
            notifyAnimationStart();
        }

        @Override
        public void onAnimationEnd(Animator animation, boolean isReverse) {
            notifyAnimationEnd();
        }
    }

    /**
     * Saves the asr result into the current record while the result view is hidden
     *
     * @param asrResult asr results
     */
    private void saveAsrResultToRecord(AsrResult asrResult) {
        // With no current audio meta there is no record to write to, so the result is discarded.
        if (AudioMetaManager.getCurrentMeta() == null) {
            return;
        }

        RecordItemEntity recordItemEntity = AppDatabase.getInstance()
            .getRecordItemDao().getEntityById(
                AudioMetaManager.getCurrentMeta().getRecordItemId());
        if (recordItemEntity == null) {
            return;
        }

        // When the stored text parses to null, the new result is stored alone. Otherwise the old
        // and new results are merged, so repeated final results accumulate rather than overwrite.
        AsrResult originResult = FastJsonUtil.parseObject(recordItemEntity.getTransText(),
            AsrResult.class);
        if (originResult == null) {
            recordItemEntity.setTransText(FastJsonUtil.toJsonString(asrResult));
        } else {
            recordItemEntity.setTransText(FastJsonUtil.toJsonString(
                AsrResultParser.mergeAsrResult(originResult, asrResult)));
        }
        AppDatabase.getInstance().getRecordItemDao().insertOrReplace(recordItemEntity);
    }

    /**
     * Any one condition makes the layout phone-style. For example, a tablet in multi-window mode
     * returns true and gets the sheet dialog.
     */
    private boolean isPhoneLayout(Activity activity) {
        return (!Utils.isTablet() && !ScreenUtils.isFoldScreenFullMode())
            || ScreenUtils.isFloatingWindow(activity)
            || ScreenUtils.isInMultiWindow()
            || ScreenUtils.isEInkMode();
    }

    /**
     * Grows the container from 0 to thumbnailWidth in 300 ms. When isNeedShow is true, the anchor
     * grows in step to thumbnailWidth minus the extra width; for example 400 - 40 gives 360.
     */
    private void animateShow(boolean isNeedShow, int thumbnailWidth) {
        if (animatorEngine == null) {
            animatorEngine = new ThumbnailAnimatorEngine();
        }

        ValueAnimator thumbnailAnimator = animatorEngine.createWidthAnimator(0, thumbnailWidth,
            asrResultLayout, new AnimatorListenerAdapter() {
                private void applyLayoutParams(ViewGroup.LayoutParams layoutParams) {
                    asrResultLayout.setLayoutParams(layoutParams);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (asrResultLayout == null) {
                        return;
                    }
                    ViewGroup.LayoutParams layoutParams = asrResultLayout.getLayoutParams();
                    // After the animation the fixed width is replaced by WRAP_CONTENT, so the
                    // container sizes to its content. The change is posted to run in a later
                    // main-loop message, outside the end callback.
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mainHandler.post(() -> applyLayoutParams(layoutParams));
                }
            });

        AnimatorSet animatorSet = new AnimatorSet();
        if (isNeedShow) {
            ValueAnimator titleViewAnimator = animatorEngine.createWidthAnimator(0,
                thumbnailWidth - ThumbnailUtils.getExtraThumbnailWidth(),
                anchorView, new MyAnimatorListener());
            animatorSet.playTogether(thumbnailAnimator, titleViewAnimator);
        } else {
            animatorSet.playTogether(thumbnailAnimator);
        }
        animatorSet.setDuration(300L);
        animatorSet.start();
    }

    /**
     * Shrinks the container from its current width to 0 in 250 ms. The anchor shrinks as well only
     * when isNeedHide is true and the anchor exists.
     */
    private void animateHide(boolean isNeedHide) {
        if (asrResultLayout == null) {
            Logger.logWarnWithTag(TAG, "mAsrResultLayout is null");
            return;
        }
        if (animatorEngine == null) {
            animatorEngine = new ThumbnailAnimatorEngine();
        }
        ValueAnimator thumbnailAnimator = animatorEngine.createWidthAnimator(asrResultLayout.getWidth(),
            0, asrResultLayout, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (asrResultLayout == null) {
                        return;
                    }
                    ViewGroup.LayoutParams layoutParams = asrResultLayout.getLayoutParams();
                    // The width is set to 0 rather than WRAP_CONTENT so the container stays
                    // collapsed. The fragment's content is reset only after it is out of sight.
                    layoutParams.width = 0;
                    asrResultLayout.setLayoutParams(layoutParams);
                    if (showFragment != null) {
                        showFragment.reset();
                    }
                }
            });
        AnimatorSet animatorSet = new AnimatorSet();
        if (isNeedHide && anchorView != null) {
            ValueAnimator titleViewAnimator = animatorEngine.createWidthAnimator(anchorView.getWidth(), 0,
                anchorView, new MyAnimatorListener());
            animatorSet.playTogether(thumbnailAnimator, titleViewAnimator);
        } else {
            animatorSet.playTogether(thumbnailAnimator);
        }
        animatorSet.setDuration(250L);
        animatorSet.start();
    }

    /**
     * Stores sync state 1 and the current time on the note when the note is found. The refresh
     * event is posted either way.
     */
    private void refreshNoteAfterAsr() {
        final NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance().getNote(noteId);
        if (noteMainEntity != null) {
            noteMainEntity.setCloudSyncState(1);
            noteMainEntity.setModifiedTime(System.currentTimeMillis());
            NotesMainDaoImpl.getInstance().updateNote(noteMainEntity);
        }
        EventBus.getDefault().post(new HomePageRefreshFuncMsg());
    }

    /**
     * The drag callback receives the views stored by initContext, so that call should come before
     * the first wide-layout turnOn.
     */
    private void createShowFragment() {
        showFragment = new AsrResultShowFragment();
        showFragment.setDragCallback(new ThumbnailLeftBarDragCallbackImpl(anchorView,
            asrResultLayout, editorView, 2));
    }

    /**
     * Clears the content of whichever views exist, but neither removes nor dismisses them.
     */
    private void hideAsrViews() {
        if (showFragment != null) {
            showFragment.reset();
        }
        if (sheetDialog != null) {
            sheetDialog.resetAllItems();
        }
    }

    /**
     * Events for other notes are ignored. For this note, both views are told the session finished
     * before the note is refreshed.
     */
    private void onAsrEnd(String taskRef) {
        if (!TextUtils.equals(taskRef, noteId)) {
            Logger.logWarnWithTag(TAG, "onAsrResult not this note");
            return;
        }
        Logger.logWarnWithTag(TAG, "onAsrEnd");
        if (showFragment != null) {
            showFragment.finishRealTimeAsr();
        }
        if (sheetDialog != null) {
            sheetDialog.onRecordingFinished();
        }
        refreshNoteAfterAsr();
    }

    /**
     * Handled the same way as a normal end; the error code is only logged.
     */
    private void onAsrError(int error, String taskRef) {
        if (!TextUtils.equals(taskRef, noteId)) {
            Logger.logWarnWithTag(TAG, "onAsrResult not this note");
            return;
        }
        Logger.logWarnWithArgs(TAG, "onAsrError : {0}", error);
        if (showFragment != null) {
            showFragment.finishRealTimeAsr();
        }
        if (sheetDialog != null) {
            sheetDialog.onRecordingFinished();
        }
        refreshNoteAfterAsr();
    }

    /**
     * While hidden, the final result is kept in the record so it is not lost. Partial results have
     * no such path. Normally only one view is non-null, because turnOnInternal clears the other.
     */
    private void doOnAsrResult(AsrResult asrResult) {
        Logger.logDebugWithTag(TAG, "doOnAsrResult, mIsFmtShow:{0}", fmtShowing);
        if (!fmtShowing) {
            saveAsrResultToRecord(asrResult);
            return;
        }
        if (showFragment != null) {
            Logger.logInfoWithTag(TAG, "mAsrResultShowFragment.onAsrResult");
            showFragment.onAsrResult(asrResult);
        }
        if (sheetDialog != null) {
            Logger.logInfoWithTag(TAG, "mAsrRetSheet.onAsrResult");
            sheetDialog.onAsrResult(asrResult);
        }
    }

    private void registerAsrCallback() {
        asrCallback = new AsrResultCallBack() {
            @Override
            public void onError(int error, String taskRef) {
                onAsrError(error, taskRef);
            }

            @Override
            public void onAsrStarted(String taskRef) {
                asrRunning = true;
                Logger.logDebugWithTag(TAG, "onAsrStart");
            }

            @Override
            public void onPartialResult(String result, String taskRef) {
                if (!TextUtils.equals(taskRef, noteId)) {
                    Logger.logWarnWithTag(TAG, "onAsrPartialResult not this note");
                    return;
                }

                // Partial results are only displayed, never saved, so they are dropped while the
                // view is hidden.
                if (!fmtShowing) {
                    return;
                }

                if (showFragment != null) {
                    showFragment.onPartialAsrResult(result);
                }
                if (sheetDialog != null) {
                    sheetDialog.onPartialResult(result);
                }
            }

            @Override
            public void onAsrEnded(String taskRef) {
                asrRunning = false;
                onAsrEnd(taskRef);
            }

            @Override
            public void onResult(AsrResult asrResult, String taskRef) {
                if (!TextUtils.equals(taskRef, noteId)) {
                    Logger.logWarnWithTag(TAG, "onAsrResult not this note");
                    return;
                }
                // The note is refreshed after every final result, not only at the end of the
                // session.
                doOnAsrResult(asrResult);
                refreshNoteAfterAsr();
            }
        };
        VoiceToTextAgent.addAsrResultCallBack(asrCallback);
    }

    /**
     * If the view is already showing, only the fragment's settings are refreshed and the sheet is
     * left untouched. Otherwise fmtShowing is set first and a view is built for the current
     * layout.
     */
    private void turnOnInternal(EditActivity activity, List<String> speakerIds, boolean isTranslating) {
        if (fmtShowing) {
            if (showFragment != null) {
                showFragment.setSelectedIds(speakerIds);
                showFragment.setRealTimeTranslating(isTranslating);
                showFragment.setKeyboardShowing(hasAudioLevel);
                showFragment.updateView();
            }
            return;
        } else {
            fmtShowing = true;
        }
        this.resultTexts = speakerIds;

        // Phone path: any fragment reference is dropped and a new sheet is created each time. If
        // the activity is finishing, show is skipped but fmtShowing stays true.
        if (isPhoneLayout(activity)) {
            Logger.logInfoWithTag(TAG, "turnOn for phone ratio");
            showFragment = null;
            sheetDialog = new AsrResultSheetDialog(activity);
            sheetDialog.setNoteId(noteId);
            sheetDialog.setRecordMode(isTranslating);
            sheetDialog.setSelectedIds(speakerIds);
            if (!ActivityUtils.isActivityFinishing(activity)) {
                sheetDialog.show();
            }
            return;
        }

        // A surviving fragment is reused and needs updateView after the transaction. A new
        // fragment skips that call.
        boolean isNeedUpdateFragment = (showFragment != null);
        Logger.logInfoWithTag(TAG, "turn on isNeedUpdateFragment : {0}", isNeedUpdateFragment);
        if (showFragment == null) {
            createShowFragment();
        }

        showFragment.setNoteId(noteId);
        showFragment.setRealTimeTranslating(isTranslating);
        showFragment.setBlankVisible(recordingFlag);
        showFragment.setKeyboardShowing(hasAudioLevel);
        showFragment.setSelectedIds(speakerIds);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is added to frame_thumbnail only once. commitAllowingStateLoss lets the
        // transaction go through even after the activity state has been saved.
        if (!showFragment.isAdded()) {
            fragmentTransaction.add(R.id.frame_thumbnail,
                showFragment, ThumbnailPortal.class.getSimpleName());
        }
        fragmentTransaction.show(showFragment);
        fragmentTransaction.commitAllowingStateLoss();
        int thumbnailWidth = ThumbnailUtils.getDefaultThumbnailWidth(activity);
        animateShow(ThumbnailUtils.shouldUseExpandLayout(activity), thumbnailWidth);
        if (isNeedUpdateFragment) {
            showFragment.updateView();
        }
        // Only the fragment remains a result target on this path.
        sheetDialog = null;
    }

    /**
     * In e-ink mode a null anchor is accepted because only the container is needed.
     */
    private boolean checkInitParams(View anchorView, FrameLayout asrResultLayout) {
        // 该模式下只需要结果容器
        if (ScreenUtils.isEInkMode()) {
            return asrResultLayout != null;
        }
        return anchorView != null && asrResultLayout != null;
    }

    private void notifyAnimationEnd() {
        if (animatorListener != null) {
            animatorListener.animationEnded();
        }
    }

    private void notifyAnimationStart() {
        if (animatorListener != null) {
            animatorListener.animationStarted();
        }
    }

    /**
     * 当activity发生变化后，需要进行切换
     *
     * @param activity activity
     */
    public void refreshForActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!fmtShowing) {
            return;
        }
        if (sheetDialog != null) {
            sheetDialog.updateSheetState();
        }
        if (isPhoneLayout(activity)) {
            if (sheetDialog == null) {
                turnOff(activity, false, false);
                turnOn(activity, resultTexts, HwAIAgent.getInstance().isFinished());
            } else {
                sheetDialog.updateSheetState();
            }
        } else {
            if (sheetDialog != null) {
                sheetDialog.dismiss();
                sheetDialog = null;
                fmtShowing = false;
                turnOn(activity, resultTexts, HwAIAgent.getInstance().isFinished());
            }
        }
    }

    /**
     * AsrResultSwitch on destroy
     */
    public void onDestroy() {
        Logger.logDebugWithTag(TAG, "onDestroy");
        VoiceToTextAgent.removeAsrResultCallBack(asrCallback);
        asrCallback = null;
        showFragment = null;
        sheetDialog = null;
    }

    /**
     * 键盘高度变化，转写应该相应变化
     *
     * @param keyboardHeight 键盘高度
     */
    public void setAudioLevel(int keyboardHeight) {
        hasAudioLevel = keyboardHeight > 0;
        if (!fmtShowing) {
            return;
        }
        if (showFragment != null) {
            showFragment.onKeyboardHeightChanged(keyboardHeight);
        }
        if (sheetDialog != null) {
            sheetDialog.onKeyboardHeightChanged(keyboardHeight);
        }
    }

    /**
     * 同步空白区域的显示状态
     *
     * @param rawMode       是否显示空白区域
     */
    public void setRecordingFlag(boolean rawMode) {
        recordingFlag = rawMode;
        if (!fmtShowing) {
            return;
        }

        if (showFragment != null) {
            showFragment.setBlankVisible(rawMode);
        }
    }

    /**
     * 关闭转写结果显示
     */
    public void turnOff(Context context, boolean isOnlyUpdateFlag,
        boolean isNeedUpdateFragment) {
        Logger.logInfoWithTag(TAG, "turnOff, isOnlyUpdateFlag : {0}", isOnlyUpdateFlag);
        fmtShowing = false;
        asrRunning = false;
        hideAsrViews();
        if (isOnlyUpdateFlag) {
            return;
        }
        if (isNeedUpdateFragment) {
            if (showFragment != null) {
                showFragment.setRecordDeleted(true);
            }
            if (sheetDialog != null) {
                sheetDialog.setRecordDeleted(true);
            }
        }

        if (sheetDialog != null) {
            Logger.logInfoWithTag(TAG, "turnOff for phone");
            sheetDialog.dismiss();
            sheetDialog = null;
            return;
        }

        if (!(context instanceof EditActivity)) {
            Logger.logWarnWithTag(TAG, "turnOff -> not activity");
            return;
        }

        animateHide(ThumbnailUtils.shouldUseExpandLayout((EditActivity) context));
        if (showFragment != null) {
            showFragment.finishRealTimeAsr();
        }

        if (isNeedUpdateFragment) {
            showFragment = null;
        }
    }

    /**
     * 打开转写结果显示
     *
     * @param context       上下文
     * @param speakerIds    说话人id
     * @param isRecordAsr   是否为录音后转写
     */
    public void turnOn(Context context, List<String> speakerIds, boolean isRecordAsr) {
        Logger.logInfoWithTag(TAG, "turnOn, show state:{0}", fmtShowing);
        if (!(context instanceof EditActivity) ||
            ActivityUtils.isActivityFinishing(context)) {
            Logger.logErrorWithTag(TAG, "turnOn invalid context");
            return;
        }
        EditActivity activity = (EditActivity) context;
        activity.updateAsrTextBtnState(true);
        asrRunning = isRecordAsr;
        turnOnInternal(activity, speakerIds, isRecordAsr);
    }

    /**
     * 是否显示
     *
     * @return 是否显示
     */
    public boolean isShowing() {
        return fmtShowing;
    }

    /**
     * Refreshes only a showing fragment, and skips the refresh while a real-time translating
     * session is running.
     */
    public void updateRecordFragmentView() {
        if (showFragment != null && (!showFragment.isRealTimeTranslating() || !asrRunning) && fmtShowing) {
            Logger.logDebugWithTag(TAG, "updateRecordeFragmentView->start update");
            showFragment.updateView();
            return;
        }
        Logger.logDebugWithTag(TAG, "updateRecordeFragmentView->no update");
    }

    /**
     * When an added fragment exists, it is removed from its activity and fmtShowing is cleared.
     * The reference is kept, so the next turnOn re-adds the same fragment and calls updateView.
     * The sheet dialog is not affected.
     */
    public void setNoteId(String noteId) {
        this.noteId = noteId;

        if (showFragment != null) {
            if (showFragment.getActivity() != null && showFragment.isAdded()) {
                FragmentManager fragmentManager = showFragment.getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(showFragment);
                fragmentTransaction.commit();
                fmtShowing = false;
            }
        }
    }

    /**
     * When validation fails, the previously stored views stay in use.
     */
    public void initContext(View anchorView, FrameLayout asrResultLayout,
        EditorView editorView) {
        if (!checkInitParams(anchorView, asrResultLayout)) {
            Logger.logWarnWithTag(TAG, "initContext -> params error");
            return;
        }
        Logger.logInfoWithTag(TAG, "initContext");
        this.anchorView = anchorView;
        this.asrResultLayout = asrResultLayout;
        this.editorView = editorView;
    }
}
