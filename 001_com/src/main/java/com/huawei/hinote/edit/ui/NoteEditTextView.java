/*
 * Rich-text editing view that reports the style of the current selection to a
 * SelectionChangedListener. On focus gain, a selection change or an explicit refresh,
 * reportSelection builds a SelectionContextInfo. It gets span styles from one character next to
 * the cursor, then scans every character of the range for missing italic, bold or underline and
 * for the largest size scale. After each report it snapshots the text's underline spans. At the
 * end of each batch edit it removes underline spans added since that snapshot, under the
 * conditions in removeAutoUnderlineSpans. Losing focus with text registers a content naming
 * strategy, and outside e-ink mode the selection action menu gains an outline item.
 */
package com.huawei.hinote.edit.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.autoname.ContentNamingStrategy;
import com.huawei.hinote.edit.autoname.NoteNamingManager;
import com.huawei.hinote.edit.richedit.TextStyleManager;
import com.huawei.hinote.edit.utils.RichUtils;
import com.huawei.hinote.thumbnail.outline.OutlineOperateUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 笔记编辑View
 */
public class NoteEditTextView extends AppCompatEditText {
    private static final String TAG = "NoteEditTextView";

    // 阻止主动报告选择区间内容
    private boolean needBlockReport = false;
    /**
     * Value returned by isFocused(). It is set only through setFocus and is independent of the
     * view's real focus state, which hasFocus() reads.
     */
    private boolean focused = false;
    private OnBatchEditListener batchEditListener;
    private SelectionChangedListener selectionListener;
    /**
     * Underline spans present right after the last report. It stays null until the first report.
     */
    private List<UnderlineSpan> autoUnderlineSpans;

    public NoteEditTextView(@NonNull Context context) {
        super(context);

        initView();
    }

    public NoteEditTextView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * 获取选择文字内容
     *
     * @return 选择的内容，选择区间无效时为全部文字
     */
    private String getSelectedContent() {
        int selectionStart = Math.min(this.getSelectionStart(), this.getSelectionEnd());
        int selectionEnd = Math.max(this.getSelectionStart(), this.getSelectionEnd());
        String content = "";
        if (this.getText() != null) {
            String editTextString = this.getText().toString();
            content = editTextString;
            // A reversed range is normalised first. A negative range, or one past the end, falls back to the whole text.
            // Null text gives an empty string.
            if (selectionStart >= 0 && selectionEnd >= selectionStart && selectionEnd <= editTextString.length()) {
                content = editTextString.substring(selectionStart, selectionEnd);
            }
        }
        return content;
    }

    /**
     * Reads the StyleSpans covering [index, index + 1). Flag 8 is set to 1 when none of them has
     * italic, and flag 2 when none has bold. Because both flags start at 0 for a scan, either ends
     * as 1 if any scanned character lacks that style. For example, in "ab" with only 'a' italic,
     * 'b' sets flag 8 to 1.
     */
    private void checkStyleSpans(Editable editable, TextStyleManager.SelectionContextInfo infoBean, int index) {
        StyleSpan[] styleSpanArr = editable.getSpans(index, index + 1, StyleSpan.class);

        boolean boldFountain = false;
        boolean italicFountain = false;
        for (StyleSpan stylespan : styleSpanArr) {
            int style = stylespan.getStyle();
            if ((style & Typeface.ITALIC) != 0) {
                italicFountain = true;
            }
            if ((style & Typeface.BOLD) != 0) {
                boldFountain = true;
            }
        }
        if (!italicFountain) {
            infoBean.updateStyleFlags(8, 1);
        }
        if (!boldFountain) {
            infoBean.updateStyleFlags(2, 1);
        }
    }

    /**
     * Sets flag 32 to 1 when no UnderlineSpan covers the character at index.
     */
    private void checkUnderlineSpans(Editable editable, TextStyleManager.SelectionContextInfo infoBean, int index) {
        UnderlineSpan[] underlineSpan = editable.getSpans(index, index + 1, UnderlineSpan.class);
        boolean charAtUnbrde = false;
        int underlineSize = underlineSpan.length;
        for (int i = 0; i < underlineSize; i++) {
            if (underlineSpan.length > 0) {
                charAtUnbrde = true;
            }
        }
        if (!charAtUnbrde) {
            infoBean.updateStyleFlags(32, 1);
        }
    }

    /**
     * Flags 8, 2 and 32 are reset to 0 and the size scale starts at the first entry of
     * copyTextSizeScales(). Newlines and indices past the end are skipped with a warning. An empty
     * range therefore leaves all three flags at 0 and the starting scale unchanged.
     */
    private void collectSelectionStyles(int selectionBegin, int selectionEnd, Editable editable,
                                        TextStyleManager.SelectionContextInfo infoBean) {
        if (infoBean == null || editable == null) {
            return;
        }
        infoBean.updateStyleFlags(8, 0);
        infoBean.updateStyleFlags(2, 0);
        infoBean.updateStyleFlags(32, 0);
        infoBean.setLastSizeScale(TextStyleManager.copyTextSizeScales()[0]);
        for (int i = selectionBegin; i < selectionEnd; i++) {
            if (i < editable.length() && !StringUtils.isNewline(editable.charAt(i))) {
                checkUnderlineSpans(editable, infoBean, i);
                checkStyleSpans(editable, infoBean, i);
                checkSizeSpans(editable, infoBean, i);
            } else {
                Logger.logWarn("text iterator is end or failed ");
            }
        }
    }

    /**
     * Chooses a one-character window [begin, end) for collectSpanStyles. At position 0 of
     * non-empty text it is the first character. Right after a newline and before a non-newline, it
     * is the character after the cursor. Otherwise it is the character before the cursor, moved
     * back one more when that character is a newline. Example, "ab\n" with the cursor at 3: end=3
     * and begin=2, then charAt(2) is '\n', giving [1, 2), which is 'b'. Empty text with the cursor
     * at 0 gives begin = -1, and collectSpanStyles then returns without changes.
     */
    private void reportWordStyles(int selStart, Editable editable, TextStyleManager.SelectionContextInfo info) {
        if (info == null || editable == null) {
            return;
        }
        int begin = 0;
        int end = 0;
        if (selStart == 0 && editable.length() != 0) {
            begin = selStart;
            end = selStart + 1;
        }
        if ((selStart > 0) && (selStart < editable.length())
                && StringUtils.isNewline(editable.charAt(selStart - 1))
                && !StringUtils.isNewline(editable.charAt(selStart))) {
            begin = selStart;
            end = selStart + 1;
        }
        if (end == 0) {
            end = selStart;
            begin = selStart - 1;
            if (begin - 1 >= 0 && begin < editable.length() && StringUtils.isNewline(editable.charAt(begin))) {
                end = begin;
                begin -= 1;
            }
        }
        collectSpanStyles(begin, end, editable, info);
    }

    /**
     * 设置默认padding
     */
    private void initView() {
        // Padding values are in pixels.
        setPaddingRelative(20, 24, 20, 16);
        setLinksClickable(false);
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        setIncludeFontPadding(false);
        setTextDirection(TEXT_DIRECTION_LOCALE);
        // Adds sentence capitalisation to whatever input type the view already has.
        int openCursorVisible = getInputType() | EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES;
        setInputType(openCursorVisible);
        setLayoutDirection(LAYOUT_DIRECTION_LOCALE);
        Logger.logDebugFormatted(TAG, "init::");
        // In e-ink mode the custom action mode callback is never installed, so the outline menu
        // item is absent.
        if (ScreenUtils.isEInkMode()) {
            return;
        }
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Passes the selected text, or the whole text when the selection range is invalid,
                // to the outline flow.
                if (item != null && R.id.add_outline_menu == item.getItemId()) {
                    OutlineOperateUtils.startAddOutline(getSelectedContent(),
                                    NoteEditTextView.this.getContext());
                }
                // Returns false in every case, so no click is marked as handled here.
                return false;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Adds the outline item to the menu being created. Returning true lets the action
                // mode start.
                if (mode != null && menu != null) {
                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.edittext_outline_menu, menu);
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {}

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
        });
    }

    /**
     * Returns true only when start is inside the text and the character there is a newline. A
     * negative index or null text gives false.
     */
    private boolean isWordCharAt(int start) {
        if (start < 0) {
            return false;
        }
        CharSequence textString = getText();
        if (textString != null && textString.length() > start) {
            return StringUtils.isNewline(textString.charAt(start));
        }
        return false;
    }

    /**
     * Returns when the window falls outside the text. Any underline sets flag 16 to 0, any italic
     * sets flag 4 to 0 and any bold sets flag 1 to 0. The size scale and color index are taken
     * from the last span in each array returned by getSpans.
     */
    private void collectSpanStyles(int begin, int end, Editable editable, TextStyleManager.SelectionContextInfo info) {
        if (editable == null) {
            return;
        }
        if (begin < 0 || end > editable.length()) {
            return;
        }
        UnderlineSpan[] underlineSpanArr = editable.getSpans(begin, end, UnderlineSpan.class);
        if (underlineSpanArr != null && underlineSpanArr.length > 0) {
            info.updateStyleFlags(16, 0);
        }
        StyleSpan[] styleSpanArr = editable.getSpans(begin, end, StyleSpan.class);
        if (styleSpanArr != null && styleSpanArr.length > 0) {
            for (StyleSpan stylespan : styleSpanArr) {
                if ((stylespan.getStyle() & Typeface.ITALIC) != 0) {
                    info.updateStyleFlags(4, 0);
                }
                if ((stylespan.getStyle() & Typeface.BOLD) != 0) {
                    info.updateStyleFlags(1, 0);
                }
            }
        }
        RelativeSizeSpan[] sizeSpanArr = editable.getSpans(begin, end, RelativeSizeSpan.class);
        if (sizeSpanArr != null && sizeSpanArr.length > 0) {
            info.setSizeScale(sizeSpanArr[sizeSpanArr.length - 1].getSizeChange());
        }
        ForegroundColorSpan[] foregroundColorSpanArr = editable.getSpans(begin, end, ForegroundColorSpan.class);
        if (foregroundColorSpanArr != null && foregroundColorSpanArr.length > 0) {
            info.setIndex(foregroundColorSpanArr[foregroundColorSpanArr.length - 1].getForegroundColor());
        }
    }

    private static void addNamingStrategy(CharSequence text, NoteNamingManager noteNamingManager) {
        noteNamingManager.addStrategy(new ContentNamingStrategy(text));
    }

    private void removeUnderlineSpanFromText(UnderlineSpan underlineSpan) {
        this.getText().removeSpan(underlineSpan);
    }

    /**
     * Membership uses equals on the span objects against the last snapshot.
     */
    private boolean isNotAutoSpan(UnderlineSpan sp) {
        return !autoUnderlineSpans.contains(sp);
    }

    private void removeSpanFromText(UnderlineSpan underlineSpan) {
        this.getText().removeSpan(underlineSpan);
    }

    private void checkSizeSpans(Editable editable, TextStyleManager.SelectionContextInfo infoBean, int index) {
        RelativeSizeSpan[] relativeSizeSpanArr = editable.getSpans(index, index + 1, RelativeSizeSpan.class);
        if (relativeSizeSpanArr == null || relativeSizeSpanArr.length <= 0) {
            // A character with no size span counts as entry 5 of copyTextSizeScales(), so the
            // final value is the largest scale seen across the scanned characters.
            float defultText = TextStyleManager.copyTextSizeScales()[5];
            if (infoBean.getLastSizeScale() < defultText) {
                infoBean.setLastSizeScale(defultText);
            }
        } else {
            // When spans overlap, only the first one returned is considered.
            float sizeChange = relativeSizeSpanArr[0].getSizeChange();
            if (sizeChange > infoBean.getLastSizeScale()) {
                infoBean.setLastSizeScale(sizeChange);
            }
        }
    }

    /**
     * Compares the current underline spans with the snapshot from the last report. With an empty
     * snapshot, every underline span is removed. Otherwise the spans missing from the snapshot are
     * removed only when their count equals the current total minus the snapshot size, which means
     * every snapshot span is still present. Example: the snapshot has 2 spans and the text now has
     * those 2 plus 1 new, so the difference is 1, one non-snapshot span is found, and it is
     * removed. If one old span was deleted and two were added, the difference is 1 but 2 are
     * found, and nothing is removed.
     */
    private void removeAutoUnderlineSpans() {
        Logger.logInfoFormatted(TAG, "start removeAutoUnderlineSpan");
        if (autoUnderlineSpans == null) {
            Logger.logWarnWithTag(TAG, "removeAutoUnderlineSpan last span is null");
            return;
        }
        List<UnderlineSpan> allUnderlineSpan = Arrays.asList(
                Objects.requireNonNull(getText()).getSpans(0, getText().length(), UnderlineSpan.class));
        if (allUnderlineSpan.size() == 0) {
            Logger.logWarnWithTag(TAG, "removeAutoUnderlineSpan auto span is 0");
            return;
        }
        if (autoUnderlineSpans.size() == 0) {
            Logger.logInfoFormatted(TAG, "removeAutoUnderlineSpan remove all auto span");
            allUnderlineSpan.forEach(this::removeUnderlineSpanFromText);
            return;
        }
        int length = allUnderlineSpan.size() - autoUnderlineSpans.size();
        Logger.logInfoFormatted(TAG, "removeAutoUnderlineSpan the length is {0}", length);
        if (length <= 0) {
            Logger.logWarnWithTag(TAG, "the last spans size is more then auto");
            return;
        }
        List<UnderlineSpan> removeUnderlineSpan = allUnderlineSpan.stream()
                .filter(this::isNotAutoSpan)
                .collect(Collectors.toList());
        Logger.logInfoFormatted(TAG, "removeAutoUnderlineSpan the remove spans is :{0}", removeUnderlineSpan);
        if (removeUnderlineSpan.size() != length) {
            Logger.logWarnWithTag(TAG, "removeAutoUnderlineSpan the remove spans is not equal length");
            return;
        }
        removeUnderlineSpan.forEach(this::removeSpanFromText);
    }

    private void reportSelection(int selStart, int selEnd) {
        Logger.logDebugFormatted(TAG, "reportToPenal");
        // Selection ends are ordered first, so a backward selection scans the same range as a
        // forward one.
        TextStyleManager.SelectionContextInfo infoBean = new TextStyleManager.SelectionContextInfo();
        int selectionBegin = Math.min(selStart, selEnd);
        int selectionEnd = Math.max(selStart, selEnd);
        infoBean.setStart(selectionBegin);
        infoBean.setEnd(selectionEnd);
        Editable editable = getText();
        reportWordStyles(selectionBegin, editable, infoBean);
        collectSelectionStyles(selectionBegin, selectionEnd, editable, infoBean);

        if (null != selectionListener) {
            selectionListener.onSelectionChanged(infoBean);
        }

        // The snapshot is taken after the listener runs, so underline spans the listener adds
        // count as already present.
        autoUnderlineSpans = Arrays.asList(
                Objects.requireNonNull(getText()).getSpans(0, getText().length(), UnderlineSpan.class));
    }

    /**
     * @see android.view.View#setFocusable(boolean)
     */
    public void disableFocus() {
        setFocusable(false);
    }

    /**
     * @see android.view.View#setFocusable(boolean)
     */
    public void enableFocus() {
        setFocusable(true);
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    @Override
    public void onBeginBatchEdit() {
        super.onBeginBatchEdit();
        if (null == batchEditListener) {
            return;
        }
        batchEditListener.onBeginBatch();
    }

    @Override
    public void onEndBatchEdit() {
        super.onEndBatchEdit();
        // Extra underline spans are removed before the listener learns the batch has ended.
        removeAutoUnderlineSpans();
        if (null == batchEditListener) {
            return;
        }
        batchEditListener.onEndBatch();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        Logger.logDebugFormatted(TAG, "onFocusChanged::{0}", focused);
        CharSequence text = this.getText();
        // Losing focus with non-empty text registers the current text as a naming strategy,
        // provided the edit activity exposes a naming manager.
        if (!focused && !StringUtils.isEmpty(text)) {
            EditActivity.getNamingManager(this.getContext()).ifPresent(noteNamingManager -> {
                addNamingStrategy(text, noteNamingManager);
            });
        }
        if (!focused || needBlockReport) {
            return;
        }
        reportSelection(getSelectionStart(), getSelectionEnd());
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        Logger.logDebugFormatted(TAG, "onSelectionChanged selStart is {0},selEnd is {1}", selStart, selEnd);
        // Reports only while this view has real focus.
        if (!hasFocus()) {
            return;
        }
        if (needBlockReport) {
            return;
        }
        // Skips the report when the character just before the selection end is a newline, as after
        // pressing Enter.
        if (isWordCharAt(selEnd - 1)) {
            return;
        }
        reportSelection(selStart, selEnd);
    }

    /**
     * 设置isFocused返回的焦点状态
     */
    public void setFocus(boolean focused) {
        this.focused = focused;
    }

    public void setNeedBlockReport(boolean needBlockReport) {
        this.needBlockReport = needBlockReport;
    }

    public void setOnBatchEditListener(OnBatchEditListener l) {
        batchEditListener = l;
    }

    public void setSelectionListener(SelectionChangedListener listener) {
        selectionListener = listener;
    }

    /**
     * 触发选择范围内容检查，刷新选择范围
     */
    public void reportSelectionAndRefresh() {
        // Calls reportSelection directly, so it runs even when needBlockReport is set or the view
        // lacks focus.
        reportSelection(getSelectionStart(), getSelectionEnd());
        RichUtils.restoreSelection(this);
    }

    /**
     * 设置边距的Padding
     *
     * @param paddingLeft 左边边距
     * @param paddingTop 上边边距
     * @param paddingRight 右边边距
     * @param paddingBottom 下边边距
     */
    public void applyPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        setPaddingRelative(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * 记录Editable的beginBatchEdit、endBatchEdit事件
     */
    public interface OnBatchEditListener {
        /**
         * 结束批量编辑
         */
        void onEndBatch();

        /**
         * 开始批量编辑
         */
        void onBeginBatch();
    }

    /**
     * 监听本View的光标选择变化事件
     */
    public interface SelectionChangedListener {
        /**
         * 光标选择变化
         *
         * @param info context
         */
        void onSelectionChanged(TextStyleManager.SelectionContextInfo info);
    }
}
