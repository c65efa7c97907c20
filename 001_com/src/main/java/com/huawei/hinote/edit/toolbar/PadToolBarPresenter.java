/*
 * Runs the pad-style editing toolbar by turning taps, keyboard shortcuts and editor or wave-wheel
 * messages into tool-mode changes and view updates. A click handler such as onPenClick or
 * onEraserClick opens that tool's settings popup when its view is already selected. Otherwise it
 * sets brushMode, sends the matching editor message, clears other selections and reports the
 * choice. The incoming message handlers push state into the layout's PadToolBarAdapter or its
 * current BaseAdapter, most often a TextAdapter. Popup managers are built on first use and reused,
 * except colorPickerManager, which each color-picker show method replaces. fingersEnabled holds
 * the user's finger-input choice so it can be put back when a pen disconnects.
 */
package com.huawei.hinote.edit.toolbar;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.GlobalColorPickHelper;
import com.huawei.hinote.common.penkit.PenConnectHelper;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.ui.KeyBoardUtils;
import com.huawei.hinote.data.enums.edit.EraserFuncType;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.data.sp.toolbar.ToolBarBaseSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarBrushSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarTextSp;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.constants.EditTextChangeType;
import com.huawei.hinote.edit.constants.Font;
import com.huawei.hinote.edit.constants.FunctionType;
import com.huawei.hinote.edit.constants.ToolBarType;
import com.huawei.hinote.edit.editor.Editor;
import com.huawei.hinote.edit.editor.page.IPageEditor;
import com.huawei.hinote.edit.message.FunctionalMsg;
import com.huawei.hinote.edit.message.MessageBody;
import com.huawei.hinote.edit.message.ToolBarEnableMsg;
import com.huawei.hinote.edit.message.edittext.EditTextChangeMsg;
import com.huawei.hinote.edit.message.edittext.EditTextEnableMsgBody;
import com.huawei.hinote.edit.message.edittext.EditTextGravityMsgBody;
import com.huawei.hinote.edit.message.edittext.EditTextListMsgBody;
import com.huawei.hinote.edit.message.edittext.EditTextStyleMessageBody;
import com.huawei.hinote.edit.report.ReportEditType;
import com.huawei.hinote.edit.resource.model.Sticker;
import com.huawei.hinote.edit.resource.view.StickerPanel;
import com.huawei.hinote.edit.richedit.TextStyleManager;
import com.huawei.hinote.edit.richedit.helpter.AlignSpanHelper;
import com.huawei.hinote.edit.richedit.span.ArabicSpan;
import com.huawei.hinote.edit.richedit.span.CellSpan;
import com.huawei.hinote.edit.richedit.span.HwBulletSpan;
import com.huawei.hinote.edit.richedit.span.LetterSpan;
import com.huawei.hinote.edit.richedit.span.NumberSpan;
import com.huawei.hinote.edit.stylus.IStylusView;
import com.huawei.hinote.edit.toolbar.hightool.adapter.BaseAdapter;
import com.huawei.hinote.edit.toolbar.hightool.adapter.EraserAdapter;
import com.huawei.hinote.edit.toolbar.hightool.adapter.PictureAdapter;
import com.huawei.hinote.edit.toolbar.hightool.adapter.TextAdapter;
import com.huawei.hinote.edit.toolbar.hightool.callback.ColorBackCallback;
import com.huawei.hinote.edit.toolbar.hightool.utils.HighFrequencyToolUtil;
import com.huawei.hinote.edit.toolpanel.sp.BrushSpHelper;
import com.huawei.hinote.edit.utils.KeyGuardUtils;
import com.huawei.hinote.edit.view.helper.BrushToolBarHelper;
import com.huawei.hinote.edit.view.supplier.BeautifyPopupWindowManager;
import com.huawei.hinote.edit.view.supplier.ColorPickerPopupWindowManager;
import com.huawei.hinote.edit.view.supplier.EraserMenuPopupWindowManager;
import com.huawei.hinote.edit.view.supplier.LaserMenuPopupWindowManager;
import com.huawei.hinote.edit.view.supplier.LassoMenuPopupWindowManager;
import com.huawei.hinote.edit.view.supplier.OneStrokeMenuPopupWindowManager;
import com.huawei.hinote.edit.view.supplier.PenPopupWindowManager;
import com.huawei.hinote.edit.view.supplier.StickerPopupWindowManager;
import com.huawei.hinote.edit.view.supplier.SvgColorPopupWindowManager;
import com.huawei.hinote.edit.view.supplier.TextColorPopupWindowManager;
import com.huawei.hinote.edit.wavewheel.callback.DoubleClickPenListener;
import com.huawei.hinote.edit.wavewheel.callback.PickColorClickListener;
import com.huawei.hinote.edit.wavewheel.constant.WaveWheelHighFrequencyType;
import com.huawei.hinote.edit.wavewheel.msg.WaveWheelColorPopWindowMsg;
import com.huawei.hinote.edit.wavewheel.msg.WaveWheelToolHfTypeMsg;
import com.huawei.hinote.edit.wavewheel.msg.WaveWheelToolTypeMsg;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Presenter for the pad toolbar that builds on SubToolBarPresenter, whose brushMode,
 * lastBrushMode, selectionContextInfo, isHighlighterEnabled and brushToolBarHelper it reads and
 * writes. brushToolBarHelper can be null, so the code checks it before every call that goes
 * through it.
 */
public class PadToolBarPresenter extends SubToolBarPresenter implements PadToolBar, IToolBar {
    private final Context context;
    /**
     * Created once in the constructor and never replaced. releaseResources detaches its listener
     * and unregisters its color observer.
     */
    private final GlobalColorPickHelper colorPickHelper;
    private final PadToolBarLayout layout;
    /**
     * Popup managers from here to svgColorPopupManager stay null until a show or get method first
     * needs them, and are then kept for reuse.
     */
    private EraserMenuPopupWindowManager eraserMenuManager;
    private LassoMenuPopupWindowManager lassoMenuManager;
    private LaserMenuPopupWindowManager laserMenuManager;
    private OneStrokeMenuPopupWindowManager oneStrokeMenuManager;
    private PenPopupWindowManager penPopupManager;
    /**
     * Replaced by a new instance on every color-picker show call, so isColorPickerShowing and
     * dismissColorPicker only ever act on the most recent picker.
     */
    private ColorPickerPopupWindowManager colorPickerManager;
    private StickerPopupWindowManager stickerPopupManager;
    /**
     * Optional receiver, set from outside, for the tool type that onToolIndexSelectedMode switched
     * to. It is not called when no switch happened.
     */
    private DoubleClickPenListener doubleClickPenListener;
    private BeautifyPopupWindowManager beautifyPopupManager;
    private StickerPanel stickerPanel;
    /**
     * Set by setColorBackCallback; clickColorBack only logs a warning while it is null.
     */
    private ColorBackCallback colorBackCallback;
    /**
     * Used only by onColorBackSelected. Its color listener is fixed at creation and forwards to
     * recolorLassoSelection.
     */
    private SvgColorPopupWindowManager lassoColorMenuManager;
    /**
     * Shared by showSvgColorPopup calls. Unlike the lasso manager, its listener can be replaced on
     * each call.
     */
    private SvgColorPopupWindowManager svgColorPopupManager;
    /**
     * The user's own finger-input choice, toggled in onDisableFingersClick. It starts true and is
     * written back to EditContext when a pen disconnects or the handwriting sub-tool closes.
     */
    private boolean fingersEnabled = true;
    /**
     * Used by choosePenType to reset the pen brush when the note lacks BrushV2 support.
     */
    private final BrushSpHelper brushSpHelper = BrushSpHelper.getInstance();

    /**
     * Hands both arguments to SubToolBarPresenter and keeps its own references for the handlers
     * below; the color pick helper is tied to the same context.
     */
    public PadToolBarPresenter(@NonNull Context context, @NonNull PadToolBarLayout layout) {
        super(context, layout);
        this.context = context;
        this.layout = layout;
        this.colorPickHelper = new GlobalColorPickHelper(context);
    }

    /**
     * Applies a wave-wheel high-frequency change to the text tool. The change is dropped with a
     * warning unless the current adapter is a TextAdapter. TEXT_SIZE sets the size and TEXT_COLOR
     * refreshes the color view, comparing by getType() value; any other type is ignored.
     */
    private static void applyTextHighFrequency(WaveWheelHighFrequencyType type, WaveWheelToolHfTypeMsg msg, BaseAdapter baseAdapter) {
        if (!(baseAdapter instanceof TextAdapter)) {
            Logger.logWarnWithTag("PadToolBarPresenter", "handleEraserSize:baseAdapter is error");
            return;
        }
        TextAdapter textAdapter = (TextAdapter) baseAdapter;
        if (type.getType() == WaveWheelHighFrequencyType.TEXT_SIZE.getType()) {
            textAdapter.setTextSize(msg.getSize());
        } else if (type.getType() == WaveWheelHighFrequencyType.TEXT_COLOR.getType()) {
            textAdapter.refreshTextColorView(msg.getColor());
        }
    }

    /**
     * Mirrors a decreased text size index into the text sub-toolbar, updating both its displayed
     * size and its list selection so the two stay consistent.
     */
    private static void syncTextSizeDown(int index, TextToolBarPresenter textToolBarPresenter) {
        textToolBarPresenter.setTextSizeDisplay(index);
        textToolBarPresenter.updateTextSizeSelection(index);
    }

    /**
     * Counterpart used after an increase; it pushes the same two updates to the text sub-toolbar.
     */
    private static void syncTextSizeUp(int index, TextToolBarPresenter textToolBarPresenter) {
        textToolBarPresenter.setTextSizeDisplay(index);
        textToolBarPresenter.updateTextSizeSelection(index);
    }

    /**
     * Forwards a wave-wheel detail selection to the adapter. It is used as the Optional target in
     * onWaveWheelToolType.
     */
    private static void applyWaveWheelType(int type, PadToolBarAdapter adapter) {
        adapter.handleWaveWheelDetailClick(type);
    }

    /**
     * Forwards a wave-wheel tool selection to the adapter. It is used as the Optional target in
     * onWaveWheelToolChange.
     */
    private static void applyWaveWheelIndex(int type, PadToolBarAdapter adapter) {
        adapter.handleWaveWheelClick(type);
    }

    /**
     * Sets the eraser size when the adapter is an EraserAdapter and otherwise only warns. The
     * first argument is 0 for ERASER_SIZE_ONE and 2 for any other type. For example,
     * ERASER_SIZE_ONE with size 5 calls setEraserSize(0, 5).
     */
    private static void applyEraserSize(WaveWheelHighFrequencyType type, WaveWheelToolHfTypeMsg msg, BaseAdapter baseAdapter) {
        if (!(baseAdapter instanceof EraserAdapter)) {
            Logger.logWarnWithTag("PadToolBarPresenter", "handleEraserSize:baseAdapter is error");
            return;
        }
        ((EraserAdapter) baseAdapter).setEraserSize(type.getType() == WaveWheelHighFrequencyType.ERASER_SIZE_ONE.getType() ? 0 : 2, msg.getSize());
    }

    /**
     * Adds the wave-wheel sticker to the picture tool, but only when the current adapter is a
     * PictureAdapter.
     */
    private static void applyStickerToPicture(Sticker sticker, BaseAdapter baseAdapter) {
        if (!(baseAdapter instanceof PictureAdapter)) {
            Logger.logWarnWithTag("PadToolBarPresenter", "handleHFSticker:baseAdapter is error");
            return;
        }
        ((PictureAdapter) baseAdapter).addStickerPicture(sticker);
    }

    /**
     * Shows the sticker popup anchored at the given view. It expects stickerPopupManager to exist;
     * onStickerClick creates it before the keyguard callback leads here.
     */
    private void hideHandwritingPopup(View view) {
        stickerPopupManager.show(view);
    }

    /**
     * Falls back to tool 0 after a pen connects, but only when no tool is selected (position -1)
     * and the current page is not in edit mode. An AtomicBoolean carries the edit-mode flag out of
     * the Optional lambdas, because a plain local could not be assigned inside them. With no
     * editor or page editor the flag stays false. For example, position -1 with edit mode off
     * selects tool 0, while position 3 leaves the toolbar as it is.
     */
    private void switchToBrush() {
        int selectedPosition = this.layout.getAdapter().getSelectedPosition();
        AtomicBoolean focusAttachment = new AtomicBoolean(false);
        EditContext.fromContext(this.context).getEditor().ifPresent((Editor editor) -> readPageEditorFlag(focusAttachment, editor));
        Logger.logDebugFormatted("PadToolBarPresenter", "switchToBrush selectedPosition : {0} , focusAttachment : {1} ", Integer.valueOf(selectedPosition), focusAttachment);
        if (selectedPosition == -1 && !focusAttachment.get()) {
            this.selectNewTool(0);
        }
    }

    /**
     * Runs as the keyguard-dismissed callback from onStickerClick. It anchors the sticker popup at
     * tool view 10, matching the sticker brush mode, and does nothing if that view is absent.
     */
    private void showStickerPopupAfterGuard() {
        this.getToolViewOptional(10).ifPresent((View view) -> this.hideHandwritingPopup(view));
    }

    /**
     * Reads the size scale from the freshly stored selection and spreads the matching size index
     * to the text SharedPreferences, the TextAdapter and the text sub-toolbar. A range (end >
     * start, e.g. 3..7) uses the last size scale. A caret past the start (end == start > 0, e.g.
     * 5..5) uses the caret's size scale. A caret at 0 changes nothing.
     */
    private void updateTextStyleFromSelection() {
        TextStyleManager.SelectionContextInfo selectionInfo = this.selectionContextInfo;
        if (selectionInfo.getEnd() - selectionInfo.getStart() > 0) {
            int index = TextStyleManager.getSizeIndex(selectionInfo.getLastSizeScale());
            EditContext.fromContext(this.context).getEditSpManager().getToolBarTextSp().setTextSizeIndex(index);
            BaseAdapter baseAdapter = this.layout.getBaseAdapter();
            if (baseAdapter instanceof TextAdapter) {
                ((TextAdapter) baseAdapter).updateTextSize(index);
            }

            PresenterHelper.getTextToolBarPresenter(this.context).ifPresent((TextToolBarPresenter textToolBarPresenter) -> syncTextGravityDown(index, textToolBarPresenter));
        } else if (selectionInfo.getEnd() - selectionInfo.getStart() == 0 && selectionInfo.getEnd() > 0) {
            int index = TextStyleManager.getSizeIndex(selectionInfo.getSizeScale());
            EditContext.fromContext(this.context).getEditSpManager().getToolBarTextSp().setTextSizeIndex(index);
            BaseAdapter baseAdapter = this.layout.getBaseAdapter();
            if (baseAdapter instanceof TextAdapter) {
                ((TextAdapter) baseAdapter).updateTextSize(index);
            }

            PresenterHelper.getTextToolBarPresenter(this.context).ifPresent((TextToolBarPresenter textToolBarPresenter) -> syncTextGravityUp(index, textToolBarPresenter));
        }
    }

    /**
     * Target of the delayed retry in selectNewTool. It clicks without checking again whether the
     * view exists.
     */
    private void performToolClick(int type) {
        this.layout.performToolClick(type);
    }

    /**
     * Keeps the current mode when it is one of the high-frequency tools (pen-like, 2 or 4); any
     * other mode falls back to brush mode 0.
     */
    private void restoreDefaultTool() {
        if (this.isHighFrequencyTool(this.getBrushMode())) {
            return;
        }
        this.setBrushMode(0);
    }

    /**
     * Marks the position as selected in the adapter before onToolIndexSelected dispatches the
     * click.
     */
    private static void applyToolIndex(int type, PadToolBarAdapter adapter) {
        adapter.setSelectedPosition(type);
    }

    /**
     * Lambda target in showPenPopupForDoubleClick, which has already made sure penPopupManager is
     * non-null.
     */
    private void showPenPopupAt(int color, View view) {
        this.penPopupManager.showColorPickerPopWindow(view, color, this.context);
    }

    /**
     * Lambda target in showColorPickerOnTool, which has just created colorPickerManager. The two
     * false flags are passed through unchanged.
     */
    private void showColorPickerAt(int color, View view) {
        this.colorPickerManager.showColorPopupWithTool(false, false, view, color, this.context);
    }

    /**
     * Fallback target in showHandwritingPopup, used when tool view 9 is missing and tool view 0
     * exists.
     */
    private void showBeautifyPopupAt(View view) {
        this.beautifyPopupManager.showPopupWindow(view, this.context);
    }

    /**
     * Lambda target in showColorPickerOnToolWithBounds. It passes the caller's position array to
     * the freshly created manager.
     */
    private void showColorPickerWithBounds(int color, int[] position, View view) {
        this.colorPickerManager.showColorPopup(view, color, this.context, position);
    }

    /**
     * Stores whether the page editor is in edit mode. switchToBrush uses this to avoid stealing
     * focus from an element being edited.
     */
    private static void readEditorFlag(AtomicBoolean focusAttachment, IPageEditor pageEditor) {
        focusAttachment.set(pageEditor.isInEditMode());
    }

    /**
     * Checks the current page editor if one exists; without one the flag keeps its false default.
     */
    private static void readPageEditorFlag(AtomicBoolean focusAttachment, Editor editor) {
        editor.getCurrentPageEditor().ifPresent((IPageEditor pageEditor) -> readEditorFlag(focusAttachment, pageEditor));
    }

    /**
     * Pushes the size index derived from a range selection to the text sub-toolbar's display and
     * selection.
     */
    private static void syncTextGravityDown(int index, TextToolBarPresenter textToolBarPresenter) {
        textToolBarPresenter.setTextSizeDisplay(index);
        textToolBarPresenter.updateTextSizeSelection(index);
    }

    /**
     * Pushes the size index derived from a caret selection to the text sub-toolbar's display and
     * selection.
     */
    private static void syncTextGravityUp(int index, TextToolBarPresenter textToolBarPresenter) {
        textToolBarPresenter.setTextSizeDisplay(index);
        textToolBarPresenter.updateTextSizeSelection(index);
    }

    /**
     * Enables or disables indent and alignment buttons on the TextAdapter. A message with a null
     * type, or any adapter other than TextAdapter, is ignored. INDENT_ALL applies one flag to both
     * the add and delete indent buttons, GRAVITY_ALL applies it to alignment as a whole, and other
     * types change nothing.
     */
    private void applyTextEnableState(EditTextEnableMsgBody textEnableMsgBody) {
        EditTextEnableMsgBody.TextEnableFuncType textEnableFuncType = textEnableMsgBody.getType();
        if (textEnableFuncType == null) {
            return;
        }
        boolean enabled = textEnableMsgBody.isEnable();
        BaseAdapter baseAdapter = this.layout.getBaseAdapter();
        if (!(baseAdapter instanceof TextAdapter)) {
            return;
        }
        TextAdapter textAdapter = (TextAdapter) baseAdapter;
        switch (textEnableFuncType) {
            case INDENT_ADD: {
                textAdapter.updateIndent(Font.Indent.ADD, enabled);
                return;
            }
            case INDENT_DELETE: {
                textAdapter.updateIndent(Font.Indent.DELETE, enabled);
                return;
            }
            case INDENT_ALL: {
                textAdapter.updateIndent(Font.Indent.ADD, enabled);
                textAdapter.updateIndent(Font.Indent.DELETE, enabled);
                return;
            }
            case GRAVITY_ALL: {
                textAdapter.updateAlignmentEnabled(enabled);
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * Reports a tool switch to the double-click listener. -1 stands for no switch and is never
     * forwarded, and a missing listener is skipped.
     */
    private void notifyDoubleClickPen(int type) {
        if (type == -1) {
            return;
        }
        DoubleClickPenListener listener = this.doubleClickPenListener;
        if (listener != null) {
            listener.onDoubleClick(type);
        }
    }

    /**
     * Common tail of selectPenBrush and selectPencilBrush. It clears selected backgrounds, lets
     * the brush helper refresh its selection, leave edit mode and expand, and then refreshes the
     * tool views last so they show the new mode.
     */
    private void resetToolsAfterUpdate() {
        this.clearSelectedBg();
        BrushToolBarHelper helper = this.brushToolBarHelper;
        if (helper != null) {
            this.brushToolBarHelper.refreshSelection();
            this.brushToolBarHelper.exitEditMode();
            this.brushToolBarHelper.expandIfCollapsed();
        }

        this.layout.updateToolViewStatus();
    }

    /**
     * Refreshes the three alignment buttons from AlignSpanHelper. Index 0 maps to LEFT, 1 to
     * CENTER and 2 to RIGHT. Nothing happens unless the current adapter is a TextAdapter.
     */
    private void onGravityChanged() {
        Logger.logInfoFormatted("PadToolBarPresenter", "onGravityChanged");
        BaseAdapter baseAdapter = this.layout.getBaseAdapter();
        if (!(baseAdapter instanceof TextAdapter)) {
            return;
        }
        TextAdapter textAdapter = (TextAdapter) baseAdapter;
        textAdapter.updateAlignment(Font.Alignment.LEFT, AlignSpanHelper.isAlignmentEnabled(0));
        textAdapter.updateAlignment(Font.Alignment.CENTER, AlignSpanHelper.isAlignmentEnabled(1));
        textAdapter.updateAlignment(Font.Alignment.RIGHT, AlignSpanHelper.isAlignmentEnabled(2));
    }

    /**
     * Posted 300 ms after initListeners for a new note with no pen when the keyboard-free tablet
     * case does not apply. It switches to text input mode 6 and refreshes the tool views.
     */
    private void restoreDefaultToolDelayed() {
        this.setBrushMode(6);
        this.switchTextInput();
        this.closeAmplifierIfShowing();
        BrushToolBarHelper helper = this.brushToolBarHelper;
        if (helper != null) {
            helper.clearSelection();
        }

        this.layout.updateToolViewStatus();
    }

    /**
     * Maps the list span class on the text to the TextAdapter's symbol style. NumberSpan gives
     * DIGIT, LetterSpan and ArabicSpan both give LETTERS, HwBulletSpan gives CIRCLE and CellSpan
     * gives SQUARE. A null or any other class passes null on.
     */
    private <T> void applySymbolStyle(Class<T> spanClass) {
        Font.SymbolStyle symbolStyle;
        Logger.logInfoFormatted("PadToolBarPresenter", "onListChanged");
        BaseAdapter baseAdapter = this.layout.getBaseAdapter();
        if (!(baseAdapter instanceof TextAdapter)) {
            return;
        }
        TextAdapter textAdapter = (TextAdapter) baseAdapter;
        if (spanClass == null) {
            symbolStyle = null;
        } else if (spanClass == NumberSpan.class) {
            symbolStyle = Font.SymbolStyle.DIGIT;
        } else if (spanClass == LetterSpan.class) {
            symbolStyle = Font.SymbolStyle.LETTERS;
        } else if (spanClass == ArabicSpan.class) {
            symbolStyle = Font.SymbolStyle.LETTERS;
        } else if (spanClass == HwBulletSpan.class) {
            symbolStyle = Font.SymbolStyle.CIRCLE;
        } else {
            symbolStyle = spanClass == CellSpan.class ? Font.SymbolStyle.SQUARE : null;
        }

        textAdapter.updateSymbolStyle(symbolStyle);
    }

    /**
     * Picks the report value for the last brush type. BALLPOINT and PENCIL have their own values,
     * and every other type is reported as PEN.
     */
    private int currentPenReportType() {
        switch (this.getLastBrushType()) {
            case BALLPOINT: {
                return ReportEditType.BALLPOINT.getTypeValue();
            }
            case PENCIL: {
                return ReportEditType.PENCIL.getTypeValue();
            }
            default: {
                return ReportEditType.PEN.getTypeValue();
            }
        }
    }

    /**
     * Takes over the new selection only when it is non-null and differs from the stored one, then
     * refreshes the three style buttons. The field must be assigned first, because applyStyleFlag
     * reads this.selectionContextInfo. The flag triples are (caret bit, range bit, global bit):
     * bold 1, 2, 1; italic 4, 8, 2; underline 16, 32, 4.
     */
    private void onStyleChanged(TextStyleManager.SelectionContextInfo selectionInfo, String content) {
        Logger.logInfoFormatted("PadToolBarPresenter", "onStyleChanged");
        if (selectionInfo != null && !selectionInfo.isSameSelection(this.selectionContextInfo)) {
            this.selectionContextInfo = selectionInfo;
            this.applyStyleFlag(content, Font.Type.BOLD, 1, 2, 1);
            this.applyStyleFlag(content, Font.Type.ITALIC, 4, 8, 2);
            this.applyStyleFlag(content, Font.Type.UNDERLINED, 16, 32, 4);
        }
    }

    /**
     * Handles wave-wheel tool types 17 and 18. Both go through applyEraserSize, which only acts
     * when the current adapter is an EraserAdapter.
     */
    private void handleHfTextOrEraser(WaveWheelToolHfTypeMsg msg, WaveWheelHighFrequencyType type) {
        Optional.ofNullable(this.layout).map(PadToolBarLayout::getBaseAdapter).ifPresent((BaseAdapter baseAdapter) -> applyEraserSize(type, msg, baseAdapter));
    }

    /**
     * 0xC1 is KeyEvent.META_SHIFT_MASK, so the style toggles only when no Shift key is held. The
     * TextAdapter applies the style through that style's own view and is then redrawn. The method
     * returns true only when the key was consumed, so a Shift-held key or a non-text adapter falls
     * through to other handlers.
     */
    private boolean toggleFontStyle(int metaState, Font.Type fontType) {
        if ((metaState & 0xC1) == 0) {
            Logger.logDebugFormatted("PadToolBarPresenter", "bold is {0}", fontType);
            BaseAdapter baseAdapter = this.layout.getBaseAdapter();
            if (baseAdapter instanceof TextAdapter) {
                TextAdapter textAdapter = (TextAdapter) baseAdapter;
                textAdapter.applyTextStyle(fontType, textAdapter.getStyleView(fontType));
                textAdapter.notifyDataSetChanged();
                return true;
            }
        }

        return false;
    }

    /**
     * Sets one style button from the selection. For an empty note with the caret at 0, the button
     * follows the global style bit newFlag. Otherwise a caret tests selectedFlag and a range tests
     * allSelectedFlag. Example: bold on a range with style flags 2 tests 2 & 2 and shows bold as
     * selected.
     */
    private void applyStyleFlag(String content, Font.Type type, int selectedFlag, int allSelectedFlag, int newFlag) {
        BaseAdapter baseAdapter = this.layout.getBaseAdapter();
        if (!(baseAdapter instanceof TextAdapter)) {
            return;
        }
        TextAdapter textAdapter = (TextAdapter) baseAdapter;
        if (this.selectionContextInfo.getEnd() == this.selectionContextInfo.getStart() && this.selectionContextInfo.getStart() == 0 && TextUtils.isEmpty(content)) {
            textAdapter.updateStyleSelected(type, (TextStyleManager.getGlobalStyleInfo().getStyleFlags() & newFlag) != 0);
            return;
        }
        textAdapter.updateStyleSelected(type, this.selectionContextInfo.getEnd() - this.selectionContextInfo.getStart() == 0 ? (this.selectionContextInfo.getStyleFlags() & selectedFlag) != 0 : (this.selectionContextInfo.getStyleFlags() & allSelectedFlag) != 0);
        // The global bit follows the selection: cleared (operation 1) when the selectedFlag bit is
        // clear, set (operation 0) when it is set.
        boolean isTrue = (this.selectionContextInfo.getStyleFlags() & selectedFlag) == 0;
        TextStyleManager.getGlobalStyleInfo().updateStyleFlags(newFlag, isTrue ? 1 : 0);
    }

    /**
     * getLaserMenuManager creates and initializes the manager if needed, so the null check is a
     * final guard before the wave-wheel laser action is forwarded.
     */
    private void handleHfLaser(WaveWheelToolHfTypeMsg msg, WaveWheelHighFrequencyType type) {
        LaserMenuPopupWindowManager laserMenuPopupWindowManager = this.getLaserMenuManager();
        if (laserMenuPopupWindowManager == null) {
            return;
        }
        laserMenuPopupWindowManager.handleWaveWheelLaserClick(type);
    }

    /**
     * If the tool's view is not laid out yet, the click is retried once after 50 ms through
     * performToolClick, which does not check the view again. Otherwise the click happens at once.
     */
    private void selectNewTool(int type) {
        Logger.logDebugFormatted("PadToolBarPresenter", "selectNewTool type:{0}", type);
        if (!this.layout.getToolView(type).isPresent()) {
            Logger.logWarnWithTag("PadToolBarPresenter", "selectNewTool fail: view is null");
            ThreadUtils.postDelayed(() -> this.performToolClick(type), 50L);
            return;
        }
        this.layout.performToolClick(type);
    }

    /**
     * A message without a sticker is dropped with a warning; otherwise the sticker goes to the
     * picture adapter if that adapter is current.
     */
    private void handleHfSticker(WaveWheelToolHfTypeMsg msg, WaveWheelHighFrequencyType type) {
        Sticker sticker = msg.getSticker();
        if (sticker == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "handleHFSticker:sticker is null");
            return;
        }
        Optional.ofNullable(this.layout).map(PadToolBarLayout::getBaseAdapter).ifPresent((BaseAdapter baseAdapter) -> applyStickerToPicture(sticker, baseAdapter));
    }

    /**
     * Handles wave-wheel tool type 12 by passing the change to the text adapter when a layout and
     * base adapter exist.
     */
    private void handleHfTextSize(WaveWheelToolHfTypeMsg msg, WaveWheelHighFrequencyType type) {
        Optional.ofNullable(this.layout).map(PadToolBarLayout::getBaseAdapter).ifPresent((BaseAdapter baseAdapter) -> applyTextHighFrequency(type, msg, baseAdapter));
    }

    /**
     * Quick-entry marker path. It closes the amplifier, sets brush mode 1, tells the activity
     * through a MARKER FunctionalMsg and refreshes the tool views last.
     */
    @Override
    public void quickEntryMarkerMode() {
        this.closeAmplifierIfShowing();
        this.setBrushMode(1);
        FunctionalMsg.obtain(FunctionType.MARKER, new MessageBody()).sendInActivity(this.context);
        this.layout.updateToolViewStatus();
    }

    /**
     * Quick-entry pen path, the same sequence as the marker path with mode 0 and a PEN message.
     */
    @Override
    public void quickEntryPenMode() {
        this.closeAmplifierIfShowing();
        this.setBrushMode(0);
        FunctionalMsg.obtain(FunctionType.PEN, new MessageBody()).sendInActivity(this.context);
        this.layout.updateToolViewStatus();
    }

    /**
     * Sets the adapter's record-paused flag; hideColorPopup clears it again.
     */
    @Override
    public void setRecordPaused() {
        this.layout.getAdapter().setRecordPaused(true);
    }

    /**
     * Returns the flag written by setPadModeEnabled.
     */
    @Override
    public boolean isToolBarVisible() {
        return this.isHighlighterEnabled;
    }

    /**
     * Passes the recording state to the adapter so it can lay out the toolbar for it.
     */
    @Override
    public void initLayout(boolean isRecording) {
        this.layout.getAdapter().setRecording(isRecording);
    }

    /**
     * Chooses the starting tool when listeners are set up. With a new note or a connected pen
     * (full or lite), a pen turns finger input off. If a pen is connected, or there is no keyboard
     * on a tablet, the tool follows the stored tool type (11 picks the pencil, anything else the
     * pen) and the stored pressure sensitivity is applied again. Stability is applied again only
     * for the BEAUTY pen. A new note on a tablet with a keyboard and no pen switches to text mode
     * after 300 ms. Otherwise nothing changes.
     */
    @Override
    protected void initListeners() {
        boolean isPenConnected;
        boolean isNewNote = EditContext.fromContext(this.context).isNewNote();
        boolean isKeyboardConnected = KeyBoardUtils.isKeyboardConnected(this.context);
        if (PenConnectHelper.isPenConnected(this.context) || PenConnectHelper.isLitePenConnected(this.context)) {
            isPenConnected = true;
        } else {
            isPenConnected = false;
        }

        boolean isTablet = Utils.isTablet();
        Logger.logInfoFormatted("PadToolBarPresenter", "initToolType isNewNote={0},isPenConnected={1},isBoardConnected={2},isTablet={3}", isNewNote, isPenConnected, isKeyboardConnected, isTablet);
        this.setStraightHighlight(this.isHighlighterMode());
        this.setOnlyHighlighter(this.isAnnotationEnabled());
        if (isNewNote || isPenConnected) {
            if (isPenConnected) {
                EditContext.fromContext(this.context).setEnableFingers(false);
            }

            if (isPenConnected || !isKeyboardConnected && isTablet) {
                ToolBarBrushSp tbSp = EditContext.fromContext(this.context).getEditSpManager().getToolBarBrushSp();
                if (tbSp.getCurrentToolType() == 11) {
                    this.selectPencilBrush();
                } else {
                    this.selectPenBrush();
                }

                this.setBrushPressureSensitivity(this.getBrushPressureSensitivity());
                if (tbSp.getCurrentPenType() == PenKitBrushType.BEAUTY) {
                    this.setBrushStability(this.getBrushStability());
                }

                return;
            }

            ThreadUtils.postDelayed(() -> this.restoreDefaultToolDelayed(), 300L);
            return;
        }

        Logger.logInfoFormatted("PadToolBarPresenter", "initToolType editMode not init");
    }

    /**
     * Stores the flag later returned by isToolBarVisible and shows or hides the record details to
     * match.
     */
    @Override
    public void setPadModeEnabled(boolean isHighlighter) {
        this.isHighlighterEnabled = isHighlighter;
        this.layout.getAdapter().setRecordDetailShow(isHighlighter);
    }

    /**
     * Passes the state to the layout's record button.
     */
    @Override
    public void setHighlighterEnabled(boolean enable) {
        this.layout.setRecordBtnState(enable);
    }

    /**
     * choosePenType runs before the pen type is read, so any BrushV2 downgrade it makes is already
     * stored when resetPenBrush uses the stored pen type.
     */
    public void selectPenBrush() {
        this.choosePenType();
        this.setBrushMode(0);
        ToolBarBrushSp toolBarBrushSp = EditContext.fromContext(this.context).getEditSpManager().getToolBarBrushSp();
        this.resetPenBrush(toolBarBrushSp.getPenType());
        this.resetToolsAfterUpdate();
    }

    /**
     * Toggles the amplifier, then switches to the pen unless the current mode is a high-frequency
     * tool.
     */
    public void selectHandwritingTool() {
        this.toggleAmplifier(1);
        this.restoreDefaultTool();
    }

    @Override
    protected void setTemplateEnabled(boolean isEnabled) {
    }

    /**
     * Sets pencil mode 11 before choosePenType, then resets the brush from the current pen type
     * and runs the shared post-switch refresh.
     */
    public void selectPencilBrush() {
        this.setBrushMode(11);
        this.choosePenType();
        ToolBarBrushSp toolBarBrushSp = EditContext.fromContext(this.context).getEditSpManager().getToolBarBrushSp();
        this.resetPenBrush(toolBarBrushSp.getCurrentPenType());
        this.resetToolsAfterUpdate();
    }

    /**
     * A tap on the already selected handwriting view opens the handwriting popup instead of
     * switching. The first tap sets mode 9, resumes stylus drawing, sends the lasso message,
     * closes the amplifier, refreshes the views and clears the brush helper's selection.
     */
    public void onHandwritingClick(View anchor) {
        if (anchor == null) {
            Logger.logError("PadToolBarPresenter", "onHandwritingClick view is null");
            return;
        }

        Logger.logDebugFormatted("PadToolBarPresenter", "onBeautifyClick");
        if (anchor.isSelected()) {
            Logger.logDebugFormatted("PadToolBarPresenter", "showHandwritingPopWindowMenu");
            this.showHandwritingPopup();
            return;
        }

        this.setBrushMode(9);
        IStylusView stylusView = EditContext.fromView(anchor).getStylusView();
        if (stylusView != null) {
            stylusView.resumeDrawing();
        }

        this.sendLasso();
        this.closeAmplifierIfShowing();
        this.layout.updateToolViewStatus();
        if (this.brushToolBarHelper != null) {
            Logger.logDebugFormatted("PadToolBarPresenter", "cleanSelectedNoteBrush");
            this.brushToolBarHelper.clearSelection();
        }
    }

    /**
     * Opens the template change, clears any brush selection, then sends the remove-add-picture
     * message.
     */
    public void resetBrushSelection() {
        this.openChangeTemplate();
        if (this.brushToolBarHelper != null) {
            this.brushToolBarHelper.clearSelection();
        }

        this.sendRemoveAddPicture();
    }

    /**
     * A tap while no callback is set only logs a warning.
     */
    public void clickColorBack(View view) {
        ColorBackCallback callback = this.colorBackCallback;
        if (callback == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "clickColorBack->mHighColorBackCallback is null");
            return;
        }

        callback.onColorBackSelected(view);
    }

    /**
     * Toggles finger input based on EditContext's current state, not on the field, then keeps the
     * field in step. A selected view means fingers are disabled. The report sends type 1 when
     * fingers end up disabled and 0 when they are enabled.
     */
    public void onDisableFingersClick(View view) {
        if (view == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "onDisableFingersClick param null");
            return;
        }

        if (EditContext.fromContext(this.context).isEnableFingers()) {
            view.setSelected(true);
            this.fingersEnabled = false;
            EditContext.fromContext(this.context).setEnableFingers(false);
            Logger.logInfoFormatted("PadToolBarPresenter", "onDisableFingersClick setEnableFingers false");
        } else {
            view.setSelected(false);
            this.fingersEnabled = true;
            EditContext.fromContext(this.context).setEnableFingers(true);
            Logger.logInfoFormatted("PadToolBarPresenter", "onDisableFingersClick setEnableFingers true");
        }

        HiNoteReportManager.getInstance().report(294, "{\"type\":%d}", !this.fingersEnabled ? 1 : 0);
        this.sendRemoveAddPicture();
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * A tap on the selected eraser opens its menu. Otherwise it sets mode 2, switches to the
     * stored eraser type and reports that type with the stored width.
     */
    public void onEraserClick(View anchor) {
        if (anchor == null) {
            Logger.logError("PadToolBarPresenter", "onEraserClick view is null");
            return;
        }

        if (anchor.isSelected()) {
            this.showEraserMenuPopup(anchor);
            return;
        }

        this.setBrushMode(2);
        int eraserSize = EditContext.fromContext(this.context).getEditSpManager().getToolBarEraserSp().getWidth();
        EraserFuncType eraserType = EditContext.fromContext(this.context).getEditSpManager().getToolBarEraserSp().getEraserType();
        this.switchEraser(eraserType);
        HiNoteReportManager.getInstance().report(226, "{\"etype\":%d,\"size\":%d}", eraserType.getValue(), eraserSize);
        if (this.brushToolBarHelper != null) {
            this.brushToolBarHelper.clearSelection();
        }
    }

    public GlobalColorPickHelper getColorPickHelper() {
        return this.colorPickHelper;
    }

    /**
     * A null view is ignored silently. A tap on the selected laser opens its menu; otherwise it
     * sets mode 5 and reports the laser's handwriting type as thickness, its color as a string and
     * its alpha. For example, color 0x80FF0000 reports trns 128.
     */
    public void onLaserClick(View view) {
        if (view == null) {
            return;
        }

        if (view.isSelected()) {
            this.showLaserMenuPopup(view);
            return;
        }

        this.setBrushMode(5);
        this.sendLaserPen();
        this.closeAmplifierIfShowing();
        this.clearSelectedBg();
        int laserColor = EditContext.fromContext(this.context).getEditSpManager().getToolBarLaserSp().getLaserColor();
        int laserSize = EditContext.fromContext(this.context).getEditSpManager().getToolBarLaserSp().getHandwritingType().getValue();
        HiNoteReportManager.getInstance().report(220, "{\"ptype\":%d,\"thck\":%d,\"color\":%s,\"trns\":%d}", ReportEditType.LASER.getTypeValue(), laserSize, String.valueOf(laserColor), Color.alpha(laserColor));
        if (this.brushToolBarHelper != null) {
            this.brushToolBarHelper.clearSelection();
        }
    }

    /**
     * The lasso scope mask is read and logged before the null check; it is also the scope value in
     * the report when the lasso becomes active.
     */
    public void onLassoClick(View view) {
        int lassoAttr = getLassoAttrMask(this.context);
        Logger.logDebugFormatted("PadToolBarPresenter", "onLassoClick: LassoAttr {0}", lassoAttr);
        if (view == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "view is null");
            return;
        }

        if (view.isSelected()) {
            this.showLassoMenuPopup(view);
            return;
        }

        IStylusView stylusView = EditContext.fromView(view).getStylusView();
        if (stylusView != null) {
            stylusView.resumeDrawing();
        }

        this.setBrushMode(3);
        this.sendLasso();
        this.closeAmplifierIfShowing();
        HiNoteReportManager.getInstance().report(240, "{\"scope\":%d}", lassoAttr);
        if (this.brushToolBarHelper != null) {
            this.brushToolBarHelper.clearSelection();
        }
    }

    /**
     * Lazily creates the one-stroke manager and prepares its view for the wave wheel.
     * showOneStrokeMenuPopup creates the same field without that preparation.
     */
    public OneStrokeMenuPopupWindowManager getOneStrokeMenuManager() {
        if (this.oneStrokeMenuManager == null) {
            this.oneStrokeMenuManager = new OneStrokeMenuPopupWindowManager(this);
            this.oneStrokeMenuManager.initViewForWaveWheel(this.context);
        }

        return this.oneStrokeMenuManager;
    }

    public PadToolBarLayout getLayout() {
        return this.layout;
    }

    /**
     * A tap on the selected marker opens the pen popup. Otherwise the last brush type is captured
     * before switching to mode 1, and both the brush reset and the reported color and width use
     * that type's settings.
     */
    public void onMarkerClick(View view) {
        if (view == null) {
            Logger.logError("PadToolBarPresenter", "onMarkerClick view is null");
            return;
        }

        if (view.isSelected()) {
            this.showPenBrushPopup(view);
            return;
        }

        PenKitBrushType brushType = this.getLastBrushType();
        this.setBrushMode(1);
        this.clearSelectedBg();
        this.resetPenBrush(brushType);
        if (this.getBrushToolBarHelper() != null) {
            this.getBrushToolBarHelper().refreshSelection();
        }

        if (this.brushToolBarHelper != null) {
            this.brushToolBarHelper.exitEditMode();
            this.brushToolBarHelper.expandIfCollapsed();
        }

        ToolBarBaseSp toolBarSp = this.getPenSetting(brushType);
        int color = toolBarSp.getBrushColor();
        int width = toolBarSp.getWidth();
        HiNoteReportManager.getInstance().report(220, "{\"ptype\":%d,\"thck\":%d,\"color\":%s,\"trns\":%d}", ReportEditType.MARKER.getTypeValue(), width, String.valueOf(color), Color.alpha(color));
    }

    /**
     * Can still return null when brushToolBarHelper is null, because ensurePenPopup will not
     * create the manager without it.
     */
    public PenPopupWindowManager getPenPopupManager() {
        if (this.penPopupManager == null) {
            this.initPenPopupView();
        }

        return this.penPopupManager;
    }

    /**
     * A tap on the selected tool opens the one-stroke menu. Otherwise it sets mode 4, sends the
     * ballpoint brush, reports the one-stroke color, width and alpha, then sends the shaping
     * message.
     */
    public void onOneStrokeClick(View anchor) {
        if (anchor == null) {
            Logger.logError("PadToolBarPresenter", "onOneStrokeClick view is null");
            return;
        }

        if (anchor.isSelected()) {
            this.showOneStrokeMenuPopup(anchor);
            return;
        }

        this.setBrushMode(4);
        this.sendBallpointBrush();
        ToolBarBaseSp toolBarSp = EditContext.fromContext(this.context).getEditSpManager().getToolBarOneStrokeSp();
        int color = toolBarSp.getBrushColor();
        HiNoteReportManager.getInstance().report(220, "{\"ptype\":%d,\"thck\":%d,\"color\":%s,\"trns\":%d}", ReportEditType.ONE_STROKE.getTypeValue(), EditContext.fromContext(this.context).getEditSpManager().getToolBarOneStrokeSp().getWidth(), String.valueOf(color), Color.alpha(color));
        this.sendOneStrokeShaping();
        this.clearSelectedBg();
        if (this.brushToolBarHelper != null) {
            this.brushToolBarHelper.clearSelection();
        }
    }

    /**
     * A tap on the selected pen opens the brush popup. Otherwise it sets mode 0 and resets to the
     * stored pen type. Color and width for the report come from getSetting(null) after that reset,
     * and the type value comes from currentPenReportType.
     */
    public void onPenClick(View view) {
        if (view == null) {
            Logger.logError("PadToolBarPresenter", "onPenClick view is null");
            return;
        }

        Logger.logDebugFormatted("PadToolBarPresenter", "onPenClick");
        if (view.isSelected()) {
            this.showPenBrushPopup(view);
            return;
        }

        this.setBrushMode(0);
        ToolBarBrushSp toolBarBrushSp = EditContext.fromContext(this.context).getEditSpManager().getToolBarBrushSp();
        this.resetPenBrush(toolBarBrushSp.getPenType());
        this.clearSelectedBg();
        if (this.brushToolBarHelper != null) {
            this.brushToolBarHelper.refreshSelection();
            this.brushToolBarHelper.exitEditMode();
            this.brushToolBarHelper.expandIfCollapsed();
        }

        int color = toolBarBrushSp.getSetting(null).getBrushColor();
        int width = toolBarBrushSp.getSetting(null).getWidth();
        HiNoteReportManager.getInstance().report(220, "{\"ptype\":%d,\"thck\":%d,\"color\":%s,\"trns\":%d}", this.currentPenReportType(), width, String.valueOf(color), Color.alpha(color));
    }

    /**
     * On connect, finger input is forced off, the layout is synced and switchToBrush may pick tool
     * 0. On disconnect, the user's own choice in fingersEnabled comes back unless the global
     * fix_freq_stylus_switch setting is 1. Eraser and pen popups are told about the change only if
     * they already exist.
     */
    @Override
    public void onBluePenStateChange(boolean isConnected) {
        Logger.logDebugFormatted("PadToolBarPresenter", "onBluePenStateChange: isEnableFingersByUser {0}, isConnected {1}", this.fingersEnabled, isConnected);
        if (isConnected) {
            EditContext.fromContext(this.context).setEnableFingers(false);
            this.layout.setEnableFingers();
            this.switchToBrush();
        } else if (!this.isFixFreqStylusEnabled()) {
            EditContext.fromContext(this.context).setEnableFingers(this.fingersEnabled);
            this.layout.setEnableFingers();
        } else {
            Logger.logDebugFormatted("PadToolBarPresenter", "M-Pen SE is enabled. Disable fingers is not necessary.");
        }

        if (this.eraserMenuManager != null) {
            this.eraserMenuManager.onPenConnectStatusChanged(isConnected);
        }

        if (this.penPopupManager != null) {
            this.penPopupManager.setPressureLayoutVisible(isConnected);
        }
    }

    /**
     * Returns 0 when there is no layout or adapter.
     */
    public int getSelectedToolPosition() {
        return Optional.ofNullable(this.layout).map(PadToolBarLayout::getAdapter).map(PadToolBarAdapter::getSelectedPosition).orElse(0);
    }

    /**
     * Same flow as onPenClick but with pencil mode 11 and the stored pencil type.
     */
    public void onPencilClick(View anchor) {
        if (anchor == null) {
            Logger.logError("PadToolBarPresenter", "onPencilClick view is null");
            return;
        }

        Logger.logDebugFormatted("PadToolBarPresenter", "onPencilClick");
        if (anchor.isSelected()) {
            this.showPenBrushPopup(anchor);
            return;
        }

        this.setBrushMode(11);
        ToolBarBrushSp toolBarBrushSp = EditContext.fromContext(this.context).getEditSpManager().getToolBarBrushSp();
        this.resetPenBrush(toolBarBrushSp.getPencilType());
        this.clearSelectedBg();
        if (this.brushToolBarHelper != null) {
            this.brushToolBarHelper.refreshSelection();
            this.brushToolBarHelper.exitEditMode();
            this.brushToolBarHelper.expandIfCollapsed();
        }

        int color = toolBarBrushSp.getSetting(null).getBrushColor();
        int width = toolBarBrushSp.getSetting(null).getWidth();
        HiNoteReportManager.getInstance().report(220, "{\"ptype\":%d,\"thck\":%d,\"color\":%s,\"trns\":%d}", this.currentPenReportType(), width, String.valueOf(color), Color.alpha(color));
    }

    /**
     * The text color popup belongs to the text sub-toolbar presenter. This returns null, with a
     * warning, when that presenter is missing.
     */
    public TextColorPopupWindowManager getTextColorPopupManager() {
        Optional<TextToolBarPresenter> presenterOptional = PresenterHelper.getTextToolBarPresenter(this.context);
        if (!presenterOptional.isPresent()) {
            Logger.logWarnWithTag("PadToolBarPresenter", "getTextColorPopupWindowManager:textToolBarPresenter is error");
            return null;
        }

        return presenterOptional.get().getColorPopup();
    }

    /**
     * downPosition true turns insert-picture mode off and false turns it on. Then picture mode 7
     * is set and the picture or attachment message is sent.
     */
    public void setToolModeAndShowPopup(boolean downPosition, boolean isAttachment) {
        if (downPosition) {
            EditContext.fromContext(this.context).setInsertPictureMode(false);
        } else {
            EditContext.fromContext(this.context).setInsertPictureMode(true);
        }

        this.closeAmplifierIfShowing();
        this.setBrushMode(7);
        this.sendPicture(isAttachment);
        if (this.brushToolBarHelper != null) {
            this.brushToolBarHelper.clearSelection();
        }
    }

    /**
     * Opening the handwriting sub-tool disables finger input. Closing it brings back the user's
     * choice only when no pen is connected, checked against the application context.
     */
    @Override
    public void onHandwritingClickFromSub(boolean isOpen) {
        if (isOpen) {
            EditContext.fromContext(this.context).setEnableFingers(false);
            this.layout.setEnableFingers();
        } else if (!PenConnectHelper.isPenConnected(AppGlobalContext.getApplication())) {
            EditContext.fromContext(this.context).setEnableFingers(this.fingersEnabled);
            this.layout.setEnableFingers();
        } else {
            Logger.logDebugFormatted("PadToolBarPresenter", "Blue pen is connected. Disable fingers is not necessary.");
        }
    }

    public Optional<View> getToolViewOptional(int position) {
        return this.layout.getToolView(position);
    }

    /**
     * The first tap only enters sticker mode 10 and sends sticker(false), without a popup. Later
     * taps toggle the popup. The panel and manager are created on first need, and the panel is
     * also registered on EditContext. Closing sends sticker(false) and remove-add-picture before
     * dismissing. Opening sends sticker(true) and shows the popup only after the keyguard is
     * dismissed.
     */
    public void onStickerClick(View view) {
        if (view == null) {
            Logger.logError("PadToolBarPresenter", "onStickerClick: view is null.");
            return;
        }

        Logger.logInfoFormatted("PadToolBarPresenter", "onStickerClick");
        if (this.brushMode != 10) {
            this.setBrushMode(10);
            this.closeAmplifierIfShowing();
            this.sendSticker(false);
            return;
        }

        if (this.stickerPanel == null) {
            this.stickerPanel = new StickerPanel(this.context);
            EditContext.fromContext(this.context).setStickerPanel(this.stickerPanel);
        }

        if (this.stickerPopupManager == null) {
            this.stickerPopupManager = new StickerPopupWindowManager(this.context, this.stickerPanel);
        }

        if (this.stickerPopupManager.isPopupShowing()) {
            this.sendSticker(false);
            this.sendRemoveAddPicture();
            this.stickerPopupManager.dismissStickerPopup();
        } else {
            this.sendSticker(true);
            KeyGuardUtils.dismissKeyguard(EditContext.fromView(view).getActivity(), () -> this.showStickerPopupAfterGuard());
        }
    }

    /**
     * Handles stylus double-tap modes. Mode 3 is ignored. Mode 0 toggles the eraser: from mode 2
     * it returns to lastBrushMode, otherwise it selects 2. Mode 1 goes back to lastBrushMode
     * unless the amplifier is showing or the last mode equals the current one. Mode 2 opens the
     * pen popup for pen-like brushes only and reports no switch. For example, brushMode 0 with
     * mode 0 selects the eraser and notifies 2.
     */
    @Override
    public void onToolIndexSelectedMode(int mode) {
        Logger.logInfoFormatted("PadToolBarPresenter", "onMatePencilDoubleClick, lastType:{0}, currentType:{1}, mode:{2}", this.lastBrushMode, this.brushMode, mode);
        if (mode == 3) {
            return;
        }

        int toolType = -1;
        switch (mode) {
            case 0: {
                if (this.brushMode == 2) {
                    int lastMode = this.lastBrushMode;
                    this.selectNewTool(lastMode);
                    toolType = lastMode;
                } else {
                    this.selectNewTool(2);
                    toolType = 2;
                }

                break;
            }
            case 1: {
                if (!this.isAmplifierShowing()) {
                    toolType = this.lastBrushMode;
                    if (toolType == this.brushMode) {
                        toolType = -1;
                    } else {
                        this.selectNewTool(toolType);
                    }
                }

                break;
            }
            case 2: {
                if (!this.isPenLikeBrush(this.brushMode)) {
                    return;
                }

                this.showPenPopupForDoubleClick();
                break;
            }
            default: {
                toolType = -1;
            }
        }

        this.notifyDoubleClickPen(toolType);
    }

    /**
     * Acts only when the note's profile lacks the BrushV2 feature. A TWOB pencil is stored back as
     * PENCIL, and a BEAUTY or CHINESE_WRITING pen is reset to PEN.
     */
    public void choosePenType() {
        if (!ProfileProcessor.getInstance().isSupportFeatureByUuid(EditContext.fromContext(this.context).getNoteUuid(), "BrushV2")) {
            Logger.logInfoFormatted("PadToolBarPresenter", "choosePenType no supportFeature BRUSH_V2");
            ToolBarBrushSp toolBarBrushSP = EditContext.fromContext(this.context).getEditSpManager().getToolBarBrushSp();
            PenKitBrushType penKitBrushType = toolBarBrushSP.getPenType();
            if (toolBarBrushSP.getPencilType() == PenKitBrushType.TWOB) {
                toolBarBrushSP.setCurrentPencilType(PenKitBrushType.PENCIL);
            }

            if (penKitBrushType == PenKitBrushType.BEAUTY || penKitBrushType == PenKitBrushType.CHINESE_WRITING) {
                this.brushSpHelper.resetBrush(PenKitBrushType.PEN, this.context);
            }
        }
    }

    /**
     * Enters text input mode 6 and clears the brush helper's selection, but unlike enterTextMode
     * it does not refresh the tool views.
     */
    public void onHighlighterClick() {
        this.setBrushMode(6);
        this.switchTextInput();
        this.closeAmplifierIfShowing();
        if (this.brushToolBarHelper != null) {
            this.brushToolBarHelper.clearSelection();
        }
    }

    /**
     * Only RESTORE and REVOKE types change a button; any other type is ignored.
     */
    @Override
    public void onToolBarEnable(ToolBarEnableMsg toolBarEnableMsg) {
        Logger.logDebugFormatted("PadToolBarPresenter", "receive tool bar enable msg");
        if (toolBarEnableMsg == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "msg is null");
            return;
        }

        ToolBarType toolBarType = toolBarEnableMsg.getType();
        if (toolBarType == ToolBarType.RESTORE) {
            this.setRestoreEnabled(toolBarEnableMsg.isEnable());
            Logger.logInfoFormatted("PadToolBarPresenter", "onReceiveFunctionEnableMsg restore is enable");
        } else if (toolBarType == ToolBarType.REVOKE) {
            this.setRevokeEnabled(toolBarEnableMsg.isEnable());
            Logger.logInfoFormatted("PadToolBarPresenter", "onReceiveFunctionEnableMsg revoke is enable");
        }
    }

    public void setColorBackCallback(ColorBackCallback callback) {
        this.colorBackCallback = callback;
    }

    /**
     * Delegates to the layout, which resets the selected-background state of the tool views.
     */
    public void clearSelectedBg() {
        this.layout.setSelectedBg();
    }

    /**
     * Selects the position in the adapter, then runs the matching click handler as if the tool
     * were tapped.
     */
    public void onToolIndexSelected(int type) {
        Optional.ofNullable(this.layout).map(PadToolBarLayout::getAdapter).ifPresent((PadToolBarAdapter padToolBarAdapter) -> applyToolIndex(type, padToolBarAdapter));
        this.dispatchToolClick(type);
    }

    /**
     * For TEXT_STYLE, selectionChanged is computed before onStyleChanged runs, because
     * onStyleChanged overwrites selectionContextInfo and a later comparison would always see the
     * same selection. Each case acts only when the body has the expected class; other change types
     * are ignored.
     */
    @Override
    public void onEditTextChanged(EditTextChangeMsg editTextChangeMsg) {
        boolean selectionChanged;
        Logger.logInfoFormatted("PadToolBarPresenter", "onReceiveNoteEditTextChangedMsg");
        if (editTextChangeMsg == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "editTextChangeMsg is null");
            return;
        }

        EditTextChangeType editTextChangeType = editTextChangeMsg.getType();
        MessageBody msgBody = editTextChangeMsg.getBody();
        switch (editTextChangeType) {
            case TEXT_STYLE: {
                if (msgBody instanceof EditTextStyleMessageBody) {
                    EditTextStyleMessageBody styleMsgBody = (EditTextStyleMessageBody) msgBody;
                    if (styleMsgBody.getInfo() != null && !styleMsgBody.getInfo().isSameSelection(this.selectionContextInfo)) {
                        selectionChanged = true;
                    } else {
                        selectionChanged = false;
                    }

                    this.onStyleChanged(styleMsgBody.getInfo(), styleMsgBody.getContent());
                    if (selectionChanged) {
                        this.updateTextStyleFromSelection();
                    }
                }

                return;
            }
            case TEXT_GRAVITY: {
                if (msgBody instanceof EditTextGravityMsgBody) {
                    this.onGravityChanged();
                }

                return;
            }
            case TEXT_LIST: {
                if (msgBody instanceof EditTextListMsgBody) {
                    this.applySymbolStyle(((EditTextListMsgBody) msgBody).getStyleClass());
                }

                return;
            }
            case TEXT_ENABLE: {
                if (msgBody instanceof EditTextEnableMsgBody) {
                    this.applyTextEnableState((EditTextEnableMsgBody) msgBody);
                }

                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * Does nothing if no picker has been created yet.
     */
    public void dismissColorPicker() {
        if (this.colorPickerManager != null) {
            this.colorPickerManager.dismissPopup();
        }
    }

    /**
     * The message is acted on only when it has an anchor, a color listener and a pick-color
     * listener; a missing one is logged and dropped.
     */
    @Override
    public void onWaveWheelColor(WaveWheelColorPopWindowMsg waveWheelColorPopWindowMsg) {
        Logger.logInfoFormatted("PadToolBarPresenter", "onReceiveWaveWheelColorMsg:start");
        if (waveWheelColorPopWindowMsg == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "onReceiveWaveWheelColorMsg:msg is null");
            return;
        }

        if (waveWheelColorPopWindowMsg.getAnchorView() == null || waveWheelColorPopWindowMsg.getColorPickerListener() == null || waveWheelColorPopWindowMsg.getPickColorClickListener() == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "onReceiveWaveWheelColorMsg:msg is error");
            return;
        }

        this.showWaveWheelColorPicker(waveWheelColorPopWindowMsg.getAnchorView(), waveWheelColorPopWindowMsg.getColor(), waveWheelColorPopWindowMsg.getColorPickerListener(), waveWheelColorPopWindowMsg.getPickColorClickListener());
    }

    /**
     * Passes the detail type to the adapter when a layout and adapter exist.
     */
    @Override
    public void onWaveWheelToolType(WaveWheelToolTypeMsg msg) {
        Logger.logInfoFormatted("PadToolBarPresenter", "onReceiveWaveWheelDetailMsg:start");
        if (msg == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "onReceiveWaveWheelDetailMsg:msg is null");
            return;
        }

        int type = msg.getType();
        Optional.ofNullable(this.layout).map(PadToolBarLayout::getAdapter).ifPresent((PadToolBarAdapter padToolBarAdapter) -> applyWaveWheelType(type, padToolBarAdapter));
    }

    public void setDoubleClickPenListener(DoubleClickPenListener doubleClickPenListener) {
        this.doubleClickPenListener = doubleClickPenListener;
    }

    /**
     * Routes by the message's tool type: 12 goes to text size, 15 to sticker, 16 to laser, and 17
     * or 18 to the shared text-or-eraser handler. Other values are only logged. A missing
     * high-frequency type stops processing before routing.
     */
    @Override
    public void onWaveWheelHfType(WaveWheelToolHfTypeMsg msg) {
        Logger.logInfoFormatted("PadToolBarPresenter", "onReceiveWaveWheelHFMsg:start");
        if (msg == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "onReceiveWaveWheelHFMsg:msg is null");
            return;
        }

        WaveWheelHighFrequencyType type = msg.getWaveWheelHighFrequencyType();
        if (type == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "onReceiveWaveWheelHFMsg:waveWheelHighFrequencyType is null");
            return;
        }

        int toolType = msg.getType();
        switch (toolType) {
            case 12: {
                this.handleHfTextSize(msg, type);
                return;
            }
            case 15: {
                this.handleHfSticker(msg, type);
                return;
            }
            case 16: {
                this.handleHfLaser(msg, type);
                return;
            }
            case 17:
            case 18: {
                this.handleHfTextOrEraser(msg, type);
                return;
            }
            default:
                Logger.logWarnFormatted("PadToolBarPresenter", "onReceiveWaveWheelHFMsg:type={0}", toolType);
        }
    }

    /**
     * Does nothing while the pen popup is already open. The color comes from the current brush
     * type's settings. The popup is anchored at the tool view for the current brushMode and stays
     * closed if that view or the manager is missing.
     */
    public void showPenPopupForDoubleClick() {
        if (this.penPopupManager != null && this.penPopupManager.isShowing()) {
            return;
        }

        this.ensurePenPopup();
        int color = this.getPenSetting(this.getCurrentBrushType()).getBrushColor();
        if (this.penPopupManager == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "pen popup window manager is null.");
            return;
        }

        this.layout.getToolView(this.brushMode).ifPresent((View view) -> this.showPenPopupAt(color, view));
    }

    /**
     * Forwards the selected wave-wheel tool type to the adapter.
     */
    @Override
    public void onWaveWheelToolChange(WaveWheelToolTypeMsg msg) {
        Logger.logInfoFormatted("PadToolBarPresenter", "onReceiveWaveWheelMsg:start");
        if (msg == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "onReceiveWaveWheelMsg:msg is null");
            return;
        }

        int type = msg.getType();
        Optional.ofNullable(this.layout).map(PadToolBarLayout::getAdapter).ifPresent((PadToolBarAdapter padToolBarAdapter) -> applyWaveWheelIndex(type, padToolBarAdapter));
    }

    /**
     * Replaces the picker with a plain one using two false flags and shows it at the given anchor.
     * A null listener stops before any manager is created.
     */
    public void showColorPickerNormal(View anchorView, int rgb, ColorPickerPopupWindowManager.ColorPickerListener listener) {
        if (listener == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "showColorPickerPopupWindow is error");
            return;
        }

        this.colorPickerManager = new ColorPickerPopupWindowManager(this, listener);
        this.colorPickerManager.showColorPopupWithTool(false, false, anchorView, rgb, this.context);
    }

    /**
     * Works as a toggle: if any picker is already showing, this call only dismisses it. Otherwise
     * a new picker that also carries the pick-color listener is shown with its first flag set.
     */
    public void showWaveWheelColorPicker(View anchorView, int rgb, ColorPickerPopupWindowManager.ColorPickerListener listener,
            PickColorClickListener pickColorClickListener) {
        if (listener == null || anchorView == null || pickColorClickListener == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "showWaveWheelColorPickerPopupWindow is error");
            return;
        }

        if (this.isColorPickerShowing()) {
            this.dismissColorPicker();
            return;
        }

        this.colorPickerManager = new ColorPickerPopupWindowManager(this, listener, pickColorClickListener);
        this.colorPickerManager.showColorPopupWithTool(true, false, anchorView, rgb, this.context);
    }

    /**
     * Guards against a null layout before refreshing the tool views.
     */
    public void refreshToolViewStatus() {
        if (this.layout == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "updateToolViewStatus->mPadToolBarLayout is null");
            return;
        }

        this.layout.updateToolViewStatus();
    }

    /**
     * The lasso color manager is built once, and its listener drops the isDefault argument and
     * passes only the color on. Later calls only show the popup at the given position.
     */
    @Override
    public void onColorBackSelected(View view, int[] position) {
        if (this.lassoColorMenuManager == null) {
            this.lassoColorMenuManager = new SvgColorPopupWindowManager(this);
            this.lassoColorMenuManager.setOnChangeColorListener((color, isDefault) -> this.recolorLassoSelection(color));
        }

        this.lassoColorMenuManager.showPopupWindow(view, this.context, position);
    }

    /**
     * Follows editor, then current page editor, then stylus view, and hands the chosen color to
     * the stylus view. It does nothing when any link is missing.
     */
    private void recolorLassoSelection(int color) {
        EditContext.fromContext(this.context).getEditor().flatMap(Editor::getCurrentPageEditor)
            .map(IPageEditor::getStylusView).ifPresent((IStylusView stylusView) -> stylusView.setZoomLevel(color));
    }

    /**
     * Asks the layout to save its high-frequency settings when a layout is present.
     */
    @Override
    protected void refreshToolBarState() {
        if (this.layout != null) {
            this.layout.onSaveHighSpSetting();
        }
    }

    /**
     * Creates the picker before looking up the anchor, so when the current mode has no tool view
     * the new manager exists but nothing is shown.
     */
    public void showColorPickerOnTool(int rgb, ColorPickerPopupWindowManager.ColorPickerListener listener) {
        if (listener == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "showColorPickerPopupWindow is error");
            return;
        }

        this.colorPickerManager = new ColorPickerPopupWindowManager(this, listener);
        this.layout.getToolView(this.getBrushMode()).ifPresent((View view) -> this.showColorPickerAt(rgb, view));
    }

    /**
     * Reuses the eraser menu manager once created.
     */
    public void showEraserMenuPopup(View anchor) {
        if (anchor == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "showEraserMenuPopupWindow:params is invalid");
            return;
        }

        if (this.eraserMenuManager == null) {
            this.eraserMenuManager = new EraserMenuPopupWindowManager(this);
        }

        this.eraserMenuManager.showPopupWindow(anchor, this.context);
    }

    /**
     * Shows a plain picker at an explicit position; a null listener stops before any manager is
     * created.
     */
    public void showColorPickerPopup(int rgb, ColorPickerPopupWindowManager.ColorPickerListener listener, int[] position, View anchorView) {
        if (listener == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "showColorPickerPopupWindow is error");
            return;
        }

        this.colorPickerManager = new ColorPickerPopupWindowManager(this, listener);
        this.colorPickerManager.showColorPopup(anchorView, rgb, this.context, position);
    }

    /**
     * False both before any picker exists and after the latest one is hidden.
     */
    public boolean isColorPickerShowing() {
        return this.colorPickerManager != null && this.colorPickerManager.isPopupVisible();
    }

    /**
     * Releases the beautify manager's resources before each show. A null anchor therefore only
     * releases them.
     */
    @Override
    public void showBeautifyPopup(View anchorView, int[] position) {
        Logger.logDebugFormatted("PadToolBarPresenter", "showHandwritingPopWindowMenu");
        if (this.beautifyPopupManager == null) {
            this.beautifyPopupManager = new BeautifyPopupWindowManager(this);
        }
        this.beautifyPopupManager.releaseResources();
        if (anchorView != null) {
            this.beautifyPopupManager.showBeautifyWindow(anchorView, this.context, position);
        }
    }

    /**
     * Anchors the beautify popup at tool view 9, falling back to tool view 0 when 9 is absent.
     */
    public void showHandwritingPopup() {
        Logger.logDebugFormatted("PadToolBarPresenter", "showHandwritingPopWindowMenu");
        if (this.beautifyPopupManager == null) {
            this.beautifyPopupManager = new BeautifyPopupWindowManager(this);
        }

        Optional<View> viewOptional = this.layout.getToolView(9);
        if (viewOptional.isPresent()) {
            this.beautifyPopupManager.showPopupWindow(viewOptional.get(), this.context);
        } else {
            this.layout.getToolView(0).ifPresent((View view) -> this.showBeautifyPopupAt(view));
        }
    }

    @Override
    public void setTextFontStyle(String fontStyle) {
        this.layout.getAdapter().setAudioTime(fontStyle);
    }

    /**
     * Same toggle behavior as showWaveWheelColorPicker, but without a pick-color listener and with
     * only the second flag set.
     */
    public void showHighColorPicker(View anchorView, int rgb, ColorPickerPopupWindowManager.ColorPickerListener listener) {
        if (listener == null || anchorView == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "showHighColorPickerPopupWindow is error");
            return;
        }

        if (this.isColorPickerShowing()) {
            this.dismissColorPicker();
            return;
        }

        this.colorPickerManager = new ColorPickerPopupWindowManager(this, listener);
        this.colorPickerManager.showColorPopupWithTool(false, true, anchorView, rgb, this.context);
    }

    /**
     * Clears the record-paused flag that setRecordPaused sets.
     */
    @Override
    public void hideColorPopup() {
        this.layout.getAdapter().setRecordPaused(false);
    }

    /**
     * Closes the amplifier before switching to lasso mode 3, then refreshes the tool views.
     */
    @Override
    protected void enterLassoMode() {
        this.closeAmplifierIfShowing();
        this.setBrushMode(3);
        this.sendLasso();
        this.layout.updateToolViewStatus();
    }

    /**
     * Switches to attachment mode 8, sends the attachment message, then closes the amplifier and
     * refreshes the views.
     */
    @Override
    public void enterAttachmentMode() {
        this.setBrushMode(8);
        this.sendAttachment();
        this.closeAmplifierIfShowing();
        this.layout.updateToolViewStatus();
    }

    /**
     * Derives the column count from the stored toolbar location. With more than 4 columns (for
     * example 5), the laser menu is not shown.
     */
    public void showLaserMenuPopup(View anchor) {
        if (anchor == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "showLaserMenuPopupWindow : view is invalid");
            return;
        }

        int count = EditContext.fromContext(this.context).getEditSpManager().getToolBarLocationSp().getLocation();
        int column = HighFrequencyToolUtil.getColumnCount(this.context, count);
        if (column > 4) {
            return;
        }

        if (this.laserMenuManager == null) {
            this.laserMenuManager = new LaserMenuPopupWindowManager(this);
        }

        this.laserMenuManager.showPopupWindow(anchor, this.context);
    }

    /**
     * Only a TextAdapter can show the text color menu; other adapters ignore the request.
     */
    @Override
    public void showTextColorMenu(View anchor) {
        if (anchor == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "showTextToolbarColorPopMenu param null");
            return;
        }

        BaseAdapter baseAdapter = this.layout.getBaseAdapter();
        if (!(baseAdapter instanceof TextAdapter)) {
            return;
        }

        ((TextAdapter) baseAdapter).showColorPopMenu(anchor);
    }

    /**
     * Reuses the lasso menu manager once created.
     */
    public void showLassoMenuPopup(View anchor) {
        if (anchor == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "showLassoMenuPopupWindow:params is invalid");
            return;
        }

        if (this.lassoMenuManager == null) {
            this.lassoMenuManager = new LassoMenuPopupWindowManager(this);
        }

        this.lassoMenuManager.showPopupWindow(anchor, this.context);
    }

    /**
     * Enters text input mode 6 and, unlike onHighlighterClick, also refreshes the tool views.
     */
    @Override
    protected void enterTextMode() {
        this.setBrushMode(6);
        this.switchTextInput();
        this.closeAmplifierIfShowing();
        this.layout.updateToolViewStatus();
    }

    /**
     * Closes the amplifier, sets picture mode 7 and sends the picture or attachment message
     * without touching insert-picture mode.
     */
    @Override
    protected void enterPictureMode(boolean isAttachment) {
        this.closeAmplifierIfShowing();
        this.setBrushMode(7);
        this.sendPicture(isAttachment);
        this.layout.updateToolViewStatus();
    }

    /**
     * Quick-entry pencil path: mode 11 plus a PENCIL FunctionalMsg, then a view refresh.
     */
    @Override
    public void quickEntryPencilMode() {
        this.closeAmplifierIfShowing();
        this.setBrushMode(11);
        FunctionalMsg pencilFunctionMsg = FunctionalMsg.obtain(FunctionType.PENCIL, new MessageBody());
        pencilFunctionMsg.sendInActivity(this.context);
        this.layout.updateToolViewStatus();
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (event == null) {
            return false;
        }

        int metaState = event.getMetaState();
        Logger.logDebugFormatted("PadToolBarPresenter", "metaState is {0},keyCode is {1}", metaState, keyCode);
        switch (keyCode) {
            case 30: {
                return this.toggleFontStyle(metaState, Font.Type.BOLD);
            }
            case 37: {
                return this.toggleFontStyle(metaState, Font.Type.ITALIC);
            }
            case 49: {
                return this.toggleFontStyle(metaState, Font.Type.UNDERLINED);
            }
            case 55: {
                if ((metaState & 0xC1) != 0) {
                    this.decreaseTextSize();
                    return true;
                }

                return false;
            }
            case 56: {
                if ((metaState & 0xC1) != 0) {
                    this.increaseTextSize();
                    return true;
                }

                return false;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Detaches the color pick helper's listener and observer; it is called by the base class when
     * the presenter is released.
     */
    @Override
    protected void releaseResources() {
        this.colorPickHelper.setOnColorPickedListener(null);
        this.colorPickHelper.unregisterColorObserver();
    }

    /**
     * Creates the pen popup manager if possible, and otherwise logs and shows nothing.
     */
    public void showPenBrushPopup(View anchorParam) {
        if (anchorParam == null) {
            Logger.logError("PadToolBarPresenter", "showPenBrushPopWindowMenu view is null");
            return;
        }

        this.ensurePenPopup();
        if (this.penPopupManager != null) {
            this.penPopupManager.showPenBrushPopupWindow(anchorParam, this.context);
            return;
        }

        Logger.logWarnWithTag("PadToolBarPresenter", "mPenPopupWindowManager is null.");
    }

    /**
     * Shows the one-stroke menu, creating the manager if needed but without the wave-wheel view
     * setup done by getOneStrokeMenuManager.
     */
    public void showOneStrokeMenuPopup(View anchor) {
        if (anchor == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "showOneStrokeMenuPopupWindow:params is invalid");
            return;
        }

        if (this.oneStrokeMenuManager == null) {
            this.oneStrokeMenuManager = new OneStrokeMenuPopupWindowManager(this);
        }

        this.oneStrokeMenuManager.showPopupWindow(anchor, this.context);
    }

    /**
     * A null listener keeps the one set by an earlier call. The color and alpha are set before the
     * popup is shown.
     */
    @Override
    public void showSvgColorPopup(View anchorView, int[] position, SvgColorPopupWindowManager.OnChangeColorListener listener, int color, int alpha) {
        if (this.svgColorPopupManager == null) {
            this.svgColorPopupManager = new SvgColorPopupWindowManager(this);
        }

        if (listener != null) {
            this.svgColorPopupManager.setOnChangeColorListener(listener);
        }

        this.svgColorPopupManager.setRgba(color, alpha);
        this.svgColorPopupManager.showPopupWindow(anchorView, this.context, position);
    }

    /**
     * High-frequency tools are pen-like brushes plus modes 2 and 4; restoreDefaultTool leaves
     * these in place.
     */
    private boolean isHighFrequencyTool(int brushMode) {
        return this.isPenLikeBrush(brushMode) || brushMode == 2 || brushMode == 4;
    }

    /**
     * Reads the global fix_freq_stylus_switch setting with a default of 0. Only the value 1 counts
     * as enabled, and a missing context or resolver returns false.
     */
    private boolean isFixFreqStylusEnabled() {
        if (this.context == null) {
            return false;
        }

        ContentResolver contentResolver = this.context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }

        return Settings.Global.getInt(contentResolver, "fix_freq_stylus_switch", 0) == 1;
    }

    /**
     * Creates the pen popup manager only when brushToolBarHelper exists. Otherwise the field stays
     * null, so every caller checks it again afterwards.
     */
    private void ensurePenPopup() {
        if (this.penPopupManager == null) {
            if (this.brushToolBarHelper == null) {
                Logger.logWarnWithTag("PadToolBarPresenter", "showPenBrushPopWindowMenu is error");
                return;
            }

            this.penPopupManager = new PenPopupWindowManager(this);
        }
    }

    /**
     * Steps the stored size index down, never below 0. The clamped value is saved even when it
     * stops early. Stored 3 gives 2, which is sent, shown and synced. Stored 0 gives -1, which is
     * clamped to 0 and saved, with no message sent.
     */
    private void decreaseTextSize() {
        ToolBarTextSp textSp = EditContext.fromContext(this.context).getEditSpManager().getToolBarTextSp();
        int index = textSp.getTextSizeIndex() - 1;
        int clampedIndex = Math.max(index, 0);
        textSp.setTextSizeIndex(clampedIndex);
        BaseAdapter baseAdapter = this.layout.getBaseAdapter();
        if (!(baseAdapter instanceof TextAdapter) || index < clampedIndex) {
            return;
        }

        TextAdapter textAdapter = (TextAdapter) baseAdapter;
        textAdapter.sendTextSizeMessage(index);
        textAdapter.updateTextSize(index);
        PresenterHelper.getTextToolBarPresenter(this.context).ifPresent((TextToolBarPresenter sub) -> syncTextSizeDown(index, sub));
    }

    /**
     * Enables or disables the undo button in the adapter; onToolBarEnable is the only caller.
     */
    private void setRevokeEnabled(boolean isEnabled) {
        this.layout.getAdapter().setRevokeEnabled(isEnabled);
    }

    /**
     * Creates the laser manager if needed and prepares its view for the wave wheel each time this
     * runs.
     */
    private void initLaserPopup() {
        if (this.laserMenuManager == null) {
            this.laserMenuManager = new LaserMenuPopupWindowManager(this);
        }

        this.laserMenuManager.initViewForWaveWheel(this.context);
    }

    /**
     * Like showColorPickerOnTool, but passes the caller's position array to the popup.
     */
    public void showColorPickerOnToolWithBounds(int rgb, ColorPickerPopupWindowManager.ColorPickerListener listener, int[] position) {
        if (listener == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "showColorPickerPopupWindow is error");
            return;
        }

        this.colorPickerManager = new ColorPickerPopupWindowManager(this, listener);
        this.layout.getToolView(this.getBrushMode()).ifPresent((View view) -> this.showColorPickerWithBounds(rgb, position, view));
    }

    /**
     * Enables or disables the redo button in the adapter; onToolBarEnable is the only caller.
     */
    private void setRestoreEnabled(boolean isEnabled) {
        this.layout.getAdapter().setRestoreEnabled(isEnabled);
    }

    /**
     * Builds the manager with its wave-wheel view on first use, so the result is non-null.
     */
    public LaserMenuPopupWindowManager getLaserMenuManager() {
        if (this.laserMenuManager == null) {
            this.initLaserPopup();
        }

        return this.laserMenuManager;
    }

    /**
     * The wave-wheel view is prepared only when ensurePenPopup managed to create the manager.
     */
    private void initPenPopupView() {
        this.ensurePenPopup();
        if (this.penPopupManager == null) {
            Logger.logWarnWithTag("PadToolBarPresenter", "initPenPopupWindowManagerView:mPenPopupWindowManager is null.");
            return;
        }

        this.penPopupManager.initViewForWaveWheel(this.context);
    }

    // The layout itself serves as the anchor view for clicks dispatched from the wave wheel.
    private void dispatchToolClick(int type) {
        // Each handler checks anchor.isSelected(), so the layout's own selected state decides
        // whether a popup opens or the tool switches. The text id enters text mode, and the
        // picture id enters picture mode with insert-picture off and no attachment. Unknown ids
        // are only logged.
        if (type == PadToolBarAdapter.getPenId()) {
            this.onPenClick(this.layout);
        } else if (type == PadToolBarAdapter.getMarkerId()) {
            this.onMarkerClick(this.layout);
        } else if (type == PadToolBarAdapter.getEraserId()) {
            this.onEraserClick(this.layout);
        } else if (type == PadToolBarAdapter.getLassoId()) {
            this.onLassoClick(this.layout);
        } else if (type == PadToolBarAdapter.getTextId()) {
            this.onHighlighterClick();
        } else if (type == PadToolBarAdapter.getPictureId()) {
            this.setToolModeAndShowPopup(true, false);
        } else if (type == PadToolBarAdapter.getOneStrokeId()) {
            this.onOneStrokeClick(this.layout);
        } else if (type == PadToolBarAdapter.getLaserId()) {
            this.onLaserClick(this.layout);
        } else if (type == PadToolBarAdapter.getPencilId()) {
            this.onPencilClick(this.layout);
        } else {
            Logger.logDebugFormatted("PadToolBarPresenter", "default");
        }
    }

    /**
     * Steps the stored size index up, never above 26, and saves the clamped value first. Stored 10
     * gives 11, which is sent, shown and synced. Stored 26 gives 27, which is clamped back to 26,
     * with no message sent.
     */
    private void increaseTextSize() {
        ToolBarTextSp textSp = EditContext.fromContext(this.context).getEditSpManager().getToolBarTextSp();
        int index = textSp.getTextSizeIndex() + 1;
        int clampedIndex = Math.min(index, 26);
        textSp.setTextSizeIndex(clampedIndex);
        BaseAdapter baseAdapter = this.layout.getBaseAdapter();
        if (!(baseAdapter instanceof TextAdapter) || index > clampedIndex) {
            return;
        }

        TextAdapter textAdapter = (TextAdapter) baseAdapter;
        textAdapter.sendTextSizeMessage(clampedIndex);
        textAdapter.updateTextSize(clampedIndex);
        PresenterHelper.getTextToolBarPresenter(this.context).ifPresent((TextToolBarPresenter sub) -> syncTextSizeUp(index, sub));
    }

    /**
     * Asks the activity to undo through a REVOKE FunctionalMsg.
     */
    public void revoke() {
        FunctionalMsg.obtain(FunctionType.REVOKE, new MessageBody()).sendInActivity(this.context);
    }

    /**
     * Asks the activity to redo through a RESTORE FunctionalMsg.
     */
    public void restore() {
        FunctionalMsg.obtain(FunctionType.RESTORE, new MessageBody()).sendInActivity(this.context);
    }

    private com.huawei.hinote.edit.wavewheel.view.ArcContainerView waveWheelView;

    public void setWaveWheelView(com.huawei.hinote.edit.wavewheel.view.ArcContainerView waveWheelView) {
        this.waveWheelView = waveWheelView;
    }
}
