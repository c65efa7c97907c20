/*
 * Shows a popup that lists the recorder's audio entries and lets the user switch between a browse
 * layout and a multi-select edit layout, sending voice-to-text, merge, share, export and delete
 * requests for the selected rows to an IRecordPresenterCallback. show() must run first: it builds
 * the views, sets listeners and the mode-specific layout, and then creates and shows the window.
 * Most other methods assume those views exist. Selection is kept in two places that must stay in
 * step: mSelectAudioMetaLocations holds indexes into the recorder presenter's AudioMeta list, and
 * each AudioMeta carries its own select flag. Clicks pass through SingleClickEventAspect before
 * they reach onClick_aroundBody0. On dismiss the recorder view and presenter references are set to
 * null, and the methods that check for null do nothing after that.
 */
package com.huawei.hinote.edit.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.aop.SingleClickEventAspect;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.ui.ShadowLayout;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.edit.asr.realtime.VoiceToTextAgent;
import com.huawei.hinote.edit.presenter.model.AudioMeta;
import com.huawei.hinote.edit.view.RecorderView;

import huawei.android.widget.columnsystem.HwColumnSystem;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * record saction popup window
 *
 */
@NotObfuscationPointCut
public class RecordPopupWindowManager implements View.OnClickListener, IRecordViewListener {
    private static final String TAG = "RecordPopupWindowManager";

    /**
     * Popup heights in dp. getRecordPopupWindow picks one of the two, and initPopupWindow converts
     * it to pixels with DimenUtils.dipToPx.
     */
    private static final float NORMAL_POP_HEIGHT = 412.0f;

    private static final float LAND_PHONE_POP_HEIGHT = 248.0f;

    /**
     * Threshold on the value returned by ScreenUtils.getDecorViewHeight. Below it, a tablet uses
     * the short popup height.
     */
    private static final float TABLET_MIN_LAND_HEIGHT = 1060.0f;

    /**
     * Static join point describing onClick. It is built once in ajc$preClinit and passed to
     * Factory.makeJP on every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    private Context mContext;

    private HiNotePopupWindow mRecordPopupWindow;

    private View mRecordPopupWindowView;

    /**
     * Indexes of the selected rows in the recorder presenter's AudioMeta list. This list object is
     * handed to the presenter actions, and delete and merge clear it right after the call.
     */
    private List<Integer> mSelectAudioMetaLocations = new ArrayList<>();

    private View mContainer;

    private View mRecordTitleSetting;

    private View mRecordTitleEdit;

    private View mRecordEditDividerLine;

    private View mRecordToolBar;

    private TextView mRecordEditNum;

    private ImageView mQuitEdit;

    private ImageView mSelectAll;

    private TextView mRecordEdit;

    private View mRecordVoiceToText;

    private View mRecordMerges;

    private View mRecordShare;

    private View mRecordExport;

    private View mRecordDelete;

    /**
     * Anchor view that ViewUtils.showRecordPopupWindow places the popup against.
     */
    private View mClickView;

    private RecyclerView mRecorderSettingRecyclerView;

    private RecordSettingAdapter mRecordSettingAdapter;

    private RecorderView mRecorderView;

    /**
     * Chooses between the voice-to-text layout and the setting/edit layouts. It also decides which
     * toolbar a refresh updates and what onDismiss reports back.
     */
    private RecordWindowType mRecordWindowType;

    /**
     * Created in the constructor and set to null in onDismiss, so later uses check it or rely on
     * the window still being open.
     */
    private IRecordPresenterCallback mRecordPresenter;

    private View mRecordVoiceToolBar;

    private View mRecordVoiceToolBarLl;

    private View mRecordVoiceToolBarTv;

    /**
     * Popup width in pixels, computed in initView from the column system.
     */
    private int mWidth;

    static {
        // Runs when the class is loaded, so ajc$tjp_0 is ready before the first onClick.
        ajc$preClinit();
    }

    /**
     * Only stores references and creates the presenter. No view exists until show() is called.
     */
    public RecordPopupWindowManager(Context context, View view, RecordWindowType windowType,
        RecorderView recorderView) {
        mContext = context;
        mClickView = view;
        mRecordWindowType = windowType;
        mRecorderView = recorderView;
        // initPresent
        mRecordPresenter = new RecordPopupWindowPresenter(this, recorderView);
    }

    // join point of onClick, used by SingleClickEventAspect
    private static void ajc$preClinit() {
        // Describes onClick's execution signature: public, one View parameter, void return.
        // SingleClickEventAspect receives this description with each click.
        Factory factory = new Factory("RecordPopupWindowManager.java", RecordPopupWindowManager.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "onClick", "com.huawei.hinote.edit.record.RecordPopupWindowManager",
                "android.view.View", "view", "", "void"), 368);
    }

    /**
     * Resets both selection stores before show() builds the views. Unlike
     * clearRecordItemSelectStatus it has no null checks, so mRecorderView and its presenter must
     * be present.
     */
    private void clearDataStatus() {
        mSelectAudioMetaLocations.clear();
        List<AudioMeta> currentData = mRecorderView.getPresenter().getAudioMetaList();
        for (int i = 0; i < currentData.size(); i++) {
            currentData.get(i).setIsSelect(false);
        }
    }

    /**
     * Always clears the index list. It clears the item flags only when the recorder view, its
     * presenter and a non-empty list all exist.
     */
    private void clearRecordItemSelectStatus() {
        mSelectAudioMetaLocations.clear();
        // need to clear select AudioMeta status.
        if (mRecorderView == null) {
            return;
        }
        if (mRecorderView.getPresenter() == null) {
            return;
        }
        if (CollectionUtils.isEmpty(mRecorderView.getPresenter().getAudioMetaList())) {
            return;
        }
        List<AudioMeta> currentData = mRecorderView.getPresenter().getAudioMetaList();
        for (int i = 0; i < currentData.size(); i++) {
            currentData.get(i).setIsSelect(false);
        }
    }

    private void dealWithSelectAll() {
        if (mRecorderView == null) {
            return;
        }
        // isSelected is the state before this click, and every step below uses it inverted.
        // Example: 3 items with none selected gives isSelected false, so all three items become
        // selected, the list becomes [0, 1, 2] and the title shows 3. Clicking again deselects
        // everything and leaves the list empty.
        boolean isSelected = mSelectAll.isSelected();
        Logger.logDebugFormatted(TAG, "dealWithSelectAll isSelected:{0}", isSelected);
        mSelectAll.setSelected(!isSelected);
        // The icon is chosen from the old state: it was selected, so it now shows the plain
        // select-all icon.
        mSelectAll.setImageResource(isSelected ? R.drawable.record_all_select
            : R.drawable.ic_public_select_all_filled);
        mSelectAudioMetaLocations.clear();
        List<AudioMeta> currentData = mRecorderView.getPresenter().getAudioMetaList();
        for (int i = 0; i < currentData.size(); i++) {
            currentData.get(i).setIsSelect(!isSelected);
            if (!isSelected) {
                mSelectAudioMetaLocations.add(i);
            }
        }
        mRecordEditNum.setText(mContext.getResources()
            .getQuantityString(com.huawei.hinote.edit.R.plurals.hinote_toolbar_title_selected,
                mSelectAudioMetaLocations.size(), mSelectAudioMetaLocations.size()));
        refreshToolBarStatus();
        refreshVoiceToTextWindowToolBarStatus();
        notifyDataSetChanged();
        // A different event id is reported for select-all and for deselect-all.
        HiNoteReportManager.getInstance().reportEvent(isSelected ? 334 : 333);
    }

    private void doEditQuit() {
        // In voice-to-text mode, quitting edit closes the whole popup, which goes through
        // onDismiss. In the other modes it returns to the setting layout and clears the selection.
        if (mRecordWindowType == RecordWindowType.VOICE_TO_TEXT_WINDOW) {
            mRecordPopupWindow.dismiss();
        } else {
            clearRecordItemSelectStatus();
            mRecordSettingAdapter.setWindowType(RecordWindowType.RECORD_SETTING_WINDOW);
            showRecordTitleSettingView();
            notifyDataSetChanged();
        }
    }

    private void doRecordDelete() {
        if (mRecorderView == null) {
            return;
        }
        // Looks for any selected, in-range row with transfer status 2. Indexes outside the list
        // are skipped by isValidIndex. When one is found, the dialog gets a title and the
        // transcription message instead of the plain delete tip.
        boolean hasDoingTrans = false;
        List<AudioMeta> audioMetaList = mRecorderView.getPresenter()
            .getAudioMetaList();
        for (Integer location : mSelectAudioMetaLocations) {
            if (CollectionUtils.isValidIndex(audioMetaList, location)
                && audioMetaList.get(location).getTransStatus() == 2) {
                hasDoingTrans = true;
                break;
            }
        }
        // getIdentifier returns 0 when the named style does not exist.
        int theme = mContext.getResources().getIdentifier(
            "androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, theme);
        int messageResId = com.huawei.hinote.edit.R.string.hinote_voice_delete_tips;
        if (hasDoingTrans) {
            builder.setTitle(com.huawei.hinote.edit.R.string.hinote_voice_delete_tips);
        }
        builder.setMessage(hasDoingTrans
            ? com.huawei.hinote.edit.R.string.hinote_transcription_delete_tip
            : messageResId)
            .setPositiveButton(com.huawei.hinote.edit.R.string.hinote_delete, (dialog, which) -> {
                // This runs only when the user confirms. onDismiss may have set mRecordPresenter
                // to null while the dialog was open, and this check covers that case.
                if (mRecordPresenter != null && mSelectAudioMetaLocations != null) {
                    // The count is captured before the list is cleared so the report uses the
                    // number that was deleted.
                    int deleteNum = mSelectAudioMetaLocations.size();
                    // delete AudioMeta by presenter logical
                    mRecordPresenter.onRecordDelete(mSelectAudioMetaLocations);
                    mSelectAudioMetaLocations.clear();
                    unselectAll();
                    notifyDataSetChanged();
                    HiNoteReportManager.getInstance().report(332,
                        "{\"deleteNum\":%d}", deleteNum);
                }
            })
            .setNegativeButton(com.huawei.hinote.edit.R.string.hinote_image_crop_cancel,
                (dialog, which) -> dialog.dismiss());
        // No dialog is shown on a finishing activity. The builder is simply dropped.
        if (ActivityUtils.isActivityFinishing(mContext)) {
            return;
        }
        AlertDialog dialog = builder.show();
        // The positive button is recoloured only after show(), because getButton returns null
        // until the dialog has been created.
        if (ScreenUtils.isEInkMode()) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(mContext.getColor(R.color.text_enable));
        } else {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(mContext.getColor(R.color.hwedittext_color_error));
        }
    }

    /**
     * Switches to the edit layout and tells the adapter to draw rows in edit mode.
     */
    private void doRecordEditor() {
        // show select label
        showRecordTitleEditView();
        mRecordSettingAdapter.setWindowType(RecordWindowType.RECORD_EDIT_WINDOW);
        notifyDataSetChanged();
    }

    private void doRecordMerge() {
        // Merges without asking for confirmation. The count is read before the selection is
        // cleared, and unselectAll then resets the item flags, the title and the toolbars.
        int mergeNum = mSelectAudioMetaLocations.size();
        mRecordPresenter.onRecordMerges(mSelectAudioMetaLocations);
        mSelectAudioMetaLocations.clear();
        notifyDataSetChanged();
        unselectAll();
        HiNoteReportManager.getInstance().report(329,
            "{\"mergeNum\":%d}", mergeNum);
    }

    private void doVoiceToText() {
        // Unlike merge and delete, the selection is kept after the request.
        mRecordPresenter.onRecordVoiceToText(mSelectAudioMetaLocations);
        HiNoteReportManager.getInstance().report(316,
            "{\"taskNum\":%d}", mSelectAudioMetaLocations.size());
    }

    private float getRecordPopupWindow() {
        // Example: a phone in landscape that is not in fold full mode gets 248. Otherwise, with an
        // Activity context, a tablet whose decor height is 1000 (below 1060) gets 248, and a phone
        // whose height is 1400 (below 1442) gets 248. Taller screens, and contexts that are not
        // Activities, get 412.
        if (ScreenUtils.isLandscape(mContext) && !Utils.isTablet()
            && !ScreenUtils.isFoldScreenFullMode()) {
            return LAND_PHONE_POP_HEIGHT;
        }
        if (mContext instanceof Activity) {
            float height = ScreenUtils.getDecorViewHeight((Activity) mContext);
            if (Utils.isTablet() && height < TABLET_MIN_LAND_HEIGHT) {
                return LAND_PHONE_POP_HEIGHT;
            } else if (!Utils.isTablet() && height < 1442) {
                return LAND_PHONE_POP_HEIGHT;
            }
        }
        return NORMAL_POP_HEIGHT;
    }

    /**
     * Does nothing outside ink mode. In ink mode it turns off the shadow and swaps the container
     * background. It must run after initView, because it uses the inflated views.
     */
    private void initInkLayout() {
        if (!ScreenUtils.isEInkMode()) {
            return;
        }
        ShadowLayout shadowLayout = mRecordPopupWindowView.findViewById(R.id.shadow_layout);
        shadowLayout.setShadowEnabled(false);
        mContainer.setBackground(mContext.getDrawable(R.drawable.record_ink_bg));
    }

    /**
     * Every control shares this listener, and onClick_aroundBody0 tells them apart by view id.
     */
    private void initListener() {
        mRecordEdit.setOnClickListener(this);
        mRecordVoiceToText.setOnClickListener(this);
        mRecordMerges.setOnClickListener(this);
        mRecordShare.setOnClickListener(this);
        mRecordExport.setOnClickListener(this);
        mRecordDelete.setOnClickListener(this);
        mQuitEdit.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
        mRecordVoiceToolBar.setOnClickListener(this);
    }

    private void initPopupWindow() {
        // Uses mWidth from initView, so initView must run first. The height is converted from dp
        // to pixels.
        mRecordPopupWindow = new HiNotePopupWindow(mRecordPopupWindowView,
            mWidth,
            DimenUtils.dipToPx(AppGlobalContext.getApplication(),
                getRecordPopupWindow()), true);
        mRecordPopupWindow.setOutsideTouchable(true);
        mRecordPopupWindow.setTouchable(true);
        // Any dismissal, whether by an outside touch, by dismiss() or by doEditQuit, goes through
        // onDismiss.
        mRecordPopupWindow.setOnDismissListener(this::onDismiss);
        HiLinearLayoutManager layoutManager = new HiLinearLayoutManager(mContext);
        mRecorderSettingRecyclerView.setLayoutManager(layoutManager);
        mRecorderSettingRecyclerView.setAdapter(mRecordSettingAdapter);
        // The presenter receives the same adapter so its own actions can refresh the rows.
        mRecordPresenter.setRecordAdapter(mRecordSettingAdapter);
        // when drag changed order refresh data by callback
        RecorderItemTouchCallback recorderItemTouchCallback =
            new RecorderItemTouchCallback(mRecordSettingAdapter, mRecordPresenter, mRecorderView);
        // Enables drag-to-reorder. RecorderItemTouchCallback reports moves to the presenter and
        // the recorder view.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(recorderItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecorderSettingRecyclerView);
        // The window is shown last, after the list, adapter and drag support are in place.
        ViewUtils.showRecordPopupWindow(mClickView, mRecordPopupWindow);
    }

    private void initToolBarShowState() {
        // Only the voice-to-text type changes the layout here: it opens straight in a selection
        // layout with its own toolbar. The other types keep the layout file's defaults.
        if (mRecordWindowType == RecordWindowType.VOICE_TO_TEXT_WINDOW) {
            // hide title setting and tool bar, show title edit and the voice-to-text tool bar
            ViewGroup.LayoutParams layoutParams = mRecorderSettingRecyclerView.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams constraintLayoutParams =
                    (ConstraintLayout.LayoutParams) layoutParams;
                constraintLayoutParams.bottomToTop = mRecordEditDividerLine.getId();
                // -1 is ConstraintLayout's unset value. It removes the bottom-to-parent constraint
                // so that the list ends above the divider.
                constraintLayoutParams.bottomToBottom = -1;
                mRecorderSettingRecyclerView.setLayoutParams(constraintLayoutParams);
            }
            mContainer.setPadding(
                DimenUtils.dipToPx(AppGlobalContext.getApplication(), 2.0f),
                0, DimenUtils.dipToPx(AppGlobalContext.getApplication(), 2.0f), 0);
            mRecordTitleSetting.setVisibility(View.GONE);
            mRecordTitleEdit.setVisibility(View.VISIBLE);
            mRecordEditDividerLine.setVisibility(View.VISIBLE);
            mRecordToolBar.setVisibility(View.GONE);
            mRecordVoiceToolBar.setVisibility(View.VISIBLE);
            mRecordSettingAdapter.setWindowType(RecordWindowType.VOICE_TO_TEXT_WINDOW);
        }
    }

    /**
     * Nothing is selected yet, so both toolbars start disabled.
     */
    private void initToolBarState() {
        setRecordToolBarDisable();
        setVoiceToTextToolbarDisable();
    }

    private void initView() {
        // Views are found before the adapter is created. The adapter is given the recorder
        // presenter's AudioMeta list, so mRecorderView must not be null here.
        mRecordPopupWindowView = LayoutInflater.from(mContext)
            .inflate(R.layout.recorder_view_setting_layoput, null, false);
        mRecorderSettingRecyclerView = mRecordPopupWindowView.findViewById(R.id.recorder_setting);
        HwColumnSystem hwColumnSystem = new HwColumnSystem(mContext);
        hwColumnSystem.getTotalColumnCount();
        // Width is three columns plus four gutters. For example, a 3-column width of 300 px with a
        // 24 px gutter gives 300 + 96 = 396 px.
        mWidth = (int) (hwColumnSystem.getColumnWidth(3) + hwColumnSystem.getGutter() * 4);
        mContainer = mRecordPopupWindowView.findViewById(R.id.container);
        mRecordTitleSetting = mRecordPopupWindowView.findViewById(R.id.record_title_setting);
        mRecordTitleEdit = mRecordPopupWindowView.findViewById(R.id.record_title_edit);
        mRecordEditDividerLine = mRecordPopupWindowView.findViewById(R.id.record_edit_divider_line);
        mRecordToolBar = mRecordPopupWindowView.findViewById(R.id.record_tool_bar);
        mRecordEditNum = mRecordPopupWindowView.findViewById(R.id.record_edit_num);
        // The title starts with the zero-count plural.
        mRecordEditNum.setText(mContext.getResources()
            .getQuantityString(com.huawei.hinote.edit.R.plurals.hinote_toolbar_title_selected,
                0, 0));
        mQuitEdit = mRecordPopupWindowView.findViewById(R.id.recorder_edit_quit);
        mSelectAll = mRecordPopupWindowView.findViewById(R.id.recorder_all_select);
        mSelectAll.setSelected(false);
        mRecordEdit = mRecordPopupWindowView.findViewById(R.id.record_edit);
        mRecordToolBar = mRecordPopupWindowView.findViewById(R.id.record_tool_bar);
        mRecordVoiceToText = mRecordPopupWindowView.findViewById(R.id.record_voice_to_text);
        mRecordMerges = mRecordPopupWindowView.findViewById(R.id.record_merges);
        mRecordShare = mRecordPopupWindowView.findViewById(R.id.record_share);
        mRecordExport = mRecordPopupWindowView.findViewById(R.id.record_export);
        mRecordDelete = mRecordPopupWindowView.findViewById(R.id.record_delete);
        mRecordVoiceToolBar = mRecordPopupWindowView.findViewById(R.id.record_voice_to_text_tool_bar);
        mRecordVoiceToolBarLl = mRecordPopupWindowView.findViewById(R.id.record_voice_to_text_tool_bar_ll);
        mRecordVoiceToolBarTv = mRecordPopupWindowView.findViewById(R.id.record_voice_to_text_tool_bar_tv);
        mRecordSettingAdapter = new RecordSettingAdapter(mRecorderView.getPresenter()
            .getAudioMetaList(), mContext, mRecordPresenter);
    }

    /**
     * Returns true as soon as any selected, in-range row has transfer status 1. It returns false
     * when the recorder view or its presenter is missing.
     */
    private boolean isDoingTrans() {
        if (mRecorderView != null && mRecorderView.getPresenter() != null) {
            List<AudioMeta> audioMetaList = mRecorderView.getPresenter().getAudioMetaList();
            for (int i = 0; i < mSelectAudioMetaLocations.size(); i++) {
                if (CollectionUtils.isValidIndex(audioMetaList, mSelectAudioMetaLocations.get(i))) {
                    if (audioMetaList.get(mSelectAudioMetaLocations.get(i)).getTransStatus() == 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    static final void onClick_aroundBody0(RecordPopupWindowManager manager, View view, JoinPoint point) {
        // Returns early when show() has not built the views yet.
        if (manager.mRecordPopupWindowView == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.recorder_all_select:
                manager.dealWithSelectAll();
                break;
            case R.id.recorder_edit_quit:
                manager.doEditQuit();
                break;
            case R.id.record_edit:
                manager.doRecordEditor();
                break;
            case R.id.record_voice_to_text:
            case R.id.record_voice_to_text_tool_bar:
                manager.doVoiceToText();
                break;
            case R.id.record_merges:
                manager.doRecordMerge();
                break;
            case R.id.record_share:
                // Share and export pass the selection through and keep it, and they report the
                // selection size.
                manager.mRecordPresenter.onRecordShare(manager.mSelectAudioMetaLocations);
                HiNoteReportManager.getInstance().report(330,
                    "{\"shareNum\":%d}", manager.mSelectAudioMetaLocations.size());
                break;
            case R.id.record_export:
                manager.mRecordPresenter.onRecordExport(manager.mSelectAudioMetaLocations);
                HiNoteReportManager.getInstance().report(331,
                    "{\"exportNum\":%d}", manager.mSelectAudioMetaLocations.size());
                break;
            case R.id.record_delete:
                manager.doRecordDelete();
                break;
            default:
                // Any unmatched id is only logged.
                Logger.logDebugFormatted(TAG, "view is null");
        }
    }

    /**
     * Clears the selection, then tells the recorder view which popup closed, based on the window
     * type. The recorder view and presenter references are then set to null, after which
     * notifyDataSetChanged, onEditRecorderFile and onPlayRecorderVoice return at once.
     */
    private void onDismiss() {
        Logger.logDebugFormatted(TAG, "popup window dismiss");
        clearRecordItemSelectStatus();
        if (mRecorderView == null) {
            return;
        }
        if (mRecordWindowType == RecordWindowType.VOICE_TO_TEXT_WINDOW) {
            mRecorderView.setVoiceToTextPopupWindowShow(false);
        } else {
            mRecorderView.setSettingPopupWindowShow(false);
        }
        mRecorderView = null;
        mRecordPresenter = null;
    }

    private void refreshAllSelectButtonStatus() {
        // Sets the select-all state by comparing counts. With 4 items, 4 selected rows give the
        // filled icon and 3 give the outline. An empty list with an empty selection also counts as
        // all selected.
        if (mRecorderView.getPresenter().getAudioMetaList()
            .size() == mSelectAudioMetaLocations.size()) {
            mSelectAll.setSelected(true);
            mSelectAll.setImageResource(R.drawable.ic_public_select_all_filled);
        } else {
            mSelectAll.setSelected(false);
            mSelectAll.setImageResource(R.drawable.record_all_select);
        }
    }

    private void refreshToolBarStatus() {
        // The first matching case wins. An empty selection disables the toolbar. While recording,
        // merge and delete are off. While a selected row has status 1, voice-to-text, merge and
        // delete are off. A single row disables only merge. Two or more rows enable everything.
        if (mSelectAudioMetaLocations.size() == 0) {
            setRecordToolBarDisable();
        } else if (mRecorderView.getPresenter().isRecording()) {
            mRecordVoiceToText.setEnabled(true);
            mRecordMerges.setEnabled(false);
            mRecordShare.setEnabled(true);
            mRecordExport.setEnabled(true);
            mRecordDelete.setEnabled(false);
            mRecordVoiceToolBar.setEnabled(true);
        } else if (isDoingTrans()) {
            mRecordVoiceToText.setEnabled(false);
            mRecordMerges.setEnabled(false);
            mRecordShare.setEnabled(true);
            mRecordExport.setEnabled(true);
            mRecordDelete.setEnabled(false);
            mRecordVoiceToolBar.setEnabled(false);
        } else if (mSelectAudioMetaLocations.size() == 1) {
            mRecordVoiceToText.setEnabled(true);
            mRecordMerges.setEnabled(false);
            mRecordShare.setEnabled(true);
            mRecordExport.setEnabled(true);
            mRecordDelete.setEnabled(true);
            mRecordVoiceToolBar.setEnabled(true);
        } else {
            setRecordToolBarEnable();
        }
    }

    private void refreshVoiceToTextWindowToolBarStatus() {
        // The voice-to-text toolbar is enabled only when something is selected and no selected row
        // has status 1.
        if (mSelectAudioMetaLocations.size() == 0) {
            setVoiceToTextToolbarDisable();
        } else if (isDoingTrans()) {
            setVoiceToTextToolbarDisable();
        } else {
            setVoiceToTextToolbarEnable();
        }
    }

    private void setRecordToolBarDisable() {
        mRecordVoiceToText.setEnabled(false);
        mRecordMerges.setEnabled(false);
        mRecordShare.setEnabled(false);
        mRecordExport.setEnabled(false);
        mRecordDelete.setEnabled(false);
    }

    private void setRecordToolBarEnable() {
        mRecordVoiceToText.setEnabled(true);
        mRecordMerges.setEnabled(true);
        mRecordShare.setEnabled(true);
        mRecordExport.setEnabled(true);
        mRecordDelete.setEnabled(true);
    }

    /**
     * The button, its container and its label are toggled together so the whole control looks
     * enabled or disabled at once.
     */
    private void setVoiceToTextToolbarDisable() {
        mRecordVoiceToolBar.setEnabled(false);
        mRecordVoiceToolBarLl.setEnabled(false);
        mRecordVoiceToolBarTv.setEnabled(false);
    }

    private void setVoiceToTextToolbarEnable() {
        mRecordVoiceToolBar.setEnabled(true);
        mRecordVoiceToolBarLl.setEnabled(true);
        mRecordVoiceToolBarTv.setEnabled(true);
    }

    private void showRecordTitleEditView() {
        // Ends the list above the divider and removes the bottom padding to make room for the edit
        // toolbar.
        ViewGroup.LayoutParams layoutParams = mRecorderSettingRecyclerView.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams constraintLayoutParams =
                (ConstraintLayout.LayoutParams) layoutParams;
            constraintLayoutParams.bottomToTop = mRecordEditDividerLine.getId();
            constraintLayoutParams.bottomToBottom = -1;
            mRecorderSettingRecyclerView.setLayoutParams(constraintLayoutParams);
        }
        mContainer
            .setPadding(DimenUtils.dipToPx(AppGlobalContext.getApplication(), 2.0f), 0,
                DimenUtils.dipToPx(AppGlobalContext.getApplication(), 2.0f), 0);
        mRecordTitleSetting.setVisibility(View.GONE);
        mRecordTitleEdit.setVisibility(View.VISIBLE);
        mRecordEditDividerLine.setVisibility(View.VISIBLE);
        mRecordToolBar.setVisibility(View.VISIBLE);
        // The voice-to-text button is hidden when ASR is off, except in ink mode.
        if (!VoiceToTextAgent.asrEnabled && !ScreenUtils.isEInkMode()) {
            mRecordVoiceToText.setVisibility(View.GONE);
        }
        mSelectAll.setImageResource(R.drawable.record_all_select);
        mSelectAll.setSelected(false);
        // Reuses onRefreshData to refresh the title, the toolbar and the select-all icon from the
        // current selection.
        onRefreshData(mSelectAudioMetaLocations);
    }

    private void showRecordTitleSettingView() {
        // Stretches the list to the parent's bottom with 12 dp of bottom padding, then clears the
        // selection, since the browse layout has no selection.
        ViewGroup.LayoutParams layoutParams = mRecorderSettingRecyclerView.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams constraintLayoutParams =
                (ConstraintLayout.LayoutParams) layoutParams;
            constraintLayoutParams.bottomToTop = -1;
            constraintLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            mRecorderSettingRecyclerView.setLayoutParams(constraintLayoutParams);
        }
        mContainer.setPadding(DimenUtils.dipToPx(AppGlobalContext.getApplication(), 2.0f), 0,
            DimenUtils.dipToPx(AppGlobalContext.getApplication(), 2.0f),
            DimenUtils.dipToPx(AppGlobalContext.getApplication(), 12.0f));
        mRecordTitleSetting.setVisibility(View.VISIBLE);
        mRecordTitleEdit.setVisibility(View.GONE);
        mRecordEditDividerLine.setVisibility(View.GONE);
        mRecordToolBar.setVisibility(View.GONE);
        clearRecordItemSelectStatus();
    }

    public void dismiss() {
        // The index list is cleared only when the window exists. The item flags are cleared only
        // when the recorder's record list is present.
        if (mRecordPopupWindow != null) {
            mRecordPopupWindow.dismiss();
            mSelectAudioMetaLocations.clear();
        }
        if (mRecorderView == null
            || mRecorderView.getPresenter() == null
            || mRecorderView.getPresenter().getRecordList() == null) {
            return;
        }
        List<AudioMeta> currentData = mRecorderView.getPresenter().getAudioMetaList();
        for (int i = 0; i < currentData.size(); i++) {
            currentData.get(i).setIsSelect(false);
        }
    }

    /**
     * Returns false before show() has created the window.
     */
    public boolean isShowing() {
        if (mRecordPopupWindow == null) {
            return false;
        }
        return mRecordPopupWindow.isShowing();
    }

    @Override
    public void notifyDataSetChanged() {
        Logger.logDebugFormatted(TAG, "notifyDataSetChanged");
        // Returns without refreshing once onDismiss has set the recorder view to null.
        if (mRecorderView == null) {
            return;
        }
        if (mRecorderView.getPresenter() == null) {
            return;
        }
        List<AudioMeta> currentData = mRecorderView.getPresenter().getAudioMetaList();
        if (mRecordSettingAdapter != null) {
            // The adapter receives the current list before it redraws, so changes made by the
            // presenter, such as deletes, merges or reordering, are shown.
            mRecordSettingAdapter.updateData(currentData);
            mRecordSettingAdapter.notifyDataSetChanged();
        }
        // Closes the popup when the list becomes empty, for example after the last entry is
        // deleted. This needs the window that show() created.
        if (CollectionUtils.isEmpty(currentData)) {
            mRecordPopupWindow.dismiss();
        }
    }

    @Override
    @RepeatClickEvent(timeInterval = 200)
    public void onClick(View view) {
        // the click is handled in onClick_aroundBody0 through SingleClickEventAspect
        try {
            // The closure state holds this object, the clicked view and a new join point.
            // OnClickClosure.run reads them back when the aspect proceeds.
            Object[] state = {this, view, Factory.makeJP(ajc$tjp_0, this, this, view)};
            SingleClickEventAspect.aspectOf()
                .aroundJoinPoint(new OnClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow always throws, so this statement never completes. It passes any Throwable up
            // unchanged without wrapping it.
            throw rethrow(throwable);
        }
    }

    /**
     * Toggles the per-file popup. If the recorder view records that one is showing, the new
     * manager's dismiss is called and the flag is reset. Otherwise the manager is configured and
     * shown, and the flag is set.
     */
    @Override
    public void onEditRecorderFile(View view, List<Integer> selectAudioMetaLocation, AudioMeta meta) {
        if (mRecorderView == null) {
            return;
        }
        RecorderFilePopupWindowManager recorderFilePopupWindowManager =
            new RecorderFilePopupWindowManager(view, mRecordPresenter, mRecorderView,
                selectAudioMetaLocation, this);
        if (mRecorderView.isShowRecordFileWindow()) {
            // need to dismiss popup window
            recorderFilePopupWindowManager.dismiss();
            mRecorderView.setShowRecordFileWindow(false);
        } else {
            recorderFilePopupWindowManager.setAudioMeta(meta);
            recorderFilePopupWindowManager.setContext(mContext);
            recorderFilePopupWindowManager.show();
            mRecorderView.setShowRecordFileWindow(true);
        }
    }

    @Override
    public void onPlayRecorderVoice(int position, boolean isMergeVoice) {
        // Does nothing after dismissal, when the recorder view reference is null.
        if (mRecorderView != null) {
            mRecorderView.onRecordStartPlay(position, isMergeVoice);
        }
    }

    @Override
    public void onRefreshData(List<Integer> selectedAudioMetaLocations) {
        // Copies the given positions into the field's own list. The title is updated even when the
        // recorder view is gone.
        this.mSelectAudioMetaLocations.clear();
        this.mSelectAudioMetaLocations.addAll(selectedAudioMetaLocations);
        mRecordEditNum.setText(mContext.getResources()
            .getQuantityString(com.huawei.hinote.edit.R.plurals.hinote_toolbar_title_selected,
                this.mSelectAudioMetaLocations.size(), this.mSelectAudioMetaLocations.size()));
        if (mRecorderView == null) {
            return;
        }
        // The toolbar matching the window type is refreshed. The edit toolbar and the select-all
        // icon are then refreshed in every mode.
        if (mRecordWindowType == RecordWindowType.VOICE_TO_TEXT_WINDOW) {
            refreshVoiceToTextWindowToolBarStatus();
        } else {
            refreshToolBarStatus();
        }
        refreshToolBarStatus();
        refreshAllSelectButtonStatus();
    }

    /**
     * The order matters: clear the flags, build the views, apply ink mode, attach listeners, apply
     * the mode layout, disable the toolbars, and finally create and show the window.
     */
    public void show() {
        clearDataStatus();
        initView();
        initInkLayout();
        initListener();
        initToolBarShowState();
        initToolBarState();
        initPopupWindow();
    }

    public void unselectAll() {
        // Returns early before show(), since the views are not built yet.
        if (mSelectAll == null || mRecordEditNum == null || mContext == null) {
            return;
        }
        mSelectAll.setSelected(false);
        mSelectAll.setImageResource(R.drawable.record_all_select);
        // Resets the select-all button, the item flags and the title to zero, then refreshes both
        // toolbars and the adapter.
        clearRecordItemSelectStatus();
        mRecordEditNum.setText(mContext.getResources()
            .getQuantityString(com.huawei.hinote.edit.R.plurals.hinote_toolbar_title_selected, 0, 0));
        refreshToolBarStatus();
        refreshVoiceToTextWindowToolBarStatus();
        notifyDataSetChanged();
    }

    /**
     * The generic cast is not checked at run time, so a checked Throwable leaves onClick as it is,
     * without being wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Its state array is laid out as [manager, view, join point], matching onClick.
     */
    public static class OnClickClosure extends AroundClosure {
      public OnClickClosure(Object[] state) {
        super(state);
      }

      /**
       * Ignores args and calls the click body with the values stored in the state. It returns null
       * because onClick is void.
       */
      public Object run(Object[] args) {
        Object[] closureState = this.state;
        RecordPopupWindowManager.onClick_aroundBody0((RecordPopupWindowManager)closureState[0], (View)closureState[1], (JoinPoint)closureState[2]);
        return null;
      }
    }
}
