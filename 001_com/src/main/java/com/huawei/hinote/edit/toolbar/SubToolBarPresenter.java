/*
 * Base presenter for the note editor's secondary toolbar. It turns toolbar actions into
 * FunctionalMsg messages sent through the host activity. It also keeps brush, eraser, text and
 * lasso settings in the preference store reached through EditContext, and copies stability,
 * pressure, highlighter and annotation flags into the current Editor's view model. Subclasses
 * build the layout, register listeners and enter each edit mode. Use it in this order: construct
 * it (which registers with EventBus only inside EditActivity), call initView to bind the activity,
 * editor view and brush helper, then send messages or call setters. onDestroy unregisters the
 * presenter and releases subclass resources.
 */
package com.huawei.hinote.edit.toolbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.report.picture.PictureReportManager;
import com.huawei.hinote.common.report.text.TextReportManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.KeyBoardUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.NoteBrushEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.enums.edit.EraserFuncType;
import com.huawei.hinote.data.enums.edit.LaserColorType;
import com.huawei.hinote.data.enums.edit.LaserHandwritingType;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.data.sp.toolbar.PenSpSetting;
import com.huawei.hinote.data.sp.toolbar.ToolBarBaseSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarBrushSp;
import com.huawei.hinote.databinding.DialogSameColorTipsBinding;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.constants.EditTextChangeType;
import com.huawei.hinote.edit.constants.FunctionType;
import com.huawei.hinote.edit.editor.Editor;
import com.huawei.hinote.edit.helper.EditBindingHelper;
import com.huawei.hinote.edit.message.AmplifierCloseMsg;
import com.huawei.hinote.edit.message.AmplifierMsgBody;
import com.huawei.hinote.edit.message.BrushAttributeMsgBody;
import com.huawei.hinote.edit.message.BrushMsgBodySp;
import com.huawei.hinote.edit.message.BrushSelectedMsg;
import com.huawei.hinote.edit.message.CollectBrushMsgBody;
import com.huawei.hinote.edit.message.EditMoreBtnRedDotRefreshFuncMsg;
import com.huawei.hinote.edit.message.EraserModeMsgBody;
import com.huawei.hinote.edit.message.EraserWidthMsgBody;
import com.huawei.hinote.edit.message.FunctionalMsg;
import com.huawei.hinote.edit.message.LaserPenAttrMsgBody;
import com.huawei.hinote.edit.message.LaserPenMsgBody;
import com.huawei.hinote.edit.message.LassoAttrMsgBody;
import com.huawei.hinote.edit.message.MessageBody;
import com.huawei.hinote.edit.message.OneStrokeShapingMsgBody;
import com.huawei.hinote.edit.message.PressureEraserMsg;
import com.huawei.hinote.edit.message.SwitchModeMsg;
import com.huawei.hinote.edit.message.ToolBarEnableMsg;
import com.huawei.hinote.edit.message.edittext.EditTextChangeMsg;
import com.huawei.hinote.edit.message.edittext.EditTextStyleMessageBody;
import com.huawei.hinote.edit.message.text.TextAddNewMsgBody;
import com.huawei.hinote.edit.message.text.TextColorMsgBody;
import com.huawei.hinote.edit.message.text.TextColorPopWindowMsg;
import com.huawei.hinote.edit.richedit.TextStyleManager;
import com.huawei.hinote.edit.stylus.lasso.statemachine.Lasso;
import com.huawei.hinote.edit.toolbar.hightool.adapter.BaseAdapter;
import com.huawei.hinote.edit.toolbar.hightool.adapter.TextAdapter;
import com.huawei.hinote.edit.toolbar.hightool.callback.HighToolRefreshCallback;
import com.huawei.hinote.edit.toolbar.hightool.utils.HighFrequencyToolUtil;
import com.huawei.hinote.edit.utils.TemplateUtils;
import com.huawei.hinote.edit.view.EditorView;
import com.huawei.hinote.edit.view.helper.BrushToolBarHelper;
import com.huawei.hinote.edit.view.supplier.ColorPickerPopupWindowManager;
import com.huawei.hinote.edit.view.supplier.SvgColorPopupWindowManager;
import com.huawei.hinote.edit.wavewheel.msg.WaveWheelColorPopWindowMsg;
import com.huawei.hinote.edit.wavewheel.msg.WaveWheelToolHfTypeMsg;
import com.huawei.hinote.edit.wavewheel.msg.WaveWheelToolTypeMsg;
import com.huawei.hinote.noteshelf.activity.NewNoteActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class SubToolBarPresenter {
    private static final String TAG = "SubToolBarPresenter";

    private final EditContext editContext;

    private Activity activity;

    private Context context;

    private LinearLayout toolBarLayout;

    /**
     * Handler bound to the thread that builds the presenter, normally the main thread, for
     * subclasses to post UI work.
     */
    protected final Handler handler = new Handler();

    /**
     * Current tool mode code: 8 on e-ink screens, 0 otherwise. setBrushMode changes it, and the
     * same 0/1/11 codes are used in onBrushSelected and isPenLikeBrush.
     */
    protected int brushMode = ScreenUtils.isEInkMode() ? 8 : 0;

    /**
     * Mode that was active before the last real change; setBrushMode updates it only when the mode
     * actually differs.
     */
    protected int lastBrushMode = ScreenUtils.isEInkMode() ? 8 : 0;

    private int brushStability;

    private int brushPressureSensitivity;

    private boolean onlyHighlighter;

    protected boolean isHighlighterEnabled;

    private boolean straightHighlight;

    private boolean isPadLayout = false;

    private boolean isMarkerBrush = false;

    private HighToolRefreshCallback highToolRefreshCallback;

    /**
     * Latest lasso selection state pushed in through setLassoEvent; it starts as UNSELECTED.
     */
    protected Lasso.Event lassoEvent = Lasso.Event.UNSELECTED;

    /**
     * Last text selection seen in onEditTextChanged. It starts as an empty info object so
     * comparisons never meet null until resetSelectionInfo or a message replaces it.
     */
    protected TextStyleManager.SelectionContextInfo selectionContextInfo = new TextStyleManager.SelectionContextInfo();

    protected EditorView editorView;

    protected EditBindingHelper bindingHelper;

    /**
     * Thread time taken when the magnifier opens; toggleAmplifier subtracts it on close to get the
     * reported duration.
     */
    private long amplifierStartTime = 0;

    /**
     * Whether the magnifier is open. Only toggleAmplifier flips it, and closeAmplifier reads it.
     */
    private boolean amplifierShowing = false;

    /**
     * Kept so a second same-colour warning can either reuse or replace the dialog that is already
     * showing instead of stacking a new one.
     */
    private AlertDialog sameColorDialog;

    /**
     * Kept so a new low-alpha warning dismisses the previous dialog before showing another.
     */
    private AlertDialog lowAlphaDialog;

    protected BrushToolBarHelper brushToolBarHelper;

    private void initTemplate() {
        // Template actions are enabled only when the current page ratio is a valid template page
        // size.
        setTemplateEnabled(TemplateUtils.isValidPageSize(EditContext.getInstance(context).getPageRatio()));
    }

    private static void setBrushPressureSensitivityInEditor(int value, Editor editor) {
        // Uses setValue, so it must run on the main thread; postOnlyHighlighterInEditor uses
        // postValue instead.
        editor.getViewModel().getBrushPressure().setValue(value);
    }

    private static void postOnlyHighlighterInEditor(boolean value, Editor editor) {
        // postValue allows a call from any thread; the LiveData applies the value later on the
        // main thread.
        editor.getViewModel().getJumpViewVisible().postValue(value);
    }

    private static void showTextColorPopupOnMenu(View colorImage, SubToolBarPresenter subToolBarPresenter) {
        subToolBarPresenter.showTextColorMenuAtAnchor(colorImage);
    }

    private static void showTextColorPopupOnToolBar(View colorImage, SubToolBarPresenter subToolBarPresenter) {
        subToolBarPresenter.showTextColorMenu(colorImage);
    }

    private void onSameColorTipsDismissed(DialogSameColorTipsBinding dialogBinding, DialogInterface dialogInterface) {
        // Runs on every dismissal, including the positive button, so ticking the box before
        // closing in any way stops later warnings.
        if (dialogBinding.noTips.isChecked()) {
            EditContext.getInstance(context).getEditSpManager().getColorTipsSp().setNotTipsSameColor(true);
        }
    }

    private void onLowAlphaTipsDismissed(DialogSameColorTipsBinding dialogBinding, DialogInterface dialogInterface) {
        if (dialogBinding.noTips.isChecked()) {
            EditContext.getInstance(context).getEditSpManager().getColorTipsSp().setNoTipsLowAlpha(true);
        }
    }

    private void showSameColorTips(boolean cannotCancel) {
        // Returns early when the user opted out earlier or when the activity is finishing, so no
        // dialog is attached to a dying window.
        if (EditContext.getInstance(context).getEditSpManager().getColorTipsSp().isNotTipsSameColor()
            || ActivityUtils.isActivityFinishing(context)) {
            Logger.logInfoFormatted(TAG, "is not remind again");
            return;
        }
        // When a warning is already up, a non-cancellable request keeps it as is. A cancellable
        // request dismisses it and builds a fresh one.
        if (sameColorDialog != null && sameColorDialog.isShowing()) {
            if (cannotCancel) {
                return;
            } else {
                sameColorDialog.dismiss();
            }
        }
        // Looks up the theme by name at run time; if it is not found, getIdentifier returns 0 and
        // the builder falls back to the context's default alert theme.
        int dialogTheme = context.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        DialogSameColorTipsBinding dialogBinding = DialogSameColorTipsBinding.inflate(LayoutInflater.from(context));
        dialogBinding.textContent.setText(context.getString(R.string.hinote_same_color_tips));
        // The "don't remind" box always starts unticked, so opting out must be done again in each
        // dialog shown.
        dialogBinding.noTips.setChecked(false);
        sameColorDialog = new AlertDialog.Builder(context, dialogTheme)
            .setView(dialogBinding.getRoot())
            .setPositiveButton(
                context.getString(R.string.hinote_dlg_import_failed_known),
                (dialog, which) -> dialog.dismiss())
            .setOnDismissListener(dialog -> onSameColorTipsDismissed(dialogBinding, dialog))
            .show();
        // Only non-cancellable requests turn off cancel-on-touch-outside; back-key cancel and the
        // button still work.
        if (!cannotCancel) {
            return;
        }
        sameColorDialog.setCanceledOnTouchOutside(false);
    }

    public void showLowAlphaTips() {
        // Same opt-out and finishing check as showSameColorTips, but against the low-alpha flag.
        if (EditContext.getInstance(context).getEditSpManager().getColorTipsSp().isNoTipsLowAlpha()
            || ActivityUtils.isActivityFinishing(context)) {
            Logger.logInfoFormatted(TAG, "is not remind again");
            return;
        }
        // An open low-alpha dialog is always replaced, unlike the same-colour dialog, which may be
        // kept.
        if (lowAlphaDialog != null && lowAlphaDialog.isShowing()) {
            lowAlphaDialog.dismiss();
        }
        int dialogTheme = context.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        DialogSameColorTipsBinding dialogBinding = DialogSameColorTipsBinding.inflate(LayoutInflater.from(context));
        dialogBinding.textContent.setText(context.getString(R.string.hinote_low_alpha_tips));
        dialogBinding.noTips.setChecked(false);
        lowAlphaDialog = new AlertDialog.Builder(context, dialogTheme)
            .setView(dialogBinding.getRoot())
            .setPositiveButton(
                context.getString(R.string.hinote_dlg_import_failed_known),
                (dialog, which) -> dialog.dismiss())
            .setOnDismissListener(dialog -> onLowAlphaTipsDismissed(dialogBinding, dialog))
            .show();
    }

    private void startChangeTemplate(NotePageEntity notePageEntity) {
        NewNoteActivity.startChangeTemplate(activity, notePageEntity);
    }

    private void sendAmplifierMsg() {
        // Sends the current amplifierShowing value, so if the delayed post runs after another
        // toggle it carries the newer state.
        FunctionalMsg.obtain(FunctionType.AMPLIFIER, new AmplifierMsgBody(amplifierShowing)).sendInActivity(activity);
    }

    public SubToolBarPresenter(@NonNull Context context, @NonNull LinearLayout subToolBar) {
        this.context = context;
        this.editContext = EditContext.getInstance(context);
        this.toolBarLayout = subToolBar;
        // Only instances inside EditActivity get the @Subscribe handlers below; in any other host
        // those messages are never delivered.
        if (context instanceof EditActivity) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * init subToolBar view, include view|data|callback register.
     *
     * @param enableLaser whether the laser pen is enabled
     */
    public abstract void initLayout(boolean enableLaser);

    /**
     * release resources.
     */
    protected abstract void releaseResources();

    /**
     * init front-end event callback.
     */
    protected abstract void initListeners();

    /**
     * Subclass hook that initTemplate calls during initView to enable or disable template
     * controls.
     */
    protected abstract void setTemplateEnabled(boolean isEnabled);

    public abstract void setPadModeEnabled(boolean isPadLayout);

    public abstract void setHighlighterEnabled(boolean isHighlighterEnabled);

    /**
     * show color popup window at a location.
     *
     * @param anchorLeft local location info: x,y
     */
    public abstract void onColorBackSelected(View selectedView, int[] anchorLeft);

    /**
     * show color popup window over the anchor view.
     *
     * @param anchor anchorView
     * @param anchorLeft local location info: x,y
     */
    public abstract void showBeautifyPopup(View anchor, int[] anchorLeft);

    public abstract void hideColorPopup();

    public abstract void setRecordPaused();

    /**
     * show svg color popup window
     *
     * @param anchor anchorView
     * @param anchorLeft local location info: x,y
     */
    public abstract void showSvgColorPopup(View anchor, int[] anchorLeft, SvgColorPopupWindowManager
                                                   .OnChangeColorListener onChangeColorListener,
                                           int colorPickerOffset, int colorPickerId);

    public abstract void onBluePenStateChange(boolean isEnabled);

    public abstract void onHandwritingClickFromSub(boolean isEnabled);

    /**
     * set brush mode.
     *
     * @param brushMode current brushMode
     */
    public abstract void onToolIndexSelectedMode(int brushMode);

    /**
     * Called with a ToolBarEnableMsg; the subclass decides which controls to enable.
     */
    public abstract void onToolBarEnable(ToolBarEnableMsg msg);

    public abstract void onWaveWheelColor(WaveWheelColorPopWindowMsg waveWheelColorPopWindowMsg);

    public abstract void onWaveWheelToolType(WaveWheelToolTypeMsg msg);

    public abstract void onWaveWheelHfType(WaveWheelToolHfTypeMsg msg);

    public abstract void onWaveWheelToolChange(WaveWheelToolTypeMsg msg);

    /**
     * Subclass hook that refreshToolBar runs to redraw control state from current settings.
     */
    protected abstract void refreshToolBarState();

    public abstract void setTextFontStyle(String textFontStyle);

    public abstract boolean isToolBarVisible();

    public abstract void enterAttachmentMode();

    protected abstract void enterLassoMode();

    public void sendPicture(boolean isKeepSingleChoice) {
        // The flag travels with the message to tell the receiver whether to keep single-choice
        // picking; the add-picture report fires every time the message is sent.
        FunctionalMsg.obtainWithFlag(FunctionType.PICTURE, new MessageBody(),
            isKeepSingleChoice).sendInActivity(activity);
        PictureReportManager.getInstance().reportAddPicture();
    }

    public void sendSticker(boolean isKeepSingleChoice) {
        FunctionalMsg.obtainWithFlag(FunctionType.STICKER, new MessageBody(),
            isKeepSingleChoice).sendInActivity(activity);
    }

    public void initView(Activity activity, EditorView editorView, BrushToolBarHelper brushToolBarHelper,
        boolean enableLaser, boolean isPadLayout) {
        // All three are needed later; with any of them null nothing is stored and no layout is
        // built, so later sends have no activity.
        if (activity == null || brushToolBarHelper == null || editorView == null) {
            Logger.logWarnWithTag(TAG, "initView:params is invalid");
            return;
        }
        // Fields are set before initLayout and initListeners because subclass implementations read
        // activity, editorView and brushToolBarHelper. initTemplate runs last, after the template
        // controls exist.
        this.isPadLayout = isPadLayout;
        this.editorView = editorView;
        this.activity = activity;
        this.brushToolBarHelper = brushToolBarHelper;
        initLayout(enableLaser);
        initListeners();
        initTemplate();
    }

    private void applyBrushEntity(NoteBrushEntity noteBrushEntity, PenKitBrushType nextBrush, int nextBrushType) {
        // nextBrushType follows the 0/1/11 convention from onBrushSelected. Both 1 (marker-like)
        // and any other value except 0 and 11 count as a marker brush.
        isMarkerBrush = nextBrushType != 0 && nextBrushType != 11;

        // Saves the chosen brush as the current pen type, then writes colour and width into that
        // brush's own settings.
        ToolBarBrushSp toolBarBrushSp = EditContext.getInstance(context).getEditSpManager().getToolBarBrushSp();
        ToolBarBaseSp toolBarBaseSp = toolBarBrushSp.getSetting(nextBrush);
        toolBarBrushSp.setCurrentPenType(nextBrush);

        toolBarBaseSp.setBrushColor(noteBrushEntity.getBrushColor());
        toolBarBaseSp.setWidth(noteBrushEntity.getBrushSize());
        // A value of -1 means the saved brush entity has no pressure setting, so the stored one is
        // kept; stability below uses the same rule.
        if (noteBrushEntity.getPressureSense() != -1) {
            toolBarBrushSp.setPressureSensitivity(nextBrush, noteBrushEntity.getPressureSense());
        }
        if (noteBrushEntity.getStability() != -1) {
            toolBarBrushSp.setStability(nextBrush, noteBrushEntity.getStability());
        }
    }

    public void onBrushSelected(BrushSelectedMsg brushSelectedMsg) {
        if (brushSelectedMsg == null) {
            return;
        }
        // A message without an entity is ignored, so the toolbar and stored settings stay as they
        // are.
        NoteBrushEntity noteBrushEntity = brushSelectedMsg.getSelectedBrushEntity();
        if (noteBrushEntity == null) {
            return;
        }

        // 0: pen-like brush, 1: marker-like brush, 11: pencil-like brush
        PenKitBrushType nextBrush = PenKitBrushType.BALLPOINT;
        int nextBrushType = 0;
        if (noteBrushEntity.getBrushType() == PenKitBrushType.BALLPOINT.getValue()) {
            nextBrush = PenKitBrushType.BALLPOINT;
        } else if (noteBrushEntity.getBrushType() == PenKitBrushType.PENCIL.getValue()) {
            nextBrush = PenKitBrushType.PENCIL;
            nextBrushType = 11;
        } else if (noteBrushEntity.getBrushType() == PenKitBrushType.PEN.getValue()) {
            nextBrush = PenKitBrushType.PEN;
        } else if (noteBrushEntity.getBrushType() == PenKitBrushType.MARKER.getValue()) {
            nextBrush = PenKitBrushType.MARKER;
            nextBrushType = 1;
        } else if (noteBrushEntity.getBrushType() == PenKitBrushType.HIGHLIGHTER.getValue()) {
            nextBrush = PenKitBrushType.HIGHLIGHTER;
            nextBrushType = 1;
        } else if (noteBrushEntity.getBrushType() == PenKitBrushType.BEAUTY.getValue()) {
            nextBrush = PenKitBrushType.BEAUTY;
        } else if (noteBrushEntity.getBrushType() == PenKitBrushType.CHINESE_WRITING.getValue()) {
            nextBrush = PenKitBrushType.CHINESE_WRITING;
        } else if (noteBrushEntity.getBrushType() == PenKitBrushType.TWOB.getValue()) {
            nextBrush = PenKitBrushType.TWOB;
            nextBrushType = 11;
        }

        // Settings are stored before the pad layout is told, so the layout reads the new values
        // when it refreshes.
        applyBrushEntity(noteBrushEntity, nextBrush, nextBrushType);
        if (toolBarLayout instanceof PadToolBarLayout) {
            ((PadToolBarLayout) toolBarLayout).onBrushSelected(nextBrushType, nextBrush);
        }
    }

    /**
     * Builds a new entity from the stored settings of the current pen type, for example when
     * saving the brush to the collection.
     */
    public NoteBrushEntity getCurrentBrushEntity() {
        PenKitBrushType currentBrush = getCurrentBrushType();
        ToolBarBaseSp toolBarBaseSp = getPenSetting(currentBrush);
        int noteBrushSize = toolBarBaseSp.getWidth();
        int noteBrushColor = toolBarBaseSp.getBrushColor();
        int colorAlphaProgress = toolBarBaseSp.getBrushAlpha();
        int pressureSenseProgress = EditContext.getInstance(context).getEditSpManager().getToolBarBrushSp()
            .getPressureSensitivity(currentBrush);
        int noteBrushType = currentBrush.getValue();
        int noteBrushStability = toolBarBaseSp.getStability();
        NoteBrushEntity curBrush = new NoteBrushEntity();
        curBrush.setBrushType(noteBrushType);
        curBrush.setBrushColor(noteBrushColor);
        curBrush.setBrushSize(noteBrushSize);
        curBrush.setColorAlphaProgress(colorAlphaProgress);
        // The size progress is set to the same value as the width; no separate progress value is
        // stored.
        curBrush.setSizeProgress(noteBrushSize);
        curBrush.setPressureSense(pressureSenseProgress);
        // 0 marks the new entity as not deleted.
        curBrush.setIsDelete(0);
        curBrush.setStability(noteBrushStability);
        return curBrush;
    }

    public void updateDeletePageState(int notePageCount) {
        // Only the e-ink layout has a delete-page control; it is enabled only while more than one
        // page exists, so the last page cannot be removed.
        if (toolBarLayout instanceof InkToolBarLayout) {
            ((InkToolBarLayout) toolBarLayout).setDeletePageEnable(notePageCount > 1);
        }
    }

    /**
     * update the text size index from the new selection context.
     *
     * @param info text changed event
     */
    public void onEditTextChanged(EditTextChangeMsg info) {
        Logger.logInfoFormatted(TAG, "onReceiveNoteEditTextChangedMsg");
        if (info == null) {
            Logger.logWarnWithTag(TAG, "receive msg is null");
            return;
        }
        EditTextChangeType type = info.getType();
        MessageBody body = info.getBody();
        // Only text-style changes carrying a style body are handled; every other change type is
        // ignored.
        if (type == EditTextChangeType.TEXT_STYLE
            && body instanceof EditTextStyleMessageBody) {
            EditTextStyleMessageBody styleInfo = (EditTextStyleMessageBody) body;
            // A selection that matches the stored one is skipped, so repeated events for the same
            // range do not rewrite the size index.
            if (styleInfo.getInfo() != null
                && !styleInfo.getInfo().isSameSelection(selectionContextInfo)) {
                selectionContextInfo = styleInfo.getInfo();
                // A range selection, for example start 3 and end 7, uses the last size scale in
                // the range. A caret, where end equals start, uses the size scale at the caret.
                if ((selectionContextInfo.getEnd() - selectionContextInfo.getStart()) > 0) {
                    int sizeIndex = TextStyleManager.getSizeIndex(selectionContextInfo.getLastSizeScale());
                    EditContext.getInstance(context).getEditSpManager().getToolBarTextSp().setTextSizeIndex(sizeIndex);
                } else if ((selectionContextInfo.getEnd() - selectionContextInfo.getStart()) == 0
                    && selectionContextInfo.getEnd() > 0) {
                    int sizeIndex = TextStyleManager.getSizeIndex(selectionContextInfo.getSizeScale());
                    EditContext.getInstance(context).getEditSpManager().getToolBarTextSp().setTextSizeIndex(sizeIndex);
                }
            }
        }
    }

    /**
     * receive and judge display popwindow.
     *
     * @param msg text edit color change msg body  pop window
     */
    public void onTextColorPopWindow(TextColorPopWindowMsg msg) {
        Logger.logInfoFormatted(TAG, "onReceiveNoteEditTextChangedMsg");
        if (msg == null) {
            Logger.logWarnWithTag(TAG, "msg is null");
            return;
        }
        // A message with the show flag set hides any open picker. Otherwise the picker opens at
        // the message's anchor view with its colour and listener.
        if (msg.getPopWindowShow()) {
            if (toolBarLayout instanceof PadToolBarLayout) {
                ((PadToolBarLayout) toolBarLayout).hideColorPickerPopupWindow();
            }
            return;
        }
        int color = msg.getTextColor();
        View selectedView = msg.getAnchorView();
        ColorPickerPopupWindowManager.ColorPickerListener listener = msg.getColorPickerListener();
        // Only the pad layout has this colour picker; other layouts ignore the message.
        if (toolBarLayout instanceof PadToolBarLayout) {
            ((PadToolBarLayout) toolBarLayout).showColorPickerPopupWindow(selectedView, color, listener);
        }
    }

    public void onSwitchMode(SwitchModeMsg msg) {
        Logger.logInfoFormatted(TAG, "onReceiveSwitchModeMsg");
        if (msg == null) {
            Logger.logWarnWithTag(TAG, "msg is null");
            return;
        }
        // Hands off to switchEditMode, which ignores a null mode.
        switchEditMode(msg.getEditMode(), msg.getIsSwitchToImage());
    }

    public void sendBrushColorChange(int info) {
        // Colour and width changes go out as BRUSH_ATTRIBUTE messages carrying the raw int value.
        FunctionalMsg.obtain(FunctionType.BRUSH_ATTRIBUTE,
            new BrushAttributeMsgBody(BrushAttributeMsgBody.AttributeChangeType.BRUSH_COLOR_CHANGE, info))
            .sendInActivity(activity);
    }

    public void sendBrushWidthChange(int info) {
        FunctionalMsg.obtain(FunctionType.BRUSH_ATTRIBUTE,
            new BrushAttributeMsgBody(BrushAttributeMsgBody.AttributeChangeType.BRUSH_WIDTH_CHANGE, info))
            .sendInActivity(activity);
    }

    public void sendAttachment() {
        FunctionalMsg.obtain(FunctionType.ATTACHMENT, new MessageBody()).sendInActivity(activity);
    }

    public boolean isStraightHighlight() {
        return straightHighlight;
    }

    public boolean isAmplifierShowing() {
        return amplifierShowing;
    }

    public void onAmplifierClose(AmplifierCloseMsg msg) {
        if (msg == null) {
            return;
        }
        closeAmplifier(msg.getCloseType());
    }

    /**
     * Closing only toggles when the magnifier is open, so calling this when it is closed cannot
     * open it.
     */
    public void closeAmplifier(int closeType) {
        if (amplifierShowing) {
            toggleAmplifier(closeType);
        }
    }

    public void closeAmplifierIfShowing() {
        if (isAmplifierShowing()) {
            // Passes a fixed close type, 3, which goes into the duration report.
            closeAmplifier(3);
        }
    }

    public void toggleAmplifier(int closeType) {
        // The flag flips first, so the branches below see the new state: true means it has just
        // opened.
        amplifierShowing = !amplifierShowing;
        boolean isDelayForBrush = false;

        if (amplifierShowing) {
            amplifierStartTime = SystemClock.currentThreadTimeMillis();
            HiNoteReportManager.getInstance().reportEvent(243);
        } else {
            // Duration on close is thread time since amplifierStartTime, reported together with
            // the close type.
            long dur = SystemClock.currentThreadTimeMillis() - amplifierStartTime;
            HiNoteReportManager.getInstance().report(
                247,
                "{\"otype\":%d,\"dur\":%d}", closeType, dur);
        }
        NoteEditMode noteEditMode = EditContext.getInstance(context).getEditMode();
        // In text mode the message is sent 400 ms later; other modes send it at once.
        if (noteEditMode == NoteEditMode.TEXT) {
            isDelayForBrush = true;
        }
        // The pad layout's button state changes at once, even when the message itself is delayed.
        if (toolBarLayout instanceof PadToolBarLayout) {
            ((PadToolBarLayout) toolBarLayout).setAmplifierStatus(amplifierShowing);
        }
        ThreadUtils.postDelayed(this::sendAmplifierMsg, isDelayForBrush ? 400L : 0L);
    }

    public void sendEraseAll() {
        FunctionalMsg.obtain(FunctionType.ERASER, new EraserModeMsgBody(EraserFuncType.ALL)).sendInActivity(activity);
    }

    public void sendEraserWidth() {
        // The width is read from the eraser preferences when the message is built.
        FunctionalMsg.obtain(FunctionType.ERASER_ATTRIBUTE,
            new EraserWidthMsgBody(EditContext.getInstance(context).getEditSpManager().getToolBarEraserSp().getWidth()))
            .sendInActivity(activity);
    }

    public void sendLaserPen() {
        FunctionalMsg.obtain(FunctionType.LASER_PEN, new LaserPenMsgBody()).sendInActivity(activity);
    }

    public void sendLasso() {
        FunctionalMsg.obtain(FunctionType.LASSO, new MessageBody()).sendInActivity(activity);
    }

    public void sendLassoImageAttr(boolean isImageSelect) {
        // Each lasso attribute message carries one attribute kind and whether that kind can now be
        // selected.
        FunctionalMsg.obtain(FunctionType.LASSO_ATTR,
            new LassoAttrMsgBody(LassoAttrMsgBody.ATTR.IMAGE, isImageSelect)).sendInActivity(activity);
    }

    public void sendLassoAttachmentAttr(boolean isTableSelect) {
        FunctionalMsg.obtain(FunctionType.LASSO_ATTR,
            new LassoAttrMsgBody(LassoAttrMsgBody.ATTR.ATTACHMENT,
                isTableSelect)).sendInActivity(activity);
    }

    public void sendLassoTextAttr(boolean isTextSelect) {
        FunctionalMsg.obtain(FunctionType.LASSO_ATTR,
            new LassoAttrMsgBody(LassoAttrMsgBody.ATTR.TEXT, isTextSelect)).sendInActivity(activity);
    }

    public void sendBallpointBrush() {
        // Only colour and width are sent for the ballpoint pen; resetPenBrush also sends stability
        // and pressure.
        ToolBarBaseSp ballpointPenSettingSp = EditContext.getInstance(context).getEditSpManager().getToolBarBrushSp().getSetting(PenKitBrushType.BALLPOINT);
        BrushMsgBodySp brushMsgBodySp = new BrushMsgBodySp(
            PenKitBrushType.BALLPOINT, ballpointPenSettingSp.getBrushColor(), ballpointPenSettingSp.getWidth());
        FunctionalMsg.obtain(FunctionType.BRUSH, brushMsgBodySp).sendInActivity(activity);
    }

    public void resetPenBrush(PenKitBrushType brushType) {
        if (brushType == null) {
            Logger.logError(TAG, "resetPenBrush brushType is null");
            return;
        }
        // Reads every attribute from the preferences of the given brush type, not of the current
        // one, and sends them as one BRUSH message.
        ToolBarBaseSp toolBarBaseSp = getPenSetting(brushType);
        int color = toolBarBaseSp.getBrushColor();
        int width = toolBarBaseSp.getWidth();
        int stability = toolBarBaseSp.getStability();
        int pressureSensitivity = EditContext.getInstance(context).getEditSpManager().getToolBarBrushSp()
            .getPressureSensitivity(brushType);
        FunctionalMsg.obtain(FunctionType.BRUSH,
            new BrushMsgBodySp(brushType, color, width, stability, pressureSensitivity)).sendInActivity(activity);
    }

    public void setBindingHelper(EditBindingHelper mBindingHelper) {
        this.bindingHelper = mBindingHelper;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCollectBrushMsg(CollectBrushMsgBody msg) {
        Logger.logInfoFormatted(TAG, "onReceiveCollectBrushMsg");
        if (msg == null) {
            Logger.logWarnWithTag(TAG, "msg is null");
            return;
        }
        if (null != brushToolBarHelper) {
            // The brush helper replaces its list with the collected brushes; before initView sets
            // the helper, the message is dropped.
            brushToolBarHelper.setBrushList(msg.getBrushEntityList());
        }
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Logs the key and returns true for every key code, so callers treat the key as handled.
        Logger.logInfoFormatted(TAG, "handleKeyDown keyCode:{0}, event:{1}",
            keyCode, event.getAction());
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEditMoreBtnRedDotRefreshFuncMsg(EditMoreBtnRedDotRefreshFuncMsg msg) {
        Logger.logInfoFormatted(TAG, "onReceiveEditMoreBtnRedDotRefreshFuncMsg");
        if (msg == null) {
            Logger.logWarnWithTag(TAG, "msg is null");
            return;
        }
        // Hides the bottom bar when a binding helper was set through setBindingHelper; otherwise
        // it only logs.
        if (null != bindingHelper) {
            bindingHelper.hideBottomBar();
        } else {
            Logger.logError(TAG, "mBindingHelper is null");
        }
    }

    public void onDestroy() {
        // Unregisters before releasing subclass resources so no EventBus handler runs against
        // released state.
        EventBus.getDefault().unregister(this);
        releaseResources();
    }

    public void switchLaserColor(LaserColorType colorType) {
        // A null colour type is logged and dropped; a non-null one goes out as a LASER_PEN colour
        // attribute.
        if (colorType == null) {
            Logger.logError(TAG, "switchLaserColor colorType is null");
            return;
        }
        FunctionalMsg.obtain(FunctionType.LASER_PEN,
            new LaserPenAttrMsgBody(LaserPenAttrMsgBody.AttributeChangeType.COLOR,
                colorType.getValue())).sendInActivity(activity);
    }

    public void switchLaserHandwritingType(LaserHandwritingType penType) {
        if (penType == null) {
            Logger.logError(TAG, "switchLaserHandwritingType penType is null");
            return;
        }
        FunctionalMsg.obtain(FunctionType.LASER_PEN,
            new LaserPenAttrMsgBody(LaserPenAttrMsgBody.AttributeChangeType.HANDWRITING_TYPE,
                penType.getValue())).sendInActivity(activity);
    }

    public void refreshSameColorTipsOnPage(int pageIndex, boolean cannotCancel) {
        // The warning only shows for the page currently shown; events about other pages, or before
        // initView, are ignored.
        if (editorView == null || pageIndex != editorView.getCurrentPageOffset()) {
            return;
        }
        showSameColorTips(cannotCancel);
    }

    /**
     * Public entry point that runs the subclass's refreshToolBarState.
     */
    public void refreshToolBar() {
        refreshToolBarState();
    }

    /**
     * 获取框选属性状态
     *
     * @param context context
     * @return lasso init params
     */
    public int getLassoAttrMask(Context context) {
        if (context == null) {
            return 0;
        }
        // A missing entry counts as selectable, so an empty map gives all four kinds.
        boolean isPen = EditContext.getInstance(context).getLassoAttrMap()
            .getOrDefault(LassoAttrMsgBody.ATTR.PEN, true);
        boolean isText = EditContext.getInstance(context).getLassoAttrMap()
            .getOrDefault(LassoAttrMsgBody.ATTR.TEXT, true);
        boolean isImage = EditContext.getInstance(context).getLassoAttrMap()
            .getOrDefault(LassoAttrMsgBody.ATTR.IMAGE, true);
        boolean isAttachment = EditContext.getInstance(context).getLassoAttrMap()
            .getOrDefault(LassoAttrMsgBody.ATTR.ATTACHMENT, true);
        // Builds a decimal number whose digits are the enabled kinds: pen 0, text 1, image 2,
        // attachment 3. With all four enabled the string is 0123, which parses to 123 because the
        // leading zero is lost; text and image alone give 12.
        StringBuilder mask = new StringBuilder(StringUtils.emptyString());
        if (isPen) {
            mask.append(0);
        }
        if (isText) {
            mask.append(1);
        }
        if (isImage) {
            mask.append(2);
        }
        if (isAttachment) {
            mask.append(3);
        }
        return NumberUtils.parseIntOrZero(mask.toString());
    }

    public void setLassoEvent(Lasso.Event lassoEvent) {
        this.lassoEvent = lassoEvent;
    }

    public void resetSelectionInfo() {
        Logger.logInfoFormatted(TAG, "selectionInfo reset");
        // Replaces the stored selection with an empty one, so the next style message is always
        // treated as a new selection.
        selectionContextInfo = new TextStyleManager.SelectionContextInfo();
    }

    protected void openChangeTemplate() {
        if (editorView == null) {
            Logger.logWarnWithTag(TAG, "mEditorView is null, can not get current page.");
            return;
        }
        // Opens the template picker only when a current page exists; the Optional is empty
        // otherwise.
        editorView.getCurrentNotePage().ifPresent(this::startChangeTemplate);
    }

    public void switchTextInput() {
        // With a hardware keyboard and no text being edited, a new text box is requested directly.
        // Otherwise a plain TEXT message is sent.
        if (KeyBoardUtils.isKeyboardConnected(context) && !EditContext.getInstance(context).isTextEditing()) {
            if (editorView == null) {
                Logger.logWarnWithTag(TAG, "switchTextInput->mEditorView is null");
                return;
            }
            FunctionalMsg.obtain(FunctionType.TEXT, new TextAddNewMsgBody()).sendInActivity(activity);
        } else {
            FunctionalMsg.obtain(FunctionType.TEXT, new MessageBody()).sendInActivity(activity);
        }
        // The enter-text report is sent in both branches, but not when the method returns early
        // because editorView is null.
        TextReportManager.getInstance().reportEnterTextMode(context);
    }

    protected abstract void enterTextMode();

    protected abstract void enterPictureMode(boolean switchToImage);

    public void switchEraser(EraserFuncType eraserType) {
        if (eraserType == null) {
            Logger.logError(TAG, "switchEraser eraserFuncType is null");
            return;
        }

        // Sends the mode first, then the stored width, so the receiver has both after one switch.
        FunctionalMsg.obtain(FunctionType.ERASER, new EraserModeMsgBody(eraserType)).sendInActivity(activity);
        int width = EditContext.getInstance(context).getEditSpManager().getToolBarEraserSp().getWidth();
        FunctionalMsg.obtain(FunctionType.ERASER_ATTRIBUTE, new EraserWidthMsgBody(width)).sendInActivity(activity);
    }

    public void sendPressureEraser() {
        // Switches the eraser attribute to pressure-driven width instead of the fixed width from
        // sendEraserWidth.
        FunctionalMsg.obtain(FunctionType.ERASER_ATTRIBUTE, new PressureEraserMsg()).sendInActivity(activity);
    }

    public void sendOneStrokeShaping() {
        FunctionalMsg.obtain(FunctionType.ONE_STROKE_SHAPING, new OneStrokeShapingMsgBody()).sendInActivity(activity);
    }

    public void sendRemoveAddPicture() {
        FunctionalMsg.obtain(FunctionType.REMOVE_ADD_PICTURE, new MessageBody()).sendInActivity(activity);
    }

    protected boolean isPadLayout() {
        return isPadLayout;
    }

    public Activity getActivity() {
        return activity;
    }

    public BrushToolBarHelper getBrushToolBarHelper() {
        return brushToolBarHelper;
    }

    protected PenKitBrushType getCurrentBrushType() {
        // Reads the current pen type from the preferences each time, so it always follows the last
        // applyBrushEntity or other writer.
        return EditContext.getInstance(context).getEditSpManager().getToolBarBrushSp().getCurrentPenType();
    }

    protected PenKitBrushType getLastBrushType() {
        // Returns the stored marker pen type, which serves as the previous brush.
        return EditContext.getInstance(context).getEditSpManager().getToolBarBrushSp().getMarkerPenType();
    }

    protected PenSpSetting getPenSetting(PenKitBrushType brushType) {
        return EditContext.getInstance(context).getEditSpManager().getToolBarBrushSp().getSetting(brushType);
    }

    public int getBrushMode() {
        return brushMode;
    }

    public void setBrushMode(int brushMode) {
        // Repeating the current mode is ignored, so lastBrushMode keeps the true previous mode.
        if (this.brushMode == brushMode) {
            return;
        }
        lastBrushMode = this.brushMode;
        this.brushMode = brushMode;
        // On e-ink screens the fields change but nothing is saved to preferences.
        if (ScreenUtils.isEInkMode()) {
            Logger.logDebugFormatted(TAG, "inkTool, no need switch brush mode");
            return;
        }
        ToolBarBrushSp toolBarBrushSp = EditContext.getInstance(context).getEditSpManager().getToolBarBrushSp();
        toolBarBrushSp.setCurrentToolType(brushMode);

        // Modes 0 and 11 clear the marker flag and 1 sets it; any other mode leaves the flag as it
        // was.
        if (brushMode == 0 || brushMode == 11) {
            toolBarBrushSp.setMarkerSelected(false);
        }
        if (brushMode == 1) {
            toolBarBrushSp.setMarkerSelected(true);
        }
    }

    public void setHighToolRefreshCallback(HighToolRefreshCallback highToolRefreshCallback) {
        this.highToolRefreshCallback = highToolRefreshCallback;
    }

    /**
     * refresh high tool in view adapter.
     *
     * @param penKitBrushType pen kit brush
     */
    public void refreshHighTool(PenKitBrushType penKitBrushType) {
        // Copies the field to a local so the null check and the call use the same reference.
        HighToolRefreshCallback highToolRefreshCallback = this.highToolRefreshCallback;
        if (highToolRefreshCallback == null) {
            Logger.logWarnWithTag(TAG, "refreshHighTool->mHighToolRefreshCallback is null");
            return;
        }
        highToolRefreshCallback.onHighToolRefresh(penKitBrushType);
    }

    public int getBrushPressureSensitivity() {
        // Read from the preferences for the current pen type, not from the brushStability or
        // brushPressureSensitivity fields.
        ToolBarBrushSp toolBarBrushSp = editContext.getEditSpManager().getToolBarBrushSp();
        return toolBarBrushSp.getPressureSensitivity(toolBarBrushSp.getCurrentPenType());
    }

    public int getBrushStability() {
        ToolBarBrushSp toolBarBrushSp = editContext.getEditSpManager().getToolBarBrushSp();
        return toolBarBrushSp.getStability(toolBarBrushSp.getCurrentPenType());
    }

    public void setBrushStability(int brushStability) {
        Logger.logDebugFormatted(TAG, "setBrushStability {0}", brushStability);
        // Stores the value for the current pen type only, then updates the editor's view model if
        // an editor exists.
        ToolBarBrushSp toolBarBrushSp = editContext.getEditSpManager().getToolBarBrushSp();
        this.brushStability = brushStability;
        toolBarBrushSp.setStability(toolBarBrushSp.getCurrentPenType(), brushStability);
        editContext.getEditor().ifPresent(editor -> setBrushStabilityInEditor(brushStability, editor));
    }

    private static void setBrushStabilityInEditor(int value, Editor editor) {
        // setValue means this must run on the main thread.
        editor.getViewModel().getBrushStability().setValue(value);
    }

    public void setBrushPressureSensitivity(int brushPressureSensitivity) {
        Logger.logDebugFormatted(TAG, "setBrushPressureSensitivity {0}", brushPressureSensitivity);
        ToolBarBrushSp toolBarBrushSp = editContext.getEditSpManager().getToolBarBrushSp();
        this.brushPressureSensitivity = brushPressureSensitivity;
        toolBarBrushSp.setPressureSensitivity(toolBarBrushSp.getCurrentPenType(), brushPressureSensitivity);
        editContext.getEditor().ifPresent(
            editor -> setBrushPressureSensitivityInEditor(brushPressureSensitivity, editor));
    }

    public boolean isOnlyHighlighter() {
        return onlyHighlighter;
    }

    public void setOnlyHighlighter(boolean onlyHighlighter) {
        Logger.logDebugFormatted(TAG, "setOnlyHighlighter {0}", onlyHighlighter);
        // Saved in the eraser preferences; isAnnotationEnabled reads the same flag back.
        editContext.getEditSpManager().getToolBarEraserSp().setOnlyHighlighter(onlyHighlighter);
        this.onlyHighlighter = onlyHighlighter;
        editContext.getEditor().ifPresent(editor -> postOnlyHighlighterInEditor(onlyHighlighter, editor));
    }

    public void quickEntryMarkerMode() {
        // The three quick-entry hooks only log here; subclasses override them to act.
        Logger.logDebugFormatted(TAG, "quickEntryMarkerMode");
    }

    public void quickEntryPenMode() {
        Logger.logDebugFormatted(TAG, "quickEntryPenMode");
    }

    public void quickEntryPencilMode() {
        Logger.logDebugFormatted(TAG, "quickEntryPencilMode");
    }

    public void setStraightHighlight(boolean straightHighlight) {
        Logger.logDebugFormatted(TAG, "setStraightHighlight {0}", straightHighlight);
        ToolBarBrushSp toolBarBrushSp = editContext.getEditSpManager().getToolBarBrushSp();
        this.straightHighlight = straightHighlight;
        // Stored as 1 or 0; isHighlighterMode reads the stored int, not the field.
        toolBarBrushSp.setStraightHighlight(straightHighlight ? 1 : 0);
        editContext.getEditor().ifPresent(editor -> setStraightHighlightInEditor(straightHighlight, editor));
    }

    private static void setStraightHighlightInEditor(boolean value, Editor editor) {
        // The flag is written into the view model's toolbar-visible LiveData.
        editor.getViewModel().getToolbarVisible().setValue(value);
    }

    public boolean isHighlighterMode() {
        ToolBarBrushSp toolBarBrushSp = editContext.getEditSpManager().getToolBarBrushSp();
        return toolBarBrushSp.getStraightHighlight() == 1;
    }

    public boolean isAnnotationEnabled() {
        return editContext.getEditSpManager().getToolBarEraserSp().isOnlyHighlighter();
    }

    public void setTextColor(int textColor) {
        // A colour is only sent for a non-empty selection; at a caret or with no selection nothing
        // is sent or reported.
        if (selectionContextInfo == null
            || (selectionContextInfo.getEnd() - selectionContextInfo.getStart()) == 0) {
            return;
        }
        FunctionalMsg.obtain(FunctionType.TEXT, new TextColorMsgBody(textColor)).sendInActivity(activity);
        TextReportManager.getInstance().reportTextColor(textColor);
    }

    public void showColorPopMenu(View view) {
        // The colour-pick operator decides which presenter owns the popup: the text toolbar
        // presenter when it equals textToolBar.
        if ("textToolBar".equals(
            EditContext.getInstance(context).getEditSpManager().getToolBarTextSp().getColorPickOperator())) {
            EditContext.getInstance(context).getTextToolBarPresenter().ifPresent(
                subToolBarPresenter -> showTextColorPopupOnPresenter(view, subToolBarPresenter));
        } else {
            int currentTool = EditContext.getInstance(context).getEditSpManager().getToolBarLocationSp().getLocation();
            // With more than 4 columns for the current tool location, the popup is anchored
            // through the menu; otherwise it opens from the toolbar. Both go through whichever sub
            // toolbar presenter EditContext holds.
            if (HighFrequencyToolUtil.getColumnCount(context, currentTool) > 4) {
                EditContext.getInstance(context).getSubToolBarPresenter().ifPresent(
                    subToolBarPresenter -> showTextColorPopupOnMenu(view, subToolBarPresenter));
            } else {
                EditContext.getInstance(context).getSubToolBarPresenter().ifPresent(
                    subToolBarPresenter -> showTextColorPopupOnToolBar(view, subToolBarPresenter));
            }
        }
    }

    private static void showTextColorPopupOnPresenter(View colorImage, TextToolBarPresenter textToolBarPresenter) {
        textToolBarPresenter.showColorPopup(colorImage);
    }

    public void showTextColorMenu(View view) {
        if (view == null) {
            Logger.logWarnWithTag(TAG, "showTextToolbarColorPopMenu param null");
            return;
        }
        // Only a pad layout whose adapter is a TextAdapter can show the menu; any other layout
        // ignores the call.
        if (toolBarLayout instanceof PadToolBarLayout) {
            BaseAdapter adapter = ((PadToolBarLayout) toolBarLayout).getBaseAdapter();
            if (adapter instanceof TextAdapter) {
                ((TextAdapter) adapter).showTelStylePopMenu(view);
            }
        }
    }

    public void showTextColorMenuAtAnchor(View view) {
        if (view == null) {
            Logger.logWarnWithTag(TAG, "showTextToolbarColorPopMenu param null");
            return;
        }
        // Same guard as showTextColorMenu but calls the adapter's anchored colour menu.
        if (toolBarLayout instanceof PadToolBarLayout) {
            BaseAdapter adapter = ((PadToolBarLayout) toolBarLayout).getBaseAdapter();
            if (adapter instanceof TextAdapter) {
                ((TextAdapter) adapter).showColorPopMenu(view);
            }
        }
    }

    public TextStyleManager.SelectionContextInfo getSelectionContextInfo() {
        return selectionContextInfo;
    }

    protected boolean isPenLikeBrush(int brushType) {
        // Mode codes 0, 1 and 11 are the pen, marker and pencil codes used in onBrushSelected.
        return brushType == 0
            || brushType == 1
            || brushType == 11;
    }

    public void switchEditMode(NoteEditMode mode, boolean isSwitchToImage) {
        if (mode == null) {
            return;
        }
        // Modes without a case fall through to default and do nothing.
        switch (mode) {
            case TEXT:
                enterTextMode();
                break;
            case PICTURE:
                enterPictureMode(isSwitchToImage);
                break;
            case LASSO:
                enterLassoMode();
                break;
            case ATTACHMENT:
                enterAttachmentMode();
                break;
            case PEN:
                quickEntryPenMode();
                break;
            case PENCIL:
                quickEntryPencilMode();
                break;
            case MARK_PEN:
                quickEntryMarkerMode();
                break;
            default:
                break;
        }
    }

    public void updateSoftInputMode(boolean softMode) {
        if (activity == null) {
            Logger.logError(TAG, "updateActivitySoftInputMode :: activity is null");
            return;
        }
        // Pan mode is used only when soft input is requested in landscape; in every other case the
        // window does not resize or pan for the keyboard.
        if (softMode && ScreenUtils.isLandscape(activity)) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }
}
