/*
 * Shows speech-transcription text for a note in a resizable side panel, either as one live view of
 * the recording in progress or as one view per stored recording that has text. The recognizer
 * feeds onPartialAsrResult and onAsrResult, which write into the live view, save it and scroll to
 * the bottom. A drag on the expand handle resizes the panel: onDown fixes the start width,
 * onScroll resizes, and handleTouchUp snaps to the default, half or full width, or hands a drag
 * below the default width to the drag callback. The copy and insert buttons gather the text from
 * whichever views are loaded. setRealTimeTranslating, setNoteId and setSelectedIds are read by
 * loadAsrResults, so they take effect at the next initView or updateView.
 */
package com.huawei.hinote.edit.asr.realtime.result;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.hinote.asr.asragent.AsrResult;
import com.huawei.hinote.asr.asragent.AsrResultParser;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.ui.ShadowLayout;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.DisplayUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.RecordItemEntity;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.asr.AddAsrTextUtil;
import com.huawei.hinote.edit.record.AudioMetaManager;
import com.huawei.hinote.thumbnail.callback.ThumbnailLeftBarDragCallback;
import com.huawei.hinote.thumbnail.utils.ThumbnailUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

public class AsrResultShowFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "AsrResultShowFragment";

    /**
     * Window in milliseconds (5000) after the user last edited the live view during which incoming
     * results do not auto-scroll.
     */
    private static final int DIFF_TIME_LIMIT = 5 * 1000;

    /**
     * Selects live mode or stored-recordings mode in loadAsrResults, gates incoming recognizer
     * results, and decides where getTransText reads from.
     */
    private boolean isRealTimeTranslating;

    private View thumbRootView;

    private View blankView;

    private ScrollView scrollContainer;

    private ImageView thumbnailIndicator;

    private TextView copyButton;

    private TextView insertButton;

    private LinearLayout expandLayout;

    private LinearLayout asrResultContainer;

    private LinearLayout horizontalButtonLayout;

    private ShadowLayout shadowLayout;

    /**
     * Receives drag start, distance, restore and finish events, so the surrounding screen can
     * react when the panel is dragged narrower than its default width.
     */
    private ThumbnailLeftBarDragCallback dragCallback;

    private String noteId;

    /**
     * Null shows every recording that has text; a non-null list limits stored-recordings mode to
     * these record ids. reset clears it.
     */
    private List<String> selectedIds;

    /**
     * Current panel width while dragging; handleTouchUp compares it with the snap widths.
     */
    private int thumbnailWidth = 0;

    /**
     * Width captured in onDown; each drag offset is added to this value rather than accumulated.
     */
    private int dragStartWidth = 0;

    private GestureDetector gestureDetector;

    /**
     * When true, saveRealTimeResultToDb returns without writing; initView sets it back to false.
     */
    private AtomicBoolean isRecordDeleted = new AtomicBoolean(false);

    /**
     * isExpanded and isHalfExpanded record the snapped state; expand, halfExpandWidth, collapse
     * and animateWidth never leave both true.
     */
    private boolean isExpanded;

    private boolean isHalfExpanded;

    /**
     * Kept so initView can apply the visibility when setBlankVisible was called before the view
     * existed.
     */
    private boolean isBlankShown;

    /**
     * Null in live mode, or when loadAsrResults finds no matching recordings.
     */
    private List<AsrResultItemView> itemViews;

    private AsrResultItemView realTimeView;

    /**
     * Collapsed width from the column system; it is recomputed in initView and updateLayoutWidth.
     */
    private int defaultWidth;

    /**
     * While true, scheduleAutoScroll does nothing, so the text does not jump while the user types.
     */
    private boolean isKeyboardShowing = false;

    /**
     * 关闭所有结果项的弹出内容
     */
    public void dismissItemPopups() {
        // The live view is handled first; the early return for an empty or null list is skipped
        // only after that, so live mode still gets closed.
        if (realTimeView != null) {
            realTimeView.dismissPopup();
        }
        if (CollectionUtils.isEmpty(itemViews)) {
            return;
        }
        for (AsrResultItemView view : itemViews) {
            view.dismissPopup();
        }
    }

    public boolean isRealTimeTranslating() {
        return isRealTimeTranslating;
    }

    /**
     * Temporary partial text is committed into the live view before saving, so the saved text
     * includes it; the save is skipped if the record was marked deleted.
     */
    public void finishRealTimeAsr() {
        if (realTimeView != null) {
            realTimeView.finishTempInput();
        }
        saveRealTimeResultToDb();
    }

    /**
     * 部分结果
     *
     * @param result 结果内容
     */
    public void onPartialAsrResult(String result) {
        // Partial text is shown only as temporary content in the live view and is not saved here;
        // outside live mode it is dropped.
        if (isRealTimeTranslating && realTimeView != null) {
            realTimeView.insertTempContent(result);
            scheduleAutoScroll();
        }
    }

    /**
     * asr结果
     *
     * @param result 结果
     */
    public void onAsrResult(AsrResult result) {
        // Each final result is appended and saved at once, so the database follows the live text
        // result by result.
        if (isRealTimeTranslating && realTimeView != null) {
            Logger.logDebugFormatted(TAG, "onAsrResult");
            realTimeView.appendAsrResult(result);
            scheduleAutoScroll();
            realTimeView.saveTextToDb();
        }
    }

    /**
     * 软键盘状态改变
     *
     * @param height 高度
     */
    public void onKeyboardHeightChanged(int height) {
        Logger.logInfoFormatted(TAG, "onKeyboardHeightChanged : {0}", height);
        // The flag is set before the checks, so a negative height still clears it while leaving
        // the layout untouched.
        isKeyboardShowing = height > 0;
        if (height < 0) {
            return;
        }
        if (horizontalButtonLayout == null || asrResultContainer == null) {
            Logger.logWarnWithTag(TAG, "layout is null");
            return;
        }
        int buttonHeight = horizontalButtonLayout.getHeight();
        Logger.logDebugFormatted(TAG, "btn layout height : {0}", buttonHeight);
        // With no keyboard, the bottom margin falls back to the 8dp gap alone.
        if (height == 0) {
            ViewGroup.LayoutParams params = scrollContainer.getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
                height = DimenUtils.getDimen(getActivity(), com.huawei.hinote.R.dimen.dimen_8dp);
                layoutParams.bottomMargin = height;
                Logger.logDebugFormatted(TAG, "keyboard hide bottomMargin: {0}", height);
                scrollContainer.setLayoutParams(layoutParams);
            }
        } else {
            ViewGroup.LayoutParams params = scrollContainer.getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
                // The button bar height is subtracted from the keyboard height plus the 8dp gap.
                // For example, a 600 px keyboard, a 24 px gap and a 120 px bar give a bottom
                // margin of 504 px.
                height += DimenUtils.getDimen(getActivity(), com.huawei.hinote.R.dimen.dimen_8dp) - buttonHeight;
                layoutParams.bottomMargin = height;
                Logger.logDebugFormatted(TAG, "keyboard expand bottomMargin: {0}", height);
                scrollContainer.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 重置转写loading面板配置
     */
    public void reset() {
        // Restores collapsed flags, the default width and a cleared selection without reloading;
        // the next updateView then shows all recordings.
        Logger.logDebugFormatted(TAG, "reset");
        isExpanded = false;
        isHalfExpanded = false;
        if (thumbRootView != null) {
            thumbRootView.getLayoutParams().width = defaultWidth;
            thumbRootView.requestLayout();
        }
        if (shadowLayout != null) {
            shadowLayout.setShadowEnabled(true);
        }
        selectedIds = null;
    }

    private void scheduleAutoScroll() {
        // Callers check realTimeView for null first. For example, an edit at 10000 ms and a result
        // at 13000 ms differ by 3000 ms, which is under the 5000 ms limit, so no scroll happens.
        if (System.currentTimeMillis() - realTimeView.getUserUpdateTime() < DIFF_TIME_LIMIT) {
            // 快速修改后5s内，不做滚动
            return;
        }
        if (isKeyboardShowing) {
            return;
        }
        if (getActivity() != null && scrollContainer != null) {
            // Results may arrive off the main thread, so the scroll is posted to the UI thread.
            getActivity().runOnUiThread(this::autoScroll);
        }
    }

    /**
     * 设置软键盘显示状态, 影响滚动到底功能
     *
     * @param keyboardShowing 是否显示
     */
    public void setKeyboardShowing(boolean keyboardShowing) {
        isKeyboardShowing = keyboardShowing;
    }

    /**
     * Read by loadAsrResults, so switching modes needs a following initView or updateView to
     * rebuild the views.
     */
    public void setRealTimeTranslating(boolean isRealTime) {
        this.isRealTimeTranslating = isRealTime;
    }

    public void setDragCallback(ThumbnailLeftBarDragCallback callback) {
        this.dragCallback = callback;
    }

    /**
     * Used to query this note's recordings in stored-recordings mode and passed on to every item
     * view.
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
     * Only resets flags and the shadow; the width is set by the caller or by the animation that
     * ends here.
     */
    private void collapse() {
        Logger.logDebugFormatted(TAG, "collapse");
        isExpanded = false;
        isHalfExpanded = false;
        shadowLayout.setShadowEnabled(true);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        switch (view.getId()) {
            case com.huawei.hinote.R.id.horizontal_copy_btn:
                copyText();
                break;
            case com.huawei.hinote.R.id.horizontal_insert_btn:
                insertText();
                break;
            default:
                break;
        }
    }

    /**
     * Empty text is ignored, so nothing is sent and no event is reported.
     */
    private void insertText() {
        String text = getTransText();
        if (!TextUtils.isEmpty(text)) {
            AddAsrTextUtil.sendAsrText(getContext(), text);
            HiNoteReportManager.getInstance().reportEvent(320);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        Logger.logDebugFormatted(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Widths depend on the screen's column system and orientation, so they are recomputed
        // after a configuration change.
        updateLayoutWidth();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.logDebugFormatted(TAG, "onCreateView");
        View view = inflater.inflate(com.huawei.hinote.R.layout.fragment_asr_result, container, false);
        // initView must run first, because setupListeners attaches listeners to the views it
        // finds.
        initView(view);
        setupListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.logDebugFormatted(TAG, "onDestroyView");
        // Saves the live text when the view is torn down, so edits not yet saved are stored unless
        // the record was deleted.
        saveRealTimeResultToDb();
    }

    @Override
    public void onPause() {
        Logger.logDebugFormatted(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.logDebugFormatted(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Logger.logDebugFormatted(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.logDebugFormatted(TAG, "onStop");
        super.onStop();
    }

    /**
     * 设置空白区是否显示
     *
     * @param visible 是否显示
     */
    public void setBlankVisible(boolean visible) {
        // The flag is stored before the null check, so initView still applies it when the view is
        // created later.
        this.isBlankShown = visible;
        if (blankView == null) {
            Logger.logWarnWithTag(TAG, "mBlankView is null");
            return;
        }
        if (visible) {
            blankView.setVisibility(View.VISIBLE);
        } else {
            blankView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新UI
     */
    public void updateView() {
        Logger.logDebugFormatted(TAG, "updateView");
        if (getActivity() == null) {
            return;
        }
        // Does nothing while detached; otherwise the rebuild is posted to the UI thread.
        getActivity().runOnUiThread(this::refreshView);

    }

    // 子线程需要切换主线程刷新
    private void refreshView() {
        if (asrResultContainer == null) {
            return;
        }
        asrResultContainer.removeAllViews();
        // This runs after the old views are removed but before loadAsrResults replaces
        // realTimeView and itemViews, so it closes the popups of the old views.
        dismissItemPopups();
        loadAsrResults();
        // Resets the scroll area's margin to the no-keyboard state, which also clears
        // isKeyboardShowing.
        onKeyboardHeightChanged(0);
    }

    private void dispatchDragStart() {
        if (dragCallback != null) {
            dragCallback.onStart();
        }
    }

    private void saveRealTimeResultToDb() {
        Logger.logDebugFormatted(TAG, "saveRealTimeAsrResultToDb isRecordDelete : {0}", isRecordDeleted.get());
        if (isRecordDeleted.get()) {
            return;
        }
        if (realTimeView != null) {
            realTimeView.saveTextToDb();
        }
    }

    private void initView(View view) {
        Logger.logDebugFormatted(TAG, "initView");

        shadowLayout = view.findViewById(com.huawei.hinote.R.id.shadowLayout);
        thumbRootView = view.findViewById(com.huawei.hinote.R.id.result_root);
        // Focus goes to the scroll container instead of the root, with no default focus highlight.
        thumbRootView.setFocusable(false);
        thumbRootView.setDefaultFocusHighlightEnabled(false);
        thumbnailIndicator = view.findViewById(com.huawei.hinote.R.id.asr_result_indicator);
        expandLayout = view.findViewById(com.huawei.hinote.R.id.expand_layout);
        asrResultContainer = view.findViewById(com.huawei.hinote.R.id.asr_result_container);
        // Must be set before resetWidth applies it below.
        defaultWidth = ThumbnailUtils.getDefaultWidthByColumnSystem(getActivity());
        horizontalButtonLayout = view.findViewById(com.huawei.hinote.R.id.asr_horizontal_button_layout);
        blankView = view.findViewById(com.huawei.hinote.R.id.blank_area);
        blankView.setVisibility(isBlankShown ? View.VISIBLE : View.GONE);
        copyButton = view.findViewById(com.huawei.hinote.R.id.horizontal_copy_btn);
        insertButton = view.findViewById(com.huawei.hinote.R.id.horizontal_insert_btn);
        scrollContainer = view.findViewById(com.huawei.hinote.R.id.scroll_container);
        scrollContainer.setFocusable(true);
        scrollContainer.setFocusableInTouchMode(true);
        scrollContainer.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        // Larger vertical scrolls close any open item popups; see onScrollChanged.
        scrollContainer.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
        resetWidth();
        updateIndicatorIcon();
        loadAsrResults();
        // A freshly created view starts with saving allowed again.
        isRecordDeleted.set(false);
    }

    /**
     * Live mode shows the recording given by AudioMetaManager's current meta; otherwise it lists
     * this note's recordings that have text, ordered by ascending index.
     */
    private void loadAsrResults() {
        Logger.logInfoFormatted(TAG, "initAsrResultEtContent mIsRealTimeTranslating : {0}", isRealTimeTranslating);
        List<RecordItemEntity> recordItems;
        // If live mode is set but there is no current meta, the stored-recordings branch runs
        // instead.
        if (isRealTimeTranslating && AudioMetaManager.getCurrentMeta() != null) {
            RecordItemEntity entity = AppDatabase.getInstance().getRecordItemDao().getEntityById(AudioMetaManager.getCurrentMeta().getRecordItemId());
            if (entity == null) {
                Logger.logWarnWithTag(TAG, "entity is null");
                return;
            }
            Logger.logDebugFormatted(TAG, "initAsrResultEtContent showRealTimeAsrView");
            AsrResultItem item = new AsrResultItem(entity.getId(),
                    AsrResultParser.parseAsrResultFromPureString(entity.getTransText()),
                    entity.getName());
            // The live view is created expanded.
            realTimeView = new AsrResultItemView(getActivity(), item, noteId, true);
            asrResultContainer.addView(realTimeView);
            HiNoteReportManager.getInstance().reportEvent(314);
        } else {
            // Cleared first so that getTransText and dismissItemPopups never use views from an
            // earlier load.
            realTimeView = null;
            itemViews = null;
            Collection<RecordItemEntity> entities = AppDatabase.getInstance().getRecordItemDao().getEntityByNoteId(noteId);
            if (CollectionUtils.isEmpty(entities)) {
                return;
            }

            // 过滤掉转写文本为空的录音
            recordItems = entities.stream()
                    .filter(AsrResultShowFragment::hasTransText)
                    .sorted(Comparator.comparingLong(RecordItemEntity::getIndex))
                    .collect(Collectors.toList());

            if (CollectionUtils.isEmpty(recordItems)) {
                return;
            }

            boolean hasSelected = selectedIds != null;
            itemViews = new ArrayList<>();
            // Only the first view added is created expanded. For example, recordings with index 3,
            // 1 and 2 and no selection appear as 1, 2, 3, and only 1 starts expanded.
            boolean isExpand = true;
            for (RecordItemEntity entity : recordItems) {
                if (!hasSelected || selectedIds.contains(entity.getId())) {
                    AsrResultItem item = new AsrResultItem(entity.getId(), AsrResultParser.parseAsrResultFromPureString(entity.getTransText()), entity.getName());
                    AsrResultItemView itemView = new AsrResultItemView(getActivity(), item, noteId, isExpand);
                    isExpand = false;
                    itemViews.add(itemView);
                    asrResultContainer.addView(itemView);
                }
            }
            // Reports the number of views actually added, which can be fewer than the filtered
            // recordings when a selection applies.
            HiNoteReportManager.getInstance().report(313, "{\"transtextNum\":%d}", itemViews.size());
        }
    }

    private static boolean hasTransText(RecordItemEntity entity) {
        return !TextUtils.isEmpty(entity.getTransText());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        // Long press is disabled so that holding the handle still leads into onScroll drags.
        gestureDetector = new GestureDetector(getActivity(), new ExpandGestureImpl());
        gestureDetector.setIsLongpressEnabled(false);
        expandLayout.setOnTouchListener(this::handleTouch);
        copyButton.setOnClickListener(this);
        insertButton.setOnClickListener(this);
    }

    /**
     * Turns the handle's gestures into panel resizing: onDown sets the starting width and onScroll
     * passes each move to dragView.
     */
    class ExpandGestureImpl extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Sets thumbnailWidth to the width of the current snapped state, applies it, floored
            // at defaultWidth, and stores it as the drag origin. Returning true keeps the gesture
            // going.
            dispatchDragStart();
            if (isExpanded) {
                thumbnailWidth = ThumbnailUtils.getMaxThumbnailWidth(getActivity());
                thumbRootView.getLayoutParams().width = Math.max(thumbnailWidth, defaultWidth);
                thumbRootView.requestLayout();
                shadowLayout.setShadowEnabled(true);
            } else if (isHalfExpanded) {
                thumbnailWidth = ThumbnailUtils.getHalfExpandWidthByColumnSystem(getActivity());
                thumbRootView.getLayoutParams().width = Math.max(thumbnailWidth, defaultWidth);
                thumbRootView.requestLayout();
                shadowLayout.setShadowEnabled(true);
            } else {
                thumbnailWidth = defaultWidth;
            }
            dragStartWidth = thumbnailWidth;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            dragView(e1, e2);
            return false;
        }
    }

    private boolean handleTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Up and cancel events never reach the detector; they go straight to the snapping logic.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handleTouchUp();
            return true;
        }
        return gestureDetector.onTouchEvent(event);
    }

    private void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Moves within the touch slop keep popups open; only larger vertical steps close them.
        if (Math.abs(scrollY - oldScrollY) > ViewConfiguration.getTouchSlop()) {
            dismissItemPopups();
        }
    }

    /**
     * When expanded or half-expanded on a large layout, the width falls back to the default
     * without clearing the flags; otherwise the expanded widths are floored at defaultWidth.
     */
    private void updateLayoutWidth() {
        if (thumbRootView == null) {
            Logger.logWarnWithTag(TAG, "displayAreaLayoutConfigure -> mThumbRootView is null");
            return;
        }
        updateIndicatorIcon();
        ViewGroup.LayoutParams params = thumbRootView.getLayoutParams();
        if (isExpanded || isHalfExpanded) {
            if (isLargeLayout()) {
                // The chained assignment also refreshes defaultWidth for later drags and snaps.
                params.width = defaultWidth = ThumbnailUtils.getDefaultWidthByColumnSystem(getActivity());
            } else {
                if (isHalfExpanded) {
                    int halfWidth = ThumbnailUtils.getHalfExpandWidthByColumnSystem(getActivity());
                    params.width = Math.max(defaultWidth, halfWidth);
                } else {
                    params.width = Math.max(defaultWidth, ThumbnailUtils.getMaxThumbnailWidth(getActivity()));
                }
            }
        } else {
            params.width = defaultWidth = ThumbnailUtils.getDefaultWidthByColumnSystem(getActivity());
        }
        thumbRootView.requestLayout();
        if (shadowLayout != null) {
            shadowLayout.setShadowEnabled(true);
        }
    }

    private void copyText() {
        String text = getTransText();
        if (!TextUtils.isEmpty(text)) {
            StringUtils.copyToClipboard(getContext(), text);
            // Only non-empty text is copied, toasted and reported.
            ToastUtils.showShortText(getContext(), getContext().getString(R.string.copy_suc));
            HiNoteReportManager.getInstance().reportEvent(319);
        }
    }

    /**
     * Live mode, or an empty list, reads the live view and returns an empty string when it is
     * null. Otherwise each view's text is joined with line separators and trimmed, so "a" and "b"
     * give "a", a separator and "b".
     */
    private String getTransText() {
        StringBuilder transText = new StringBuilder();
        if (isRealTimeTranslating || CollectionUtils.isEmpty(itemViews)) {
            if (realTimeView == null) {
                Logger.logWarnWithTag(TAG, "wrong state");
                return transText.toString().trim();
            }
            transText.append(realTimeView.getTransText());
        } else {
            for (AsrResultItemView view : itemViews) {
                transText.append(view.getTransText()).append(System.lineSeparator());
            }
        }
        return transText.toString().trim();
    }

    /**
     * e1 is the down event and e2 the current one. Moving left widens the panel in left-to-right
     * layouts, and the flag reverses this for right-to-left. For example, a 400 px start, down at
     * x=500 and now at x=350 gives 550 px in left-to-right and 250 px in right-to-left.
     */
    private void dragView(MotionEvent e1, MotionEvent e2) {
        Logger.logDebugFormatted(TAG, "dragView mDefaultWidth : {0}, mThumbnailWidth :{1}",
                defaultWidth, thumbnailWidth);
        int flag = ViewUtils.isRtlLayout() ? -1 : 1;
        boolean isBtnExpand = thumbnailWidth >= (int) (defaultWidth * 1.5f);
        Logger.logDebugFormatted(TAG, "dragView isBtnExpand :{0}", isBtnExpand);
        int resultWidthChange = (int) (e1.getX() - e2.getX());
        thumbnailWidth = dragStartWidth + resultWidthChange * flag;
        int maxThumbnailHas = Math.max(ThumbnailUtils.getMaxThumbnailWidth(
                getActivity()), defaultWidth);
        // 不能超过主面板的宽度
        thumbnailWidth = Math.min(thumbnailWidth, maxThumbnailHas);
        // Below the default width the panel keeps its size; only the callback is told, with false
        // meaning the panel itself did not resize.
        if (thumbnailWidth < defaultWidth) {
            dispatchDragMove(resultWidthChange, false);
        } else {
            dispatchDragMove(resultWidthChange, true);
            thumbRootView.getLayoutParams().width = thumbnailWidth;
            thumbRootView.requestLayout();
            shadowLayout.setShadowEnabled(true);
        }
    }

    private void dispatchDragMove(int xDelta, boolean isTriggerEvent) {
        if (dragCallback != null) {
            dragCallback.onDragDistance(xDelta, isTriggerEvent);
        }
    }

    private void expand() {
        Logger.logDebugFormatted(TAG, "expand");
        // The final width is floored at defaultWidth even if the maximum width is smaller.
        thumbRootView.getLayoutParams().width = Math.max(ThumbnailUtils.getMaxThumbnailWidth(getActivity()), defaultWidth);
        thumbRootView.requestLayout();
        shadowLayout.setShadowEnabled(true);
        isHalfExpanded = false;
        isExpanded = true;
    }

    private void halfExpandWidth() {
        Logger.logDebugFormatted(TAG, "halfExpand");
        thumbRootView.getLayoutParams().width = Math.max(ThumbnailUtils.getHalfExpandWidthByColumnSystem(getActivity()), defaultWidth);
        thumbRootView.requestLayout();
        shadowLayout.setShadowEnabled(true);
        isHalfExpanded = true;
        isExpanded = false;
    }

    /**
     * The target is chosen by midpoints. With default 300, half 500 and max 900, a width over 700
     * expands, over 400 half-expands, and anything else collapses. The flags change at once, and
     * the end listener applies the final state after 200 ms.
     */
    private void animateWidth() {
        final int maxWidth = ThumbnailUtils.getMaxThumbnailWidth(getActivity());
        final int halfWidth = ThumbnailUtils.getHalfExpandWidthByColumnSystem(getActivity());
        final int from = thumbnailWidth;
        isExpanded = thumbnailWidth > ((maxWidth + halfWidth) / 2);
        isHalfExpanded = !isExpanded && thumbnailWidth > ((defaultWidth + halfWidth) / 2) ? true : false;
        ValueAnimator animation = null;
        if (isExpanded) {
            animation = ValueAnimator.ofInt(from, maxWidth);
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    expand();
                }
            });
        } else if (isHalfExpanded) {
            animation = ValueAnimator.ofInt(from, halfWidth);
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    halfExpandWidth();
                }
            });
        } else {
            animation = ValueAnimator.ofInt(from, defaultWidth);
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    collapse();
                }
            });
        }
        animation.setDuration(200);
        // Applies each animated width frame by frame so the panel grows or shrinks smoothly.
        animation.addUpdateListener(animation1 -> {
            if (animation1.getAnimatedValue() instanceof Integer) {
                Logger.logDebugFormatted(TAG, "animation.getAnimatedValue:{0}", animation1.getAnimatedValue());
                thumbRootView.getLayoutParams().width = (Integer) animation1.getAnimatedValue();
                thumbRootView.requestLayout();
                shadowLayout.setShadowEnabled(true);
            }
        });
        animation.start();
    }

    private void handleTouchUp() {
        final int maxWidth = ThumbnailUtils.getMaxThumbnailWidth(getActivity());
        final int halfWidth = ThumbnailUtils.getHalfExpandWidthByColumnSystem(getActivity());
        // An exact match snaps without animation, for example after a tap with no drag. Because
        // the checks are ordered, collapse wins if the half width equals the default.
        if (thumbnailWidth == defaultWidth) {
            collapse();
            return;
        }

        if (thumbnailWidth == halfWidth) {
            halfExpandWidth();
            return;
        }

        if (thumbnailWidth == maxWidth) {
            expand();
            return;
        }

        // Without a valid maximum width, no snap is attempted.
        if (maxWidth == 0) {
            Logger.logWarnWithTag(TAG, "maxWidth is zero error");
            return;
        }
        Logger.logDebugFormatted(TAG, "mThumbnailWidth is {0}", thumbnailWidth);
        // Below the default width, the callback decides the result. With default 300, a release at
        // 200 (over 150) restores and a release at 120 finishes the drag. Without a callback,
        // animateWidth chooses the target instead.
        if (dragCallback != null && thumbnailWidth < defaultWidth) {
            if (thumbnailWidth > defaultWidth / 2) {
                dragCallback.restoreDrag(defaultWidth);
            } else {
                dragCallback.finishDrag(defaultWidth);
            }
            isExpanded = false;
            isHalfExpanded = false;
            return;
        }
        animateWidth();
    }

    private void updateIndicatorIcon() {
        if (thumbnailIndicator == null) {
            Logger.logWarnWithTag(TAG, "updateIndicatorIcon - > mThumbnailIndicator null");
            return;
        }
    }

    private boolean isLargeLayout() {
        // && binds tighter than ||, so this is true in multi-window, or on a non-tablet that is
        // not in phone landscape.
        return DisplayUtils.isInMultiWindow(getActivity()) || !Utils.isTablet() && !ScreenUtils.isPhoneLandscape(getActivity());
    }

    private void resetWidth() {
        // Applies defaultWidth, which initView must already have computed.
        thumbRootView.getLayoutParams().width = defaultWidth;
        thumbRootView.requestLayout();
        shadowLayout.setShadowEnabled(true);
    }

    private void autoScroll() {
        if (realTimeView != null && scrollContainer != null) {
            // Scrolls only when the live view is taller than the viewport. For example, content
            // 1500 px high in an 800 px container scrolls to 700.
            int offset = realTimeView.getMeasuredHeight() - scrollContainer.getHeight();
            Logger.logDebugFormatted(TAG, "autoScroll, offset:{0}", offset);
            if (offset > 0) {
                scrollContainer.scrollTo(0, offset);
                realTimeView.onHidden();
            }
        }
    }
}
