/*
 * Shows a popup menu of actions (voice-to-text, view text, rename, share, export, delete) for the
 * recordings picked in a recorder list, and forwards each choice to a presenter callback together
 * with the picked positions. The caller builds it with an anchor view and a position list, then
 * calls setContext and setAudioMeta before show(). show() runs its steps in a fixed order: inflate
 * the binding and set item visibility, apply e-ink styling, attach listeners, set enabled states,
 * then measure and display the window at the anchor. Every later step uses the binding that
 * initView creates only when a context is set. Dismissal resets the recorder view's shown flag.
 */
package com.huawei.hinote.edit.record;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.dialog.NoteRenameDialog;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.databinding.RecorderFileEditPopupWindowLayoutBinding;
import com.huawei.hinote.edit.asr.realtime.VoiceToTextAgent;
import com.huawei.hinote.edit.presenter.model.AudioMeta;
import com.huawei.hinote.edit.view.RecorderView;

import java.util.ArrayList;
import java.util.List;

@NotObfuscationPointCut
public class RecorderFilePopupWindowManager implements View.OnClickListener {
    private static final String TAG = "RecorderFilePopupWindowManager";

    /**
     * Compared with AudioMeta.getTransStatus(): 0 means not transcribed, 1 transcription in
     * progress, 2 transcription finished.
     */
    private static final int NO_TRANS = 0;

    private static final int DOING_TRANS = 1;

    private static final int FINISH_TRANS = 2;

    /**
     * Resolved at runtime through getIdentifier in showDeleteDialog; getIdentifier returns 0 when
     * no such resource exists.
     */
    private static final String DIALOG_THEME = "androidhwext:style/Theme.Emui.Dialog.Alert";

    /**
     * Anchor view that the popup is positioned against and whose attach state gates showing.
     */
    private View mRecordFileEdit;

    private HiNotePopupWindow mRecordFileEditPopupWindow;

    private RecorderFileEditPopupWindowLayoutBinding mBinding;

    private IRecordPresenterCallback mRecordFileItemPresenter;

    private IRecordViewListener mRecordViewListener;

    private Context mContext;

    private AudioMeta mMeta;

    /**
     * Holds this manager's own copy of the picked positions, so clearing it after share or export
     * leaves the caller's list untouched.
     */
    private List<Integer> mSelectAudioMetaLocations;

    private RecorderView mRecorderView;

    public RecorderFilePopupWindowManager(View view, IRecordPresenterCallback presenterCallback,
        RecorderView recorderView, List<Integer> selectAudioMetaLocations,
        IRecordViewListener recordViewListener) {
        mRecordFileEdit = view;
        mRecordFileItemPresenter = presenterCallback;
        mRecordViewListener = recordViewListener;
        mSelectAudioMetaLocations = new ArrayList<>();
        mSelectAudioMetaLocations.addAll(selectAudioMetaLocations);
        mRecorderView = recorderView;
    }

    private void initView() {
        if (mContext == null) {
            return;
        }
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext),
            R.layout.recorder_file_edit_popup_window_layout, null, false);
        // Must run after inflation, because it writes the check-text item's visibility on the new
        // binding.
        setRecordVoiceCheckTextShow();

        // Voice-to-text is shown when no meta is set or the meta is not transcribing, and ASR is
        // enabled or the screen is in e-ink mode; a meta with status 1 hides it in every case.
        if ((mMeta == null || mMeta.getTransStatus() != DOING_TRANS)
            && (VoiceToTextAgent.asrEnabled || ScreenUtils.isEInkMode())) {
            mBinding.recordVoiceToText.setVisibility(View.VISIBLE);
        } else {
            mBinding.recordVoiceToText.setVisibility(View.GONE);
        }

        // Runs after setRecordVoiceCheckTextShow, so outside the CN region the check-text item
        // stays hidden even for a finished transcription.
        if (!AppCommonUtils.isRegionCn()) {
            mBinding.recordCheckText.setVisibility(View.GONE);
        }
    }

    private void initInkLayout() {
        // E-ink screens get no shadow and a dedicated background drawable instead of the default
        // look.
        if (ScreenUtils.isEInkMode()) {
            mBinding.shadowLayout.setShadowEnabled(false);
            mBinding.popupLayout.setBackground(mContext.getDrawable(R.drawable.record_ink_bg));
        }
    }

    private void initListener() {
        mBinding.recordRename.setOnClickListener(this);
        mBinding.recordCheckText.setOnClickListener(this);
        mBinding.recordVoiceToText.setOnClickListener(this);
        mBinding.recordShare.setOnClickListener(this);
        mBinding.recordExport.setOnClickListener(this);
        mBinding.recordDelete.setOnClickListener(this);
    }

    /**
     * While playback runs, voice-to-text stays enabled and delete is disabled. Otherwise both are
     * disabled when the first picked item is transcribing, and both are enabled in any other case.
     * The row, its icon and its title are each toggled together.
     */
    private void initItemStatus() {
        if (mRecorderView.getPresenter().isPlaying()) {
            mBinding.recordVoiceToText.setEnabled(true);
            mBinding.recordVoiceToTextIcon.setEnabled(true);
            mBinding.recordVoiceToTextTitle.setEnabled(true);
            mBinding.recordDelete.setEnabled(false);
            mBinding.recordDeleteIcon.setEnabled(false);
            mBinding.recordDeleteTitle.setEnabled(false);
        } else {
            // Only the first picked position is checked, looked up in the presenter's current
            // list.
            if (mRecorderView.getPresenter().getAudioMetaList().get(
                mSelectAudioMetaLocations.get(0)).getTransStatus() == DOING_TRANS) {
                mBinding.recordVoiceToText.setEnabled(false);
                mBinding.recordVoiceToTextIcon.setEnabled(false);
                mBinding.recordVoiceToTextTitle.setEnabled(false);
                mBinding.recordDelete.setEnabled(false);
                mBinding.recordDeleteIcon.setEnabled(false);
                mBinding.recordDeleteTitle.setEnabled(false);
            } else {
                mBinding.recordVoiceToText.setEnabled(true);
                mBinding.recordVoiceToTextIcon.setEnabled(true);
                mBinding.recordVoiceToTextTitle.setEnabled(true);
                mBinding.recordDelete.setEnabled(true);
                mBinding.recordDeleteIcon.setEnabled(true);
                mBinding.recordDeleteTitle.setEnabled(true);
            }
        }
    }

    private void initPopupWindow() {
        // The window is built only if the anchor is still attached, has layout params and its
        // activity is not finishing. If not, a warning is logged and the popup field keeps its
        // earlier value.
        if (mRecordFileEdit.isAttachedToWindow() && mRecordFileEdit.getLayoutParams() != null
            && !ActivityUtils.isActivityFinishing(mContext)) {
            // Measuring with UNSPECIFIED gives the content's natural size, which becomes the
            // popup's fixed width and height.
            mBinding.getRoot().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int width = mBinding.getRoot().getMeasuredWidth();
            int height = mBinding.getRoot().getMeasuredHeight();
            mRecordFileEditPopupWindow = new HiNotePopupWindow(
                mBinding.getRoot(), width, height, false);
            mRecordFileEditPopupWindow.setOutsideTouchable(true);
            mRecordFileEditPopupWindow.setTouchable(true);
            mRecordFileEditPopupWindow.setOnDismissListener(() -> onDismiss());
            // A landscape phone that is not a fold screen in full mode uses the text-toolbar
            // placement; tablets, portrait and full fold mode use the toolbar placement.
            if (ScreenUtils.isLandscape(mContext) && !Utils.isTablet()
                && !ScreenUtils.isFoldScreenFullMode()) {
                ViewUtils.showTextToolbarPopupWindow(mRecordFileEdit,
                        mRecordFileEditPopupWindow);
            } else {
                ViewUtils.showToolbarPopupWindow(mRecordFileEdit,
                        mRecordFileEditPopupWindow);
            }
        } else {
            Logger.logWarnWithTag(TAG, "initPopupWindow: mRecordFileEdit is already destroy");
        }
    }

    private void setRecordVoiceCheckTextShow() {
        List<AudioMeta> audioMeta = mRecorderView.getPresenter().getAudioMetaList();
        int metaIndex = mSelectAudioMetaLocations.get(0);
        // An out-of-range first position hides the check-text item instead of reading the list.
        if (CollectionUtils.isValidIndex(audioMeta, metaIndex)) {
            if (audioMeta.get(metaIndex).getTransStatus() == FINISH_TRANS) {
                mBinding.recordCheckText.setVisibility(View.VISIBLE);
            } else {
                mBinding.recordCheckText.setVisibility(View.GONE);
            }
        } else {
            mBinding.recordCheckText.setVisibility(View.GONE);
        }
    }

    /**
     * Used after share and export, so the picked positions are dropped and the recorder view
     * reloads its record window data.
     */
    private void clearAndRefreshData() {
        mSelectAudioMetaLocations.clear();
        mRecorderView.refreshRecordWindowData();
    }

    private void onDismiss() {
        Logger.logDebugFormatted(TAG, "popup window dismiss");
        mRecorderView.setShowRecordFileWindow(false);
    }

    public void show() {
        initView();
        initInkLayout();
        initListener();
        initItemStatus();
        initPopupWindow();
    }

    public void dismiss() {
        // Null when initPopupWindow skipped creating the window, so there is nothing to dismiss.
        if (mRecordFileEditPopupWindow != null) {
            mRecordFileEditPopupWindow.dismiss();
        }
    }

    public void setAudioMeta(AudioMeta meta) {
        this.mMeta = meta;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    // Repeated clicks are filtered by SingleClickEventAspect.
    @Override
    @RepeatClickEvent
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        // Each action passes the picked positions to the presenter, then dismisses the popup. Only
        // share and export clear the selection, because rename and delete open a dialog whose
        // later callbacks still read mSelectAudioMetaLocations.
        switch (view.getId()) {
            case R.id.record_voice_to_text:
                mRecordFileItemPresenter.onRecordVoiceToText(mSelectAudioMetaLocations);
                mRecordFileEditPopupWindow.dismiss();
                HiNoteReportManager.getInstance().reportEvent(317);
                break;
            case R.id.record_check_text:
                mRecordFileItemPresenter.onRecordCheckVoiceText(mSelectAudioMetaLocations);
                mRecordFileEditPopupWindow.dismiss();
                HiNoteReportManager.getInstance().reportEvent(318);
                break;
            case R.id.record_rename:
                showRenameDialog();
                mRecordFileEditPopupWindow.dismiss();
                break;
            case R.id.record_delete:
                showDeleteDialog();
                mRecordFileEditPopupWindow.dismiss();
                break;
            case R.id.record_export:
                mRecordFileItemPresenter.onRecordExport(mSelectAudioMetaLocations);
                clearAndRefreshData();
                mRecordFileEditPopupWindow.dismiss();
                HiNoteReportManager.getInstance().reportEvent(326);
                break;
            case R.id.record_share:
                mRecordFileItemPresenter.onRecordShare(mSelectAudioMetaLocations);
                clearAndRefreshData();
                mRecordFileEditPopupWindow.dismiss();
                HiNoteReportManager.getInstance().reportEvent(325);
                break;
            default:
                Logger.logDebugFormatted(TAG, "view is null");
        }

    }

    private void showDeleteDialog() {
        // A fully qualified name of the form package:type/entry lets getIdentifier work with null
        // type and package arguments.
        final int deleteStyle = mContext.getResources().getIdentifier(DIALOG_THEME, null, null);
        boolean isTransFinished = false;
        // A finished transcription (status 2) switches the message to the transcription warning
        // and adds the voice-delete text as a title.
        if (mMeta.getTransStatus() == FINISH_TRANS) {
            isTransFinished = true;
        }
        int tipText = isTransFinished
            ? com.huawei.hinote.edit.R.string.hinote_transcription_delete_tip
            : com.huawei.hinote.edit.R.string.hinote_voice_delete_tips;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, deleteStyle);
        if (isTransFinished) {
            builder.setTitle(com.huawei.hinote.edit.R.string.hinote_voice_delete_tips);
        }
        builder.setMessage(tipText)
                .setPositiveButton(com.huawei.hinote.edit.R.string.hinote_delete, (dialog, which) -> {
                    mRecordFileItemPresenter.onRefreshData(mSelectAudioMetaLocations);
                    mRecordViewListener.notifyDataSetChanged();
                    mRecordFileEditPopupWindow.dismiss();
                    HiNoteReportManager.getInstance().reportEvent(327);
                })
                .setNegativeButton(com.huawei.hinote.edit.R.string.hinote_image_crop_cancel,
                    (dialog, which) -> dialog.dismiss());
        // Skips showing the dialog when the host activity is already finishing.
        if (ActivityUtils.isActivityFinishing(mContext)) {
            return;
        }
        AlertDialog dialog = builder.show();
        // The positive button is recoloured only after builder.show(), since AlertDialog creates
        // its buttons when the dialog is shown.
        if (ScreenUtils.isEInkMode()) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                mContext.getColor(R.color.text_enable));
        } else {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                mContext.getColor(R.color.hwedittext_color_error));
        }
    }

    private void showRenameDialog() {
        BaseDialog.DlgBtnClickListener listener = new BaseDialog.DlgBtnClickListener() {
            @Override
            public void onConfirm(String newTitle) {
                // A missing presenter makes confirm a logged no-op, leaving the list and the popup
                // as they are.
                if (mRecordFileItemPresenter == null) {
                    Logger.logWarnWithTag(TAG, "mRecordFileItemPresenter is null");
                    return;
                }
                mRecordFileItemPresenter.onRecordRename(mSelectAudioMetaLocations, newTitle);
                mRecordViewListener.notifyDataSetChanged();
                mRecordFileEditPopupWindow.dismiss();
                HiNoteReportManager.getInstance().reportEvent(324);
            }

            @Override
            public void onCancel() {
                // Empty method.
            }
        };
        // The rename dialog is prefilled with the name of the meta passed to setAudioMeta.
        new NoteRenameDialog(mContext, mMeta.getName(), listener).show();
    }
}
