/*
 * Applies rich-text formatting to the EditText of the note element that NoteManager reports as
 * current, then tells the activity's toolbar what is enabled. Each public ForCurrent method
 * resolves that EditText through NoteUtils and does nothing when it is absent. Otherwise it wraps
 * the change in a NoteManager undo/redo executor: runWithUndoRedo for tab, list and alignment
 * changes, and changeFuncWithTextStyleUndoRedoExecutor for style, underline, colour and size.
 * Paragraph-level changes end in refreshToolbarState, which posts enable, gravity and list
 * messages and saves text for DragTextNote elements. Character-level changes refresh a
 * NoteEditTextView instead.
 */
package com.huawei.hinote.edit.manager;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.text.Editable;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.constants.EditTextChangeType;
import com.huawei.hinote.edit.message.edittext.EditTextChangeMsg;
import com.huawei.hinote.edit.message.edittext.EditTextEnableMsgBody;
import com.huawei.hinote.edit.message.edittext.EditTextGravityMsgBody;
import com.huawei.hinote.edit.message.edittext.EditTextListMsgBody;
import com.huawei.hinote.edit.message.edittext.EditTextStyleMessageBody;
import com.huawei.hinote.edit.note.DragTextNote;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.richedit.RichManager;
import com.huawei.hinote.edit.richedit.TextStyleManager;
import com.huawei.hinote.edit.richedit.helpter.AlignSpanHelper;
import com.huawei.hinote.edit.richedit.helpter.ListSpanHelper;
import com.huawei.hinote.edit.richedit.helpter.TabSpanHelper;
import com.huawei.hinote.edit.richedit.span.TitleSpan;
import com.huawei.hinote.edit.ui.NoteEditTextView;
import com.huawei.hinote.edit.utils.NoteElementDBUtils;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.edit.utils.RichUtils;

import java.util.Optional;

public class TextStyleHelper {
    private static final String TAG = "TextStyleHelper";

    private final Context context;
    /**
     * Supplies the current element and the page context, and owns both undo/redo executors used
     * here.
     */
    private final NoteManager noteManager;

    public TextStyleHelper(@NonNull Context context, @NonNull NoteManager noteManager) {
        this.context = context;
        this.noteManager = noteManager;
    }

    /**
     * Sends the selection's style info with the current element's original text, trimmed. The text
     * is an empty string when there is no element or its text is empty. Toolbar state is then
     * refreshed; a null info is only logged and nothing is sent.
     */
    public void onStyleChange(TextStyleManager.SelectionContextInfo info) {
        if (info == null) {
            Logger.logWarnWithTag(TAG, "onStyleChange info null");
            return;
        }
        Logger.logInfoFormatted(TAG, "onStyleChange");
        NoteElement view = noteManager.getCurrentElement();
        String textStr = (view == null || TextUtils.isEmpty(view.getOriginalText())) ? "" : view.getOriginalText().toString().trim();
        EditTextChangeMsg.obtain(EditTextChangeType.TEXT_STYLE, new EditTextStyleMessageBody(
                info, textStr)).sendInActivity(context);
        refreshToolbarState(view);
    }

    /**
     * Adds a tab span, restores the selection, refreshes toolbar state and only then re-applies
     * the selection through resetSelection. deleteTabSpan and changeListSpan run the same three
     * steps in the same order. The lambda hands the constant true back to the executor.
     */
    private boolean addTabSpan(EditText editText, NoteElement element) {
        Logger.logInfoFormatted(TAG, "add tab span");
        RichManager.addTabSpan(editText);
        RichUtils.restoreSelection(editText);
        refreshToolbarState(element);
        resetSelection(editText);

        return true;
    }

    private void addTabSpanWithExecutor(NoteElement element, EditText editText) {
        noteManager.runWithUndoRedo(() -> addTabSpan(editText, element));
    }

    /**
     * Resolves only through getTextEditText, unlike the style setters that also accept bullet
     * text; if no EditText is found, nothing is recorded for undo.
     */
    public void addTabSpanForCurrent() {
        NoteElement element = noteManager.getCurrentElement();
        NoteUtils.getTextEditText(element).ifPresent(editText -> addTabSpanWithExecutor(element, editText));
    }

    /**
     * Applies style code 1 when isClear is false and clears it when true, then refreshes the view
     * if it is a NoteEditTextView; toolbar state is not refreshed on this path.
     */
    private boolean toggleStyleTypeOne(boolean isClear, EditText editText) {
        if (!isClear) {
            TextStyleManager.setStyle(editText, 1);
        } else {
            TextStyleManager.clearStyle(editText, 1);
        }
        refreshEditTextView(editText);

        return true;
    }

    private void toggleStyleTypeOneWithUndo(boolean clear, EditText editText) {
        noteManager.changeFuncWithTextStyleUndoRedoExecutor(() -> toggleStyleTypeOne(clear, editText));
    }

    /**
     * Uses the text-or-bullet lookup, so bullet elements can be styled; if no EditText is found,
     * this does nothing.
     */
    public void toggleStyleTypeOneForCurrent(boolean clear) {
        NoteUtils.getTextOrBulletEditText(noteManager.getCurrentElement()).ifPresent(editText -> toggleStyleTypeOneWithUndo(clear, editText));
    }

    private boolean toggleStyleTypeTwo(boolean isClear, EditText editText) {
        if (!isClear) {
            TextStyleManager.setStyle(editText, 2);
        } else {
            TextStyleManager.clearStyle(editText, 2);
        }
        refreshEditTextView(editText);

        return true;
    }

    private void toggleStyleTypeTwoWithUndo(boolean clear, EditText editText) {
        noteManager.changeFuncWithTextStyleUndoRedoExecutor(() -> toggleStyleTypeTwo(clear, editText));
    }

    public void toggleStyleTypeTwoForCurrent(boolean clear) {
        NoteUtils.getTextOrBulletEditText(noteManager.getCurrentElement()).ifPresent(editText -> toggleStyleTypeTwoWithUndo(clear, editText));
    }

    /**
     * Underline toggle: clear true removes underline and false sets it, both recorded by the
     * text-style executor.
     */
    public void toggleCurrentStyleFlag(boolean clear) {
        NoteUtils.getTextOrBulletEditText(noteManager.getCurrentElement()).ifPresent(editText -> toggleStyleFlagWithUndo(clear, editText));
    }

    private boolean toggleStyleFlag(boolean clear, EditText editText) {
        if (clear) {
            TextStyleManager.clearUnderline(editText);
        } else {
            TextStyleManager.setUnderline(editText);
        }
        refreshEditTextView(editText);

        return true;
    }

    private void toggleStyleFlagWithUndo(boolean clear, EditText editText) {
        noteManager.changeFuncWithTextStyleUndoRedoExecutor(() -> toggleStyleFlag(clear, editText));
    }

    /**
     * Recomputes tab span levels through RichManager.updateTabSpanLevels rather than removing
     * spans here, then runs the restore, refresh and reset steps as addTabSpan does.
     */
    private boolean deleteTabSpan(EditText editText, NoteElement element) {
        Logger.logInfoFormatted(TAG, "delete tab span");
        RichManager.updateTabSpanLevels(editText);
        RichUtils.restoreSelection(editText);
        refreshToolbarState(element);
        resetSelection(editText);

        return true;
    }

    private void deleteTabSpanWithExecutor(NoteElement element, EditText editText) {
        noteManager.runWithUndoRedo(() -> deleteTabSpan(editText, element));
    }

    public void deleteTabSpanForCurrent() {
        NoteElement element = noteManager.getCurrentElement();
        NoteUtils.getTextEditText(element).ifPresent(editText -> deleteTabSpanWithExecutor(element, editText));
    }

    private boolean changeListSpan(Class titleClass, EditText editText, NoteElement element) {
        Logger.logInfoFormatted(TAG, "change list span");
        RichManager.applyListSpan(titleClass, editText);
        RichUtils.restoreSelection(editText);
        refreshToolbarState(element);
        resetSelection(editText);

        return true;
    }

    private void changeListSpanWithExecutor(Class titleClass, NoteElement element, EditText editText) {
        noteManager.runWithUndoRedo(() -> changeListSpan(titleClass, editText, element));
    }

    public <T extends TitleSpan> void changeListSpanForCurrent(Class<? extends T> titleClass) {
        NoteElement element = noteManager.getCurrentElement();
        NoteUtils.getTextOrBulletEditText(element).ifPresent(editText -> changeListSpanWithExecutor(titleClass, element, editText));
    }

    /**
     * Reads the selection before changing the break strategy so the same start and end are set
     * back afterwards. It is package-private and is also called directly by
     * refreshSelectionForCurrent, outside any undo record.
     */
    void resetSelection(EditText editText) {
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();

        editText.setBreakStrategy(LineBreaker.BREAK_STRATEGY_SIMPLE);
        editText.setSelection(selectionStart, selectionEnd);
    }

    private boolean setTextStyleValue(EditText editText, int textForegroundValues) {
        TextStyleManager.setTextColor(editText, textForegroundValues);
        refreshEditTextView(editText);

        return true;
    }

    private void setTextStyleValueWithUndo(int textForegroundValues, EditText tag) {
        noteManager.changeFuncWithTextStyleUndoRedoExecutor(() -> setTextStyleValue(tag, textForegroundValues));
    }

    public void setTextStyleValueForCurrent(int textForegroundValue) {
        NoteUtils.getTextOrBulletEditText(noteManager.getCurrentElement()).ifPresent(editText -> setTextStyleValueWithUndo(textForegroundValue, editText));
    }

    /**
     * Re-applies the current selection and the simple break strategy to a text or bullet EditText,
     * with no undo/redo executor involved.
     */
    public void refreshSelectionForCurrent() {
        NoteUtils.getTextOrBulletEditText(noteManager.getCurrentElement()).ifPresent(this::resetSelection);
    }

    private boolean addAlignSpan(EditText editText, int alignment, NoteElement element) {
        addAlignSpanInternal(editText, alignment, element);

        return true;
    }

    private void addAlignSpanWithExecutor(int alignment, NoteElement element, EditText editText) {
        noteManager.runWithUndoRedo(() -> addAlignSpan(editText, alignment, element));
    }

    /**
     * Resolves through getTextEditText, the same lookup as the tab methods, not the text-or-bullet
     * one.
     */
    public void addAlignSpanForCurrent(int alignment) {
        NoteElement element = noteManager.getCurrentElement();
        NoteUtils.getTextEditText(element).ifPresent(tag -> addAlignSpanWithExecutor(alignment, element, tag));
    }

    /**
     * Sets the given size with TextStyleManager.setTextSize, refreshes a NoteEditTextView and
     * re-applies the selection; toolbar state is not refreshed here.
     */
    private boolean applyTextAlignment(EditText editText, int textSize) {
        TextStyleManager.setTextSize(editText, textSize);
        refreshEditTextView(editText);
        resetSelection(editText);

        return true;
    }

    private void applyTextAlignmentWithUndo(int textSize, EditText editText) {
        noteManager.changeFuncWithTextStyleUndoRedoExecutor(() -> applyTextAlignment(editText, textSize));
    }

    public void applyTextAlignmentForCurrent(int textSize) {
        NoteUtils.getTextOrBulletEditText(noteManager.getCurrentElement()).ifPresent(editText -> applyTextAlignmentWithUndo(textSize, editText));
    }

    /**
     * A null element only logs a warning: no message is sent and no text is saved.
     */
    private void refreshToolbarState(NoteElement element) {
        if  (element == null) {
            Logger.logWarnWithTag(TAG, "element is null");
            return;
        }
        // Elements without a text EditText get the indent, gravity and list controls disabled.
        // Their text is not saved, because the method returns before updateElementText.
        EditText editText = NoteUtils.getTextEditText(element).orElse(null);
        if (editText == null) {
            disableStyles();
            Logger.logWarnWithTag(TAG, "editText is null");
            return;
        }
        // Alignment state is updated before the gravity message is sent, and gravity controls are
        // enabled only when the element has alignable content.
        AlignSpanHelper.updateAlignmentState(editText);
        EditTextChangeMsg.obtain(EditTextChangeType.TEXT_GRAVITY, new EditTextGravityMsgBody()).sendInActivity(context);
        sendEnableMsg(EditTextEnableMsgBody.TextEnableFuncType.GRAVITY_ALL, AlignSpanHelper.hasAlignableContent(element));

        boolean[] tabFlags = TabSpanHelper.getTabSpanFlags(editText);
        Optional<Class<? extends TitleSpan>> listMessageBody = ListSpanHelper.getTitleSpanClass(editText);
        // Indent messages are sent only for a two-entry result: index 0 drives INDENT_DELETE and
        // index 1 drives INDENT_ADD. Any other length sends no indent message.
        if (tabFlags.length == 2) {
            sendEnableMsg(EditTextEnableMsgBody.TextEnableFuncType.INDENT_DELETE, tabFlags[0]);
            sendEnableMsg(EditTextEnableMsgBody.TextEnableFuncType.INDENT_ADD, tabFlags[1]);
        }
        // A found TitleSpan class is sent with canList true; an empty result sends the clear-list
        // message.
        if (listMessageBody.isPresent()) {
            sendListMsg(listMessageBody.get(), true);
        } else {
            sendClearListMsg();
        }
        updateElementText(element);
    }

    private void sendEnableMsg(EditTextEnableMsgBody.TextEnableFuncType type, boolean enable) {
        EditTextChangeMsg.obtain(EditTextChangeType.TEXT_ENABLE, new EditTextEnableMsgBody(type, enable)).sendInActivity(context);
    }

    private void sendListMsg(Class<? extends TitleSpan> clazz, boolean canList) {
        EditTextChangeMsg.obtain(EditTextChangeType.TEXT_LIST, new EditTextListMsgBody(clazz, canList)).sendInActivity(context);
    }

    /**
     * Uses the two-boolean constructor with true and false, whereas disableStyles sends a null
     * class with canList false.
     */
    private void sendClearListMsg() {
        EditTextChangeMsg.obtain(EditTextChangeType.TEXT_LIST, new EditTextListMsgBody(true, false)).sendInActivity(context);
    }

    private void refreshEditTextView(View view) {
        if (view instanceof NoteEditTextView) {
            ((NoteEditTextView) view).reportSelectionAndRefresh();
        }
    }

    private void disableStyles() {
        Logger.logInfoFormatted(TAG, "setDisableStyle");
        sendEnableMsg(EditTextEnableMsgBody.TextEnableFuncType.INDENT_ALL, false);
        sendEnableMsg(EditTextEnableMsgBody.TextEnableFuncType.GRAVITY_ALL, false);
        sendListMsg(null, false);
    }

    /**
     * Only DragTextNote elements are persisted, using the manager's page context; for any other
     * element only the debug log runs.
     */
    private void updateElementText(NoteElement element) {
        Logger.logDebugFormatted(TAG, "updateTextContent");
        if (element instanceof DragTextNote) {
            Logger.logInfoFormatted(TAG, "start updateTextContent");
            NoteElementDBUtils.updateTextContent(element, noteManager.getPageContext());
        }
    }

    /**
     * Toggles alignment over the ranges from TabSpanHelper.getLineOffsets. It strips the first
     * AlignmentSpan in each range, then re-applies the target alignment unless the removed spans
     * show it was already in place.
     */
    private void addAlignSpanInternal(EditText editText, int alignment, NoteElement element) {
        Logger.logInfoFormatted(TAG, "add align span");
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();

        // Consecutive offsets bound one range each, so n offsets describe n - 1 ranges; a null or
        // empty result returns before any toolbar refresh.
        Integer[] linePositions = TabSpanHelper.getLineOffsets(editText);
        if (linePositions == null || linePositions.length == 0) {
            return;
        }
        boolean hasSpans = false;
        // 段前统一
        boolean sameInParagraph = true;

        // Set only when there is exactly one range and its span already equals the target, which
        // stops the target being re-applied.
        boolean onlyOneSpanSame = false;
        int lastAlignment = 0;

        // 移除各段已有的对齐样式，并记录它们是否与目标对齐方式一致
        for (int i = 0; i < linePositions.length - 1; i++) {
            int start = linePositions[i];
            int end = linePositions[i + 1];
            // Only spans[0] is inspected and removed; any further AlignmentSpan in the same range
            // stays.
            AlignmentSpan[] spans = editable.getSpans(start, end, AlignmentSpan.class);
            if (spans != null && spans.length > 0) {
                // From the second range on, a code that differs from the last one seen means the
                // ranges were not uniformly aligned.
                if (AlignSpanHelper.getAlignmentCode(spans[0]) != lastAlignment && i > 0) {
                    sameInParagraph = false;
                }
                lastAlignment = AlignSpanHelper.getAlignmentCode(spans[0]);
                if (linePositions.length == 2 && AlignSpanHelper.getAlignmentCode(spans[0]) == alignment) {
                    editable.removeSpan(spans[0]);
                    onlyOneSpanSame = true;
                }
                // A span that differs from the target also breaks uniformity. Ranges with no span
                // do not affect sameInParagraph.
                if (AlignSpanHelper.getAlignmentCode(spans[0]) != alignment) {
                    sameInParagraph = false;
                }
                editable.removeSpan(spans[0]);
                hasSpans = true;
            }
        }

        // Example: offsets {0, 5, 12}, with both ranges aligned to the target, give hasSpans true,
        // sameInParagraph true and a length of 3, so nothing is applied and both spans stay
        // removed. If the second range had another code, sameInParagraph would be false and the
        // target would be applied. With offsets {0, 5}, a differing span leads to the target being
        // applied; a matching span sets onlyOneSpanSame and leaves the range unaligned.
        if ((!hasSpans || !sameInParagraph || linePositions.length <= 2) && !onlyOneSpanSame) {
            RichManager.applyAlign(editText, alignment);
        }
        refreshToolbarState(element);
    }
}
