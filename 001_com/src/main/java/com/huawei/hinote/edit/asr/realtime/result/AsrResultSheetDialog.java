/*
 * Shows speech-recognition transcripts for a note in a bottom-sheet dialog and lets the user copy
 * them or insert them into the editing activity. In recording mode, onCreate builds one live item
 * view from the current audio meta's record row. onPartialResult and onAsrResult then feed that
 * view and auto-scroll it. Otherwise the dialog lists every record row of the note that has text,
 * ordered by index and optionally limited to selected ids. The note id, record mode and selected
 * ids are read once by initView during onCreate, so they must be set before the dialog is first
 * shown. Orientation and keyboard changes move the sheet's anchor point, width and button margin,
 * and dismissal or the end of recording writes item text back unless the record was marked
 * deleted.
 */
package com.huawei.hinote.edit.asr.realtime.result;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.asr.asragent.AsrResult;
import com.huawei.hinote.asr.asragent.AsrResultParser;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.RecordItemEntity;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.asr.AddAsrTextUtil;
import com.huawei.hinote.edit.record.AudioMetaManager;
import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.uikit.hwbutton.widget.HwButton;

import huawei.android.widget.columnsystem.HwColumnSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

public class AsrResultSheetDialog extends Dialog {
    private static final String TAG = "AsrResultSheetDialog";
    private String noteId;
    private LinearLayout resultContainer;
    private ScrollView scrollContainer;
    /**
     * Live item view, created only in recording mode by loadItems; it stays null otherwise, and
     * every use checks for that.
     */
    private AsrResultItemView recordingItemView;
    /**
     * Set by updateSheetState; the sheet slide listener ignores state changes while this is false.
     */
    private boolean isPortrait;
    private EditActivity editActivity;
    private ImageView closeButton;
    private LinearLayout buttonLayout;
    private HwButton copyButton;
    private HwButton insertButton;
    private HwBottomSheet bottomSheet;
    private boolean isRecording;
    /**
     * When true, saveAllToDb writes nothing; initView clears it on each onCreate.
     */
    private AtomicBoolean isRecordDeleted;
    /**
     * Set from the keyboard height; while true, scheduleScrollToBottom does not scroll.
     */
    private boolean isKeyboardShown;
    /**
     * Built only in non-recording mode, once loadItems finds rows with text; it stays null in
     * recording mode.
     */
    private List<AsrResultItemView> itemViews;
    /**
     * A non-null list makes loadItems show only rows whose id it contains, so an empty list shows
     * no rows.
     */
    private List<String> selectedIds;

    /**
     * ASR识别结果对话框
     *
     * @param editActivity 上下文参数
     */
    public AsrResultSheetDialog(@NonNull Context editActivity) {
        super(editActivity, R.style.AsrSheetDialogTheme);
        this.isRecordDeleted = new AtomicBoolean(false);
        this.isKeyboardShown = false;
        // With any other context type editActivity stays null; onCloseClick and dismiss check for
        // that before using it.
        if (editActivity instanceof EditActivity) {
            this.editActivity = (EditActivity) editActivity;
        }
    }

    /**
     * Handles portrait only, and only the EXPANDED and ANCHORED states: it sets the anchor to 0.6
     * for anchored or 0.8 for expanded, makes the sheet full width, then repositions the buttons
     * for the new state.
     */
    private void setBottomSheetInPortrait(HwBottomSheet.SheetState newState) {
        if (ScreenUtils.isLandscape(editActivity)) {
            return;
        }
        // portrait
        Logger.logDebugFormatted(TAG, "setBottomSheetInPortrait : {0}", newState);
        if (newState != HwBottomSheet.SheetState.EXPANDED && newState != HwBottomSheet.SheetState.ANCHORED) {
            Logger.logDebugFormatted(TAG, "not do with other state");
            return;
        }
        bottomSheet.setAnchorPoint(newState == HwBottomSheet.SheetState.ANCHORED ? 0.6f : 0.8f);
        bottomSheet.setSheetState(newState);
        ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomSheet.setLayoutParams(params);
        updateButtonLayout(true, newState);
    }

    /**
     * Clicks map to close, copy and insert; the slide listener repositions the buttons only in
     * portrait, and only when the sheet settles in ANCHORED or EXPANDED.
     */
    private void bindListeners() {
        // 关闭
        closeButton.setOnClickListener(this::onCloseClick);
        // 复制
        copyButton.setOnClickListener(this::onCopyClick);
        // 插入
        insertButton.setOnClickListener(this::onInsertClick);

        // 监听滑动
        bottomSheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetStateChanged(View view, HwBottomSheet.SheetState oldSheetState,
                                            HwBottomSheet.SheetState newSheetState) {
                Logger.logDebugFormatted(TAG, "onSheetStateChanged old : {0}, new : {1}", oldSheetState, newSheetState);
                if (!isPortrait) {
                    return;
                }
                if (newSheetState == HwBottomSheet.SheetState.ANCHORED
                    || newSheetState == HwBottomSheet.SheetState.EXPANDED) {
                    updateButtonLayout(isPortrait, newSheetState);
                }
            }

            @Override
            public void onSheetSlide(View view, float v) {
                // 滑动时不处理
            }
        });
    }

    private void setBottomGravity() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Does nothing unless the button bar's layout params are LinearLayout params, because
     * bottomMargin is set through that type.
     */
    private void updateButtonLayout(final boolean isPortrait, final HwBottomSheet.SheetState sheetState) {
        if (!(buttonLayout.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            Logger.logWarnWithTag(TAG, "updateBtnLayoutParams invalid");
            return;
        }
        Logger.logDebugFormatted(TAG, "updateBtnLayoutParams, isPortrait:{0}, state:{1}",
            isPortrait, sheetState);
        LinearLayout.LayoutParams btnLayoutParams = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
        if (isPortrait && sheetState == HwBottomSheet.SheetState.ANCHORED) {
            // In the anchored portrait state the buttons are lifted by the part of the display height
            // that the sheet leaves hidden, one minus the anchor point; for a 2000 px display that is
            // an 800 px bottom margin.
            btnLayoutParams.bottomMargin = (int) (ScreenUtils.getDisplayHeight(editActivity) * (1f - 0.6f));
            bottomSheet.setAnchorPoint(0.6f);
        } else {
            // Every case other than anchored portrait, including all landscape calls, uses a fixed
            // 24dp margin.
            btnLayoutParams.bottomMargin = DimenUtils.getDimen(editActivity, R.dimen.dimen_24dp);
        }
        buttonLayout.setLayoutParams(btnLayoutParams);
        buttonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Needs recordingItemView to be non-null, which both callers check. For example, a now of
     * 12000 ms and a getUserUpdateTime of 9000 ms gives 3000, which is under 5000, so no scroll
     * happens.
     */
    private void scheduleScrollToBottom() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - recordingItemView.getUserUpdateTime()) < 5000) {
            return;
        }
        if (isKeyboardShown) {
            return;
        }
        if (scrollContainer != null) {
            // Posting defers the scroll until after the pending layout pass, so fullScroll reaches
            // content that was just added.
            scrollContainer.post(this::scrollToBottom);
        }
    }

    private void copyText() {
        // 复制
        String text = collectText();
        if (!TextUtils.isEmpty(text)) {
            StringUtils.copyToClipboard(getContext(), text);
            ToastUtils.showShortText(getContext(),
                getContext().getString(com.huawei.hinote.edit.R.string.copy_suc));
            HiNoteReportManager.getInstance().reportEvent(319);
        }
    }

    private void insertText() {
        // 插入到编辑页
        String text = collectText();
        if (!TextUtils.isEmpty(text)) {
            AddAsrTextUtil.sendAsrText(editActivity, text);
            HiNoteReportManager.getInstance().reportEvent(320);
        }
    }

    /**
     * When not recording, it joins each listed item's text with a line separator; trim then drops
     * the trailing separator. When recording, only the live item counts. If neither applies it
     * returns an empty string, so copy and insert do nothing.
     */
    private String collectText() {
        StringBuilder builder = new StringBuilder();
        if (!isRecording && !CollectionUtils.isEmpty(itemViews)) {
            for (AsrResultItemView itemView : itemViews) {
                builder.append(itemView.getTransText());
                builder.append(System.lineSeparator());
            }
        } else if (recordingItemView != null) {
            builder.append(recordingItemView.getTransText());
        } else {
            Logger.logWarnWithTag(TAG, "wrong state");
        }
        return builder.toString().trim();
    }

    private void loadItems() {
        // Recording mode returns from this branch before itemViews is built, so event 313 is not
        // reported; if the current row is missing from the database, nothing is shown.
        if (isRecording && AudioMetaManager.getCurrentMeta() != null) {
            RecordItemEntity recordItem = AppDatabase.getInstance().getRecordItemDao()
                .getEntityById(AudioMetaManager.getCurrentMeta().getRecordItemId());
            if (recordItem == null) {
                return;
            }
            AsrResultItem resultItem = new AsrResultItem(recordItem.getId(),
                AsrResultParser.parseAsrResultFromPureString(recordItem.getTransText()), recordItem.getName());
            recordingItemView = new AsrResultItemView(editActivity, resultItem, noteId, true);
            resultContainer.addView(recordingItemView);
            // 埋点上报
            HiNoteReportManager.getInstance().reportEvent(314);
            return;
        }
        List<RecordItemEntity> recordItems = AppDatabase.getInstance().getRecordItemDao().getEntityByNoteId(noteId);
        if (CollectionUtils.isEmpty(recordItems)) {
            return;
        }
        // Rows with empty text are dropped, and the rest are sorted by ascending index.
        List<RecordItemEntity> list =
            recordItems.stream().filter(AsrResultSheetDialog::hasTransText)
                .sorted(Comparator.comparingLong(RecordItemEntity::getIndex)).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        boolean isCoEdit = selectedIds != null;
        // Only the first view actually added gets true as its last constructor argument; rows
        // skipped by the selection filter do not use up that flag.
        boolean isFirst = true;
        itemViews = new ArrayList<>();
        for (RecordItemEntity recordItem : list) {
            if (isCoEdit) {
                if (!selectedIds.contains(recordItem.getId())) {
                    continue;
                }
            }
            AsrResultItem resultItem = new AsrResultItem(recordItem.getId(),
                AsrResultParser.parseAsrResultFromPureString(recordItem.getTransText()), recordItem.getName());
            AsrResultItemView itemView = new AsrResultItemView(editActivity, resultItem, noteId, isFirst);
            if (isFirst) {
                isFirst = false;
            }
            itemViews.add(itemView);
            resultContainer.addView(itemView);
        }
        // 上报事件，附带数量
        HiNoteReportManager.getInstance().report(313,
            "{\"transtextNum\":%d}", itemViews.size());
    }

    /**
     * The order matters: updateSheetState needs bottomSheet, loadItems needs resultContainer and
     * noteId, and listeners are bound only after the views exist.
     */
    private void initView() {
        Logger.logDebugFormatted(TAG, "initView");
        bottomSheet = findViewById(R.id.sliding_layout);
        bottomSheet.setIndicateSafeInsetsEnabled(false);
        bottomSheet.setTouchEnabled(false);
        buttonLayout = findViewById(R.id.asr_button_layout);
        copyButton = findViewById(R.id.asr_copy_btn);
        insertButton = findViewById(R.id.asr_insert_btn);
        closeButton = findViewById(R.id.close_asr_ret_btn);
        resultContainer = findViewById(R.id.asr_result_container);
        scrollContainer = findViewById(R.id.asr_scroll_container);
        scrollContainer.setFocusable(true);
        scrollContainer.setFocusableInTouchMode(true);
        scrollContainer.setOnScrollChangeListener(this::onScrollChanged);
        updateSheetState();
        loadItems();
        bindListeners();
        isRecordDeleted.set(false);
    }

    /**
     * The container was made focusable in initView so that requestFocus can succeed before
     * fullScroll moves focus and position down.
     */
    private void scrollToBottom() {
        scrollContainer.requestFocus();
        scrollContainer.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * 是否录音
     *
     * @param recording 是否录音
     */
    public void setRecordMode(boolean recording) {
        isRecording = recording;
    }

    /**
     * set dialog noteId
     */
    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setRecordDeleted(boolean isDeleted) {
        isRecordDeleted.set(isDeleted);
    }

    public void setSelectedIds(List<String> ids) {
        this.selectedIds = ids;
    }

    /**
     * 更新ASR面板在不同屏幕方向、多分屏状态下的状态
     */
    public void updateSheetState() {
        // Reads bottomSheet, so it is only valid after onCreate. In landscape the sheet is
        // expanded at anchor 0.8 and made eight grid columns wide, or full width in multi-window.
        // In portrait only the anchor and flag change, and the buttons wait for the next state
        // change.
        if (ScreenUtils.isLandscape(editActivity)) {
            Logger.logDebugFormatted(TAG, "updateSheetState landscape");
            isPortrait = false;
            bottomSheet.setAnchorPoint(0.8f);
            bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
            ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
            HwColumnSystem system = new HwColumnSystem(getContext());
            int width = ScreenUtils.isInMultiWindow()
                ? ViewGroup.LayoutParams.MATCH_PARENT : (int) system.getColumnWidth(8);
            params.width = width;
            bottomSheet.setLayoutParams(params);
            updateButtonLayout(false, bottomSheet.getSheetState());
        } else {
            Logger.logDebugFormatted(TAG, "updateSheetState portrait");
            bottomSheet.setAnchorPoint(0.6f);
            isPortrait = true;
        }
    }

    @Override
    public void dismiss() {
        Logger.logDebugFormatted(TAG, "dismiss");

        // 作为兜底
        saveAllToDb();

        // 隐藏键盘
        SoftInputUtils.hideSoftInput(bottomSheet);
        if (editActivity != null) {
            editActivity.updateAsrTextBtnState(false);
        }
        super.dismiss();
    }

    private static boolean hasTransText(RecordItemEntity item) {
        return !TextUtils.isEmpty(item.getTransText());
    }

    /**
     * A vertical move larger than the system touch slop releases every item's speaker adapter,
     * while smaller jitter is ignored; horizontal movement is not considered.
     */
    private void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // 纵向滑动距离超过 touch slop 时才处理
        int deltaY = Math.abs(scrollY - oldScrollY);
        if (deltaY > ViewConfiguration.getTouchSlop()) {
            resetAllItems();
        }
    }

    private void onCloseClick(View v) {
        if (editActivity != null) {
            editActivity.asrResultSwitchOff(false);
        }
    }

    private void onCopyClick(View v) {
        copyText();
    }

    private void onInsertClick(View v) {
        insertText();
    }

    /**
     * The live item is saved first, then each listed item in display order; in recording mode
     * itemViews is null, so only the live item is written.
     */
    private void saveAllToDb() {
        Logger.logDebugFormatted(TAG, "saveRealTimeAsrResultToDb isRecordDelete : {0}", isRecordDeleted.get());
        if (isRecordDeleted.get()) {
            return;
        }
        if (recordingItemView != null) {
            recordingItemView.saveTextToDb();
        }
        if (CollectionUtils.isEmpty(itemViews)) {
            return;
        }
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).saveTextToDb();
        }
    }

    /**
     * Releases the speaker adapter of the live item and of every listed item; safe to call with
     * either set absent.
     */
    public void resetAllItems() {
        if (recordingItemView != null) {
            recordingItemView.releaseSpeakersAdapter();
        }
        if (CollectionUtils.isEmpty(itemViews)) {
            return;
        }
        for (AsrResultItemView resultItemView : itemViews) {
            resultItemView.releaseSpeakersAdapter();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logDebugFormatted(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asr_result_sheet);
        setCancelable(true);
        // Back press closes the dialog, but touches outside it do not.
        setCanceledOnTouchOutside(false);
        initView();
        // Gravity is applied after the content is set, anchoring the window to the bottom of the
        // screen.
        setBottomGravity();
    }

    /**
     * finishTempInput runs on the live item before saveAllToDb, so the write follows the end of
     * temporary input.
     */
    public void onRecordingFinished() {
        if (recordingItemView != null) {
            recordingItemView.finishTempInput();
        }
        // 保存到数据库
        saveAllToDb();
    }

    /**
     * Ignored unless in recording mode with a live view; partial text goes to temporary content
     * and is not saved here, unlike onAsrResult.
     */
    public void onPartialResult(String result) {
        if (!isRecording || recordingItemView == null) {
            return;
        }
        recordingItemView.insertTempContent(result);
        scheduleScrollToBottom();
    }

    /**
     * Each final result is appended and written to the database immediately, so a crash between
     * results loses at most the current partial text.
     */
    public void onAsrResult(AsrResult result) {
        if (!isRecording || recordingItemView == null) {
            return;
        }
        Logger.logDebugFormatted(TAG, "onAsrResult");
        recordingItemView.appendAsrResult(result);
        recordingItemView.saveTextToDb();
        scheduleScrollToBottom();
    }

    /**
     * Any positive height counts as shown. EXPANDED is always requested, and
     * setBottomSheetInPortrait ignores it in landscape.
     */
    public void onKeyboardHeightChanged(int height) {
        Logger.logInfoFormatted(TAG, "onKeyboardHeightChanged : {0}", height);
        isKeyboardShown = height > 0;
        setBottomSheetInPortrait(HwBottomSheet.SheetState.EXPANDED);
    }
}
