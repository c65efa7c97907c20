/*
 * Remembers the mode of the selected text element on the current page and later puts that
 * element's DragTextView back into it. saveTextState must succeed first: it records the element
 * id, the view's state, the caller's cursor and the page editor, then sets the saved flag.
 * restoreTextState looks the element up by id among that editor's selected elements and re-enters
 * edit mode for state 2 or select mode for state 1. Each save clears the flag before its checks,
 * so a failed save also blocks restoring an earlier snapshot; restoring never clears it, so one
 * snapshot can be applied repeatedly.
 */
package com.huawei.hinote.edit.helper;

import android.view.View;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.edit.editor.IEditor;
import com.huawei.hinote.edit.editor.page.IPageEditor;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.view.DragTextView;

import java.util.List;
import java.util.Optional;

/**
 * 文本元素状态管理辅助类
 *
 */
public class DragTextViewStateHelper {
    private static final String TAG = "DragTextViewStateHelper";

    /**
     * These fields are written together only on a successful save and read only by
     * restoreTextState.
     */
    private IPageEditor pageEditor;
    private boolean saved;
    private String focusElementId;
    private int savedState;
    private int savedCursor;

    /**
     * 在保存后还原编辑框的状态
     */
    public void restoreTextState(int cursor) {
        if (!saved) {
            Logger.logWarnWithTag(TAG, "restoreTextStatus not saved");
            return;
        }
        // 第一步，检查保存的白板editor
        if (pageEditor == null) {
            Logger.logWarnWithTag(TAG, "restoreTextStatus editor null");
            return;
        }

        // 第二步，界面获取当前所有的元素
        List<NoteElement> allElements = pageEditor.getSelectedElements();
        if (CollectionUtils.isEmpty(allElements)) {
            Logger.logWarnWithTag(TAG, "restoreTextStatus the all elements is empty");
            return;
        }
        Logger.logInfoFormatted(TAG, "restoreTextStatus start find element");
        for (NoteElement currentElement : allElements) {
            // Elements are matched by id, not by instance; if no selected element has the saved
            // id, the loop ends and nothing changes.
            if (!currentElement.getElementId().equals(focusElementId)) {
                continue;
            }
            View view = currentElement.getDisplayView();
            if (!(view instanceof DragTextView)) {
                Logger.logWarnWithTag(TAG, "restoreTextStatus the focus view is not Text");
                return;
            }
            DragTextView text = (DragTextView) view;
            int currentState = text.getCurrentState();
            if (currentState == savedState) {
                Logger.logWarnWithTag(TAG, "restoreTextStatus the state is same");
                // With the mode unchanged, only the soft keyboard is brought back: saved in state
                // 2 with savedCursor 5 and restored with cursor 0 shows it, while savedCursor 0 or
                // cursor 3 does not.
                if(savedState == 2 && savedCursor > 0 && cursor == 0){
                    SoftInputUtils.showSoftInput(text);
                }
                return;
            }

            // A state other than 1 or 2 matches neither branch, so the view keeps its current
            // mode.
            if (savedState == 2) {
                // 恢复为编辑模式
                text.enterEditModeAtOrigin();
            }
            if (savedState == 1) {
                // 恢复为选择模式
                text.enterSelectMode();
            }
            Logger.logWarnFormatted(TAG, "restoreTextStatus entered edit:{0}", text);
            break;
        }
    }

    /**
     * 记录当前的状态，如果当前是文本框的话，就会记录在不同状态下的情况
     */
    public boolean saveTextState(IEditor editorManger, int cursor) {
        Logger.logDebugFormatted(TAG, "saveTextState");
        saved = false;
        if (editorManger == null) {
            Logger.logWarnWithTag(TAG, "saveState editor null");
            return false;
        }
        if (!editorManger.getCurrentPageEditor().isPresent()) {
            Logger.logWarnWithTag(TAG, "restoreTextStatus the page editor is null");
            return false;
        }
        IPageEditor editor = editorManger.getCurrentPageEditor().get();
        Optional<NoteElement> elementOptional = editor.getElementEditor().getSelectedElement();
        if (!elementOptional.isPresent()) {
            Logger.logWarnWithTag(TAG, "restoreTextStatus the element is not present");
            return false;
        }
        NoteElement focus = elementOptional.get();
        Logger.logInfoFormatted(TAG, "restoreTextStatus focus element is :{0}", focus.getElementId());
        View view = focus.getDisplayView();
        if (!(view instanceof DragTextView)) {
            Logger.logWarnWithTag(TAG, "restoreTextStatus the focus view is not Text");
            return false;
        }
        DragTextView text = (DragTextView) view;
        savedState = text.getCurrentState();
        focusElementId = focus.getElementId();
        savedCursor = cursor;
        pageEditor = editor;
        saved = true;
        return true;
    }
}
