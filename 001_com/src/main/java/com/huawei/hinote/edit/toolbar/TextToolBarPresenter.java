/*
 * Turns text toolbar clicks and keyboard shortcuts into messages for the editing activity, and
 * mirrors editor state back onto the toolbar. Style, size, color, alignment, indent and list
 * actions are sent as FunctionalMsg bodies and reported to TextReportManager. Incoming
 * EditTextChangeMsg events refresh the selected and enabled states through the ITextToolBar. The
 * last SelectionContextInfo received is cached; it decides which style buttons show as selected
 * and how a later style or color click is applied. Focus events are counted so the display
 * listener knows when any text field holds focus, and registerListener and release attach and
 * detach this presenter from the shared EditContext.
 */
package com.huawei.hinote.edit.toolbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.report.text.TextReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.constants.EditTextChangeType;
import com.huawei.hinote.edit.constants.Font;
import com.huawei.hinote.edit.constants.FunctionType;
import com.huawei.hinote.edit.message.FunctionalMsg;
import com.huawei.hinote.edit.message.MessageBody;
import com.huawei.hinote.edit.message.edittext.EditTextChangeMsg;
import com.huawei.hinote.edit.message.edittext.EditTextEnableMsgBody;
import com.huawei.hinote.edit.message.edittext.EditTextGravityMsgBody;
import com.huawei.hinote.edit.message.edittext.EditTextListMsgBody;
import com.huawei.hinote.edit.message.edittext.EditTextStyleMessageBody;
import com.huawei.hinote.edit.message.text.TextColorMsgBody;
import com.huawei.hinote.edit.message.text.TextGravityMsgBody;
import com.huawei.hinote.edit.message.text.TextIndentMsgBody;
import com.huawei.hinote.edit.message.text.TextListMsgBody;
import com.huawei.hinote.edit.message.text.TextRefreshPenalMsgBody;
import com.huawei.hinote.edit.message.text.TextSizeMsgBody;
import com.huawei.hinote.edit.message.text.TextStyleMsgBody;
import com.huawei.hinote.edit.richedit.TextStyleManager;
import com.huawei.hinote.edit.richedit.helpter.AlignSpanHelper;
import com.huawei.hinote.edit.richedit.span.ArabicSpan;
import com.huawei.hinote.edit.richedit.span.CellSpan;
import com.huawei.hinote.edit.richedit.span.HwBulletSpan;
import com.huawei.hinote.edit.richedit.span.LetterSpan;
import com.huawei.hinote.edit.richedit.span.NumberSpan;
import com.huawei.hinote.edit.toolbar.hightool.adapter.BaseAdapter;
import com.huawei.hinote.edit.toolbar.hightool.adapter.TextAdapter;
import com.huawei.hinote.edit.view.supplier.TextColorPopupWindowManager;
import com.huawei.hinote.edit.view.supplier.TextSizePopupWindowManager;
import com.huawei.hinote.edit.view.supplier.ink.InkTextSizePopupWindowManager;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public class TextToolBarPresenter {
    private static final String TAG = "TextToolBarPresenter";
    private final Context context;
    private final ITextToolBar toolBar;
    /**
     * Every EditText that currently reports focus; the toolbar counts as shown while this set is
     * non-empty. Because it is a set, repeated focus events for the same field add it only once.
     */
    private final Set<EditText> focusedEditTexts = new HashSet<>();
    /**
     * Popup managers are created on first use and then reused; null means that popup has never
     * been opened.
     */
    private TextColorPopupWindowManager colorPopupManager;
    private TextSizePopupWindowManager textSizePopupManager;
    private InkTextSizePopupWindowManager inkTextSizePopupManager;
    /**
     * Last selection state accepted by refreshStyleState. It starts as a default instance, and
     * resetSelectionInfo puts a default back, so clicks made before any style message work on that
     * default.
     */
    private TextStyleManager.SelectionContextInfo selectionInfo = new TextStyleManager.SelectionContextInfo();
    private TextToolBarDisplayListener displayListener;

    public TextToolBarPresenter(@NonNull Context tContext, @NonNull ITextToolBar tToolBar) {
        this.context = tContext;
        this.toolBar = tToolBar;
    }

    private void setGravityEnabled(boolean isEnabled) {
        toolBar.setAlignmentEnabled(isEnabled);
    }

    /**
     * Only the text-size and color popups are closed here, and only if they were created.
     */
    void dismissPopups() {
        if (textSizePopupManager != null) {
            textSizePopupManager.dismiss();
        }
        if (colorPopupManager != null) {
            colorPopupManager.dismiss();
        }
    }

    /**
     * Applies the bold, italic or underline toggle only when Shift is not held, and returns true
     * so the caller treats the key as consumed; with Shift held the key is reported as unhandled.
     */
    private boolean handleStyleShortcut(int metaState, Font.Type type) {
        if ((metaState & KeyEvent.META_SHIFT_MASK) == 0) {
            Logger.info(TAG, "bold is {0}", type);
            onFontStyleClick(type);
            return true;
        }
        return false;
    }

    /**
     * Steps the stored toolbar size index down by one, never storing a value below 0, then calls
     * applyTextSize with the decremented index.
     */
    private void decreaseTextSize() {
        int size = EditContext.getInstance(context).getEditSpManager().getToolBarTextSp().getTextSizeIndex() - 1;
        EditContext.getInstance(context).getEditSpManager().getToolBarTextSp().setTextSizeIndex(Math.max(size, 0));
        applyTextSize(size);
    }

    /**
     * Steps the stored size index up by one, storing at most 26, then calls applyTextSize with the
     * incremented index.
     */
    private void increaseTextSize() {
        int size = EditContext.getInstance(context).getEditSpManager().getToolBarTextSp().getTextSizeIndex() + 1;
        EditContext.getInstance(context).getEditSpManager().getToolBarTextSp().setTextSizeIndex(Math.min(size, 26));
        applyTextSize(size);
    }

    /**
     * Maps an enable message onto toolbar buttons: INDENT_ALL switches both indent directions
     * together and GRAVITY_ALL switches the alignment group. A null type or any other type changes
     * nothing.
     */
    private void updateEnableState(EditTextEnableMsgBody editTextEnableMsgBody) {
        EditTextEnableMsgBody.TextEnableFuncType type = editTextEnableMsgBody.getType();
        if (type == null) {
            return;
        }
        boolean isEnabled = editTextEnableMsgBody.isEnable();
        switch (type) {
            case INDENT_ADD:
                toolBar.setIndentEnabled(Font.Indent.ADD, isEnabled);
                break;
            case INDENT_DELETE:
                toolBar.setIndentEnabled(Font.Indent.DELETE, isEnabled);
                break;
            case INDENT_ALL:
                toolBar.setIndentEnabled(Font.Indent.ADD, isEnabled);
                toolBar.setIndentEnabled(Font.Indent.DELETE, isEnabled);
                break;
            case GRAVITY_ALL:
                setGravityEnabled(isEnabled);
                break;
            default:
                //ignore
        }
    }

    /**
     * Sets the three alignment buttons from AlignSpanHelper, querying 0 for left, 1 for center and
     * 2 for right; the message body is not read.
     */
    private void refreshAlignment() {
        Logger.debug(TAG, "onGravityChanged");
        toolBar.setAlignmentSelected(Font.Alignment.LEFT, AlignSpanHelper.isAlignmentEnabled(0));
        toolBar.setAlignmentSelected(Font.Alignment.CENTER, AlignSpanHelper.isAlignmentEnabled(1));
        toolBar.setAlignmentSelected(Font.Alignment.RIGHT, AlignSpanHelper.isAlignmentEnabled(2));
    }

    /**
     * Translates the span class of the current paragraph into a toolbar symbol style. LetterSpan
     * and ArabicSpan both show as LETTERS, and a null class or a class not listed here clears the
     * symbol selection by passing null.
     */
    private <T> void refreshListStyle(Class<T> clazz) {
        Logger.debug(TAG, "onListChanged");
        Font.SymbolStyle style = null;
        if (clazz == null) {
            toolBar.updateSymbolStyle(null);
            return;
        }
        if (clazz == NumberSpan.class) {
            style = Font.SymbolStyle.DIGIT;
        } else if (clazz == LetterSpan.class) {
            style = Font.SymbolStyle.LETTERS;
        } else if (clazz == ArabicSpan.class) {
            style = Font.SymbolStyle.LETTERS;
        } else if (clazz == HwBulletSpan.class) {
            style = Font.SymbolStyle.CIRCLE;
        } else if (clazz == CellSpan.class) {
            style = Font.SymbolStyle.SQUARE;
        }
        toolBar.updateSymbolStyle(style);
    }

    private void refreshStyleState(TextStyleManager.SelectionContextInfo selectionContextInfo, String content) {
        Logger.debug(TAG, "onStyleChanged");
        // Null info, or info equal to the cached selection, is ignored, so repeated cursor
        // messages for the same selection do not rerun the button updates.
        if (selectionContextInfo == null || selectionContextInfo.isSameSelection(selectionInfo)) {
            return;
        }
        // The cache must be replaced before the calls below, because updateStyleFlag reads this
        // field rather than the argument.
        this.selectionInfo = selectionContextInfo;
        // update bold state
        updateStyleFlag(content, Font.Type.BOLD, 1, 2, 1);
        // update italic state
        updateStyleFlag(content, Font.Type.ITALIC, 4, 8, 2);
        // update underline state
        updateStyleFlag(content, Font.Type.UNDERLINED, 16, 32, 4);
    }

    /**
     * Chooses which bit to test: a range selection uses styleFlag1, a collapsed cursor uses
     * styleFlag0, and an empty note with the cursor at 0 uses the global bit styePoint2. Example:
     * for a selection from 3 to 7 with flags 18, italic (4, 8, 2) tests 18 & 8, which is 0, so
     * italic shows unselected; bold (1, 2, 1) tests 18 & 2 and shows selected.
     */
    private void updateStyleFlag(String content, Font.Type type, int styleFlag0, int styleFlag1, int styePoint2) {
        int end = selectionInfo.getEnd();
        int start = selectionInfo.getStart();
        boolean isSelected;
        // Empty content with the cursor at 0 has no spans to read, so the state comes from
        // TextStyleManager's global style info instead.
        if (end == start && selectionInfo.getStart() == 0 && TextUtils.isEmpty(content)) {
            isSelected = (TextStyleManager.getGlobalStyleInfo().getStyleFlags() & styePoint2) != 0;
            toolBar.setStyleSelected(type, isSelected);
            return;
        }
        // Selected state isSelected if style is not empty
        isSelected = selectionInfo.getEnd() - selectionInfo.getStart() == 0 ? (selectionInfo.getStyleFlags() & styleFlag0) != 0 : (selectionInfo.getStyleFlags() & styleFlag1) != 0;
        toolBar.setStyleSelected(type, isSelected);
    }

    public void setToolBarTextColor(int color) {
        toolBar.setFontColor(color);
    }

    /**
     * setTextToolBarDisplayListener
     *
     * @param listener TextToolBarDisplayListener
     */
    public void setDisplayListener(TextToolBarDisplayListener listener) {
        // A null listener is ignored, so once a listener is set it cannot be cleared through this
        // method.
        if (listener != null) {
            this.displayListener = listener;
        }
    }

    /**
     * onFocusedTextShown
     *
     * @param isShown isShown
     */
    public void onFocusedTextShown(boolean isShown) {
        // Does nothing until a display listener is set; otherwise it forwards the flag as given,
        // whereas onEditTextFocusChanged derives the flag from the focused set.
        if (displayListener != null) {
            Logger.verbose(TAG, "mFocusedTextRefs.isShow(), {0}", isShown);
            displayListener.onEnabledChanged(isShown);
        }
    }

    /**
     * showTextToolbarColorPopMenu
     *
     * @param view view
     */
    public void showColorPopup(View view) {
        if (view == null) {
            Logger.warn(TAG, "showTextToolbarColorPopMenu param null");
            return;
        }
        // The refresh message goes to the activity before the popup is given selectionInfo. The
        // color popup manager is created once and reused on later clicks.
        FunctionalMsg.obtain(FunctionType.TEXT, new TextRefreshPenalMsgBody()).sendInActivity(context);
        if (colorPopupManager == null) {
            colorPopupManager = new TextColorPopupWindowManager(context, this);
        }
        colorPopupManager.showTextColorPopup(view, selectionInfo, context, true);
        // Marks the anchor view as selected after the popup has been asked to show.
        view.setSelected(true);
    }

    /**
     * setToolBarTextSize
     *
     * @param size textSize
     */
    public void setTextSizeDisplay(int size) {
        toolBar.setFontSize(size);
    }

    /**
     * setTextColor
     *
     * @param color color value
     */
    public void applyTextColor(int color) {
        // Color is applied only to a non-empty range: with no cached info or a collapsed cursor,
        // nothing is sent, reported or shown on the toolbar.
        if (selectionInfo == null || selectionInfo.getEnd() - selectionInfo.getStart() == 0) {
            return;
        }
        FunctionalMsg.obtain(FunctionType.TEXT, new TextColorMsgBody(color)).sendInActivity(context);
        TextReportManager.getInstance().reportChangeTextColor(color);
        setToolBarTextColor(color);
    }

    /**
     * setTextSize
     *
     * @param size textSize
     */
    public void applyTextSize(int size) {
        // Sends the size to the editor and reports it; the toolbar's size display is updated
        // separately through setTextSizeDisplay.
        FunctionalMsg.obtain(FunctionType.TEXT, new TextSizeMsgBody(size)).sendInActivity(context);
        TextReportManager.getInstance().reportChangeTextSize(size);
    }

    /**
     * refreshTextSizePopWindow :: switch the indicator item
     *
     * @param size textSize
     */
    public void updateTextSizeSelection(int size) {
        // Moves the seek bar of the text-size popup only if that popup exists; the ink popup is
        // not updated here.
        if (textSizePopupManager != null) {
            textSizePopupManager.updateSeekBarProgress(size);
        }
    }

    public void clearSymbolStyle() {
        toolBar.updateSymbolStyle(null);
    }

    /**
     * Returns the TextAdapter only when the current sub-toolbar presenter is a PadToolBarPresenter
     * whose layout holds a TextAdapter. In every other case, including when there is no presenter,
     * it returns null, so callers must check for null.
     */
    public TextAdapter getTextAdapter() {
        Optional<SubToolBarPresenter> subToolBarPresenterOptional = PresenterHelper.getSubToolBarPresenter(this.context);
        if (subToolBarPresenterOptional.isPresent()) {
            SubToolBarPresenter subToolBarPresenter = subToolBarPresenterOptional.get();
            if (subToolBarPresenter instanceof PadToolBarPresenter) {
                PadToolBarPresenter padPresenter = (PadToolBarPresenter) subToolBarPresenter;
                BaseAdapter baseAdapter = padPresenter.getLayout().getBaseAdapter();
                if (baseAdapter instanceof TextAdapter) {
                    return (TextAdapter) baseAdapter;
                }
            }
        }
        return null;
    }

    /**
     * On the first call only, this creates the popup window without showing it (passing false),
     * unlike showColorPopup. Later calls return the existing manager without rebuilding it for the
     * current selection.
     */
    public TextColorPopupWindowManager getColorPopup() {
        if (colorPopupManager == null) {
            colorPopupManager = new TextColorPopupWindowManager(context, this);
            colorPopupManager.createPopupWindow(selectionInfo, context, false);
        }
        return colorPopupManager;
    }

    public boolean handleKeyShortcut(int keyCode, KeyEvent event) {
        if (event == null) {
            return false;
        }
        int metaState = event.getMetaState();
        Logger.info(TAG, "metaState is {0},keyCode is {1}", metaState, keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_U:
                return handleStyleShortcut(metaState, Font.Type.UNDERLINED);
            case KeyEvent.KEYCODE_I:
                return handleStyleShortcut(metaState, Font.Type.ITALIC);
            case KeyEvent.KEYCODE_B:
                return handleStyleShortcut(metaState, Font.Type.BOLD);
            case KeyEvent.KEYCODE_PERIOD:
                if ((metaState & KeyEvent.META_SHIFT_MASK) != 0) {
                    increaseTextSize();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_COMMA:
                if ((metaState & KeyEvent.META_SHIFT_MASK) != 0) {
                    decreaseTextSize();
                    return true;
                }
                break;
            default:
                //ignore
                break;
        }
        return false;
    }

    /**
     * Makes this presenter the one that EditContext holds; release clears it again.
     */
    public void registerListener() {
        EditContext.getInstance(context).setTextToolBarPresenter(this);
    }

    /**
     * A hardware switch updates the toolbar buttons directly. Otherwise the state goes to the pad
     * sub-toolbar's TextAdapter, and it is dropped with a warning if there is no adapter.
     */
    public void applyFontState(Font.Type type, boolean isSelected, boolean isHardwareSwitch) {
        if (isHardwareSwitch) {
            toolBar.setStyleSelected(type, isSelected);
        } else {
            TextAdapter adapter = getTextAdapter();
            if (adapter != null) {
                adapter.updateStyleSelected(type, isSelected);
            } else {
                Logger.warn(TAG, "notifyFontChange fail, textAdapter is null");
            }
        }
    }

    /**
     * onGravityClick :: set alignment
     *
     * @param view      view
     * @param alignment alignment type
     */
    public void onAlignmentClick(View view, Font.Alignment alignment) {
        // The view argument is not used; alignment is applied through the message and then
        // reported.
        FunctionalMsg.obtain(FunctionType.TEXT, new TextGravityMsgBody(alignment)).sendInActivity(context);
        TextReportManager.getInstance().reportChangeTextAlign(alignment);
    }

    /**
     * onFontStyleClick :: set bold,italic or underline
     *
     * @param fontType fontType
     */
    public void onFontStyleClick(Font.Type fontType) {
        // Range and cursor use different bits: below, styleFlag0 holds the range bit (2, 8 or 32)
        // and styleFlag1 holds the global bit (1, 2 or 4) for bold, italic and underline
        // respectively.
        if (selectionInfo == null) {
            return;
        }
        boolean isSelected = false;
        int styleFlag0 = 0;
        int styleFlag1 = 0;
        switch (fontType) {
            case BOLD:
                styleFlag0 = 2;
                styleFlag1 = 1;
                break;
            case ITALIC:
                styleFlag0 = 8;
                styleFlag1 = 2;
                break;
            case UNDERLINED:
                styleFlag0 = 32;
                styleFlag1 = 4;
                break;
            default:
                // do nothing
        }

        // With a collapsed cursor the click toggles the global style instead of the text. Example
        // for bold: global flags of 1 mean bold is on, so isSelected becomes false, both the
        // toolbar and the pad adapter are deselected, and the global flags are updated.
        if (selectionInfo.getEnd() - selectionInfo.getStart() == 0) {
            isSelected = (TextStyleManager.getGlobalStyleInfo().getStyleFlags() & styleFlag1) != 0;
            isSelected = !isSelected;
            toolBar.setStyleSelected(fontType, isSelected);
            applyFontState(fontType, isSelected, false);
            // passes the state from before the toggle
            TextStyleManager.getGlobalStyleInfo().updateStyleFlags(styleFlag1, isSelected ? 0 : 1);
        } else {
            // For a range, the new state is the inverse of the selection's range bit; for example,
            // flags without 2 mean bold gets applied. The report code is 1, 2 or 3 for bold,
            // italic or underline.
            isSelected = (selectionInfo.getStyleFlags() & styleFlag0) == 0;
            switch (styleFlag0) {
                case 2:
                    FunctionalMsg.obtain(FunctionType.TEXT, new TextStyleMsgBody(Font.Type.BOLD, isSelected)).sendInActivity(context);
                    TextReportManager.getInstance().reportChangeTextStyle(1);
                    break;
                case 8:
                    FunctionalMsg.obtain(FunctionType.TEXT, new TextStyleMsgBody(Font.Type.ITALIC, isSelected)).sendInActivity(context);
                    TextReportManager.getInstance().reportChangeTextStyle(2);
                    break;
                case 32:
                    FunctionalMsg.obtain(FunctionType.TEXT, new TextStyleMsgBody(Font.Type.UNDERLINED, isSelected)).sendInActivity(context);
                    TextReportManager.getInstance().reportChangeTextStyle(3);
                    break;
                default:
                    // do nothing
            }
        }

    }

    /**
     * onIndentClick :: set indent
     *
     * @param view       view
     * @param indentType indentType
     */
    public void onIndentClick(View view, Font.Indent indentType) {
        // The view argument is not used; the indent change goes out as a message and is reported.
        FunctionalMsg.obtain(FunctionType.TEXT, new TextIndentMsgBody(indentType)).sendInActivity(context);
        TextReportManager.getInstance().reportChangeTextIndent(indentType);
    }

    /**
     * onKeyboardHeightChanged :: do when softKeyboard open or close
     *
     * @param height keyboard height
     */
    public void onKeyboardHeightChanged(int height) {
        Logger.info(TAG, "onKeyboardHeightChanged height={0}", height);
        // The listener repositions the toolbar for the new height, and the size and color popups
        // are then closed on every call, including when the height is zero.
        if (displayListener != null) {
            displayListener.onPositionChanged(height);
        }
        dismissPopups();
    }

    /**
     * onReceiveNoteEditTextChangedMsg :: cursor change
     *
     * @param editTextChangeMsg EditTextChangeMsg
     */
    public void onEditTextChanged(EditTextChangeMsg editTextChangeMsg) {
        Logger.debug(TAG, "onReceiveNoteEditTextChangedMsg");
        if (editTextChangeMsg == null) {
            Logger.warn(TAG, "editTextChangeMsg is null");
            return;
        }
        EditTextChangeType type = editTextChangeMsg.getType();
        MessageBody body = editTextChangeMsg.getBody();
        // Dispatches by change type and acts only when the body has the matching class; a
        // mismatched body or any other type is ignored. For TEXT_GRAVITY the body is only
        // type-checked, because refreshAlignment reads the state itself.
        switch (type) {
            case TEXT_STYLE:
                if (body instanceof EditTextStyleMessageBody) {
                    EditTextStyleMessageBody styleMessageBody = (EditTextStyleMessageBody) body;
                    TextStyleManager.SelectionContextInfo spanList = styleMessageBody.getInfo();
                    String content = styleMessageBody.getContent();
                    refreshStyleState(spanList, content);
                }
                break;
            case TEXT_LIST:
                if (body instanceof EditTextListMsgBody) {
                    EditTextListMsgBody richTextListMsgBody = (EditTextListMsgBody) body;
                    refreshListStyle(richTextListMsgBody.getStyleClass());
                }
                break;
            case TEXT_GRAVITY:
                if (body instanceof EditTextGravityMsgBody) {
                    refreshAlignment();
                }
                break;
            case TEXT_ENABLE:
                if (body instanceof EditTextEnableMsgBody) {
                    EditTextEnableMsgBody editTextEnableMsgBody = (EditTextEnableMsgBody) body;
                    updateEnableState(editTextEnableMsgBody);
                }
                break;
            default:
                //ignore
        }
    }

    /**
     * onListChanged :: the list style change
     *
     * @param view      view
     * @param listStyle listStyle
     */
    public void onSymbolClick(View view, Font.SymbolStyle listStyle) {
        // The view argument is not used; the list style goes out as a message and is reported.
        FunctionalMsg.obtain(FunctionType.TEXT, new TextListMsgBody(listStyle)).sendInActivity(context);
        TextReportManager.getInstance().reportChangeTextSymbol(listStyle);
    }

    public void onEditTextFocusChanged(EditText editText, boolean isFocused) {
        if (editText == null) {
            Logger.warn(TAG, "onEditTextFocusChanged:editText is null");
            return;
        }
        Logger.info(TAG, "onEditTextFocusChanged:isFocused={0}", isFocused);
        // Keeps the set in step with focus events so the listener is told the toolbar is enabled
        // while at least one field holds focus. Example: fields A and B are focused and A loses
        // focus; the set still holds B, so the listener receives true.
        if (isFocused) {
            focusedEditTexts.add(editText);
        } else {
            focusedEditTexts.remove(editText);
        }
        if (displayListener != null) {
            boolean isShown = !focusedEditTexts.isEmpty();
            displayListener.onEnabledChanged(isShown);
        }
    }

    /**
     * onTextSizeClick :: show text size dialog
     *
     * @param view view
     */
    public void onTextSizeClick(View view) {
        if (view == null) {
            Logger.error(TAG, "onTextSizeClick :: view is null");
            return;
        }
        // On e-ink screens the ink popup is toggled open or closed; otherwise the standard popup
        // is shown. Each manager is created once and reused.
        if (ScreenUtils.isEInkMode()) {
            if (inkTextSizePopupManager == null) {
                inkTextSizePopupManager = new InkTextSizePopupWindowManager(context, this);
            }
            inkTextSizePopupManager.toggleTextSizePopup(view);
        } else {
            if (textSizePopupManager == null) {
                textSizePopupManager = new TextSizePopupWindowManager(context, this);
            }
            textSizePopupManager.showTextSizePopup(view, true);
        }
    }

    /**
     * release
     */
    public void release() {
        // Clears focus tracking and unregisters from EditContext; the popup managers and the
        // display listener are kept.
        focusedEditTexts.clear();
        EditContext.getInstance(context).setTextToolBarPresenter(null);
    }

    /**
     * resetFuncStatus :: reset all style
     */
    public void resetSelectionInfo() {
        Logger.debug(TAG, "selectionInfo reset");
        // A fresh default instance replaces the cache, so later clicks, and the comparison in
        // refreshStyleState, use it until the next style message arrives.
        this.selectionInfo = new TextStyleManager.SelectionContextInfo();
    }
}
