/*
 * Shows a floating color panel with a picker wheel, a preview swatch and a hex field, and pushes
 * the chosen color into the stored settings of the active toolbar tool. There are two entry
 * points. showColorPopup places the panel beside a screen rectangle, and showColorPopupWithTool
 * anchors it to the toolbar. Both build the panel, wire it through initColorView and then show it,
 * and calling either while the panel is visible only closes it. Wheel moves, valid hex entry and
 * screen-wide color picks all update the shared currentColor and feed applyColorToTool. Closing
 * the panel records recent colors for the tool type saved when it opened.
 */
package com.huawei.hinote.edit.view.supplier;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.GlobalColorPickHelper;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.common.viewmodel.TextWatcherAdapter;
import com.huawei.hinote.data.sp.toolbar.EditSpManager;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.utils.BeautifyUtils;
import com.huawei.hinote.edit.utils.WordThinkUtils;
import com.huawei.hinote.edit.view.colorpick.ColorPickerView;
import com.huawei.hinote.edit.view.colorpick.ColorPreviewView;
import com.huawei.hinote.edit.wavewheel.callback.PickColorClickListener;
import com.huawei.hinote.edit.wavewheel.callback.PopupController;

import java.util.Objects;
import java.util.regex.Pattern;

/**
 * 颜色选择弹窗
 *
 */
public class ColorPickerPopupWindowManager implements ColorPickerView.OnColorChangedListener, PopupController {
    /**
     * Working color. Each show call sets it from defaultColor with alpha 255, and it is then
     * replaced by wheel, hex and screen picks; brush mode 1 may change its alpha again in
     * applyColorToTool.
     */
    private int currentColor;
    private HiNotePopupWindow popupWindow;
    /**
     * Brush mode captured when the panel opens. saveToolColor and saveBeautifyColor test this
     * value, while applyColorToTool and returnToToolBar read the live mode from the presenter
     * instead.
     */
    private int toolType;
    /**
     * View given to the last show call. It is used for placement and for EditContext lookups in
     * applyColorToTool and the save methods, so those must not run before a show call has set it.
     */
    private View anchorView;
    private final GlobalColorPickHelper globalColorPickHelper;
    private EditText hexEditText;
    private ColorPickerView colorPickerView;
    private final PadToolBarPresenter toolBarPresenter;
    /**
     * Mirrors the hex field's focus. applyHexInput only applies text while it is true, which keeps
     * programmatic text out of the tool settings.
     */
    private boolean hexTextFocused;
    private TextWatcherAdapter hexTextWatcher;
    private ColorPreviewView colorPreviewView;
    private final ColorPickerListener colorPickerListener;
    private PickColorClickListener pickColorClickListener;

    /**
     * Kept as a field so initColorView attaches the same listener instance to every newly inflated
     * hex field.
     */
    private final View.OnFocusChangeListener focusChangeListener =
        (v, hasFocus) -> onHexFocusChanged(v, hasFocus);

    /**
     * 构造器
     * @param toolBarPresenter toolBarPresenter
     * @param colorPickerListener colorPickerListener
     */
    public ColorPickerPopupWindowManager(@NonNull PadToolBarPresenter toolBarPresenter,
        @NonNull ColorPickerListener colorPickerListener) {
        // The popup controller manager can close this panel later through closePopup. In this
        // constructor pickColorClickListener stays null, so the back button always goes through
        // returnToToolBar and onColorSelected is never sent.
        this.toolBarPresenter = toolBarPresenter;
        this.colorPickerListener = colorPickerListener;
        globalColorPickHelper = toolBarPresenter.getColorPickHelper();

        EditContext.fromContext(toolBarPresenter.getContext()).getPopupControllerManager().registerPopupController(this);
    }

    /**
     * 构造器
     * @param toolBarPresenter toolBarPresenter
     * @param colorPickerListener colorPickerListener
     * @param pickColorClickListener pickColorClickListener
     */
    public ColorPickerPopupWindowManager(@NonNull PadToolBarPresenter toolBarPresenter,
        @NonNull ColorPickerListener colorPickerListener,
        @NonNull PickColorClickListener pickColorClickListener) {
        // With pickColorClickListener set, a back press on a panel opened with isTool true is
        // handed to that listener, and release events in applyColorToTool also report
        // onColorSelected.
        this.toolBarPresenter = toolBarPresenter;
        this.colorPickerListener = colorPickerListener;
        globalColorPickHelper = toolBarPresenter.getColorPickHelper();

        this.pickColorClickListener = pickColorClickListener;
        EditContext.fromContext(toolBarPresenter.getContext()).getPopupControllerManager().registerPopupController(this);
    }

    /**
     * 用于存储与调色板交互的颜色信息
     */
    public interface ColorPickerListener {
        /**
         * 调色板上色后触发此方法
         * @param color color
         */
        void onColorPicked(int color);

        /**
         * 调色板收起后触发此方法
         */
        default void onDismiss() {
            // Fired only from onPopupDismissedNotify, that is, for panels opened by
            // showColorPopup; tool panels close without calling it.
            Logger.logDebugFormatted("ColorPickerPopupWindowManager", "onDismiss");
        }
    }

    /**
     * The watcher is created once and then reused. It is attached on focus gain and detached on
     * focus loss, so typing is parsed only while the field holds focus.
     */
    private void addHexTextWatcher() {
        if (hexTextWatcher == null) {
            createHexTextWatcher();
        }
        hexEditText.addTextChangedListener(hexTextWatcher);
    }

    private void createHexTextWatcher(){
        // Blank text is skipped. Otherwise the text is filtered first, and the setText inside
        // filterHexInput re-enters this watcher with the cleaned text; then focus is kept on the
        // field and the text is applied.
        hexTextWatcher = new TextWatcherAdapter() {
        @Override
        public void onTextChanged(@NonNull CharSequence s, int start, int before,
            int count) {
            //  文本为空时不做解析
            if (StringUtils.isEmpty(s.toString().trim())) {
                return;
            }
            filterHexInput(s);
            hexEditText.requestFocus();
            applyHexInput(s.toString());
        }
    };
    }

    /**
     * Keeps only hex digits. For example "12G4" becomes "124": the field is replaced, a toast is
     * shown and the cursor moves to the end. If every character is valid, the field is left
     * untouched.
     */
    private void filterHexInput(CharSequence s){
        char[] inputChars = s.toString().toCharArray();
    StringBuilder sb = new StringBuilder();
        for (char v : inputChars) {
            if ("0123456789abcdefABCDEF".indexOf (v) != -1) {
            sb.append(v);
        }
        }
        // 含有非法字符时的处理
        if (s.length() != 0 && sb.toString().length() < s.length()) {
        //  删除非法字符
            hexEditText.setText(sb);
        //  弹出提示
            ToastUtils.showShortText(AppGlobalContext.getApplication(),
            AppGlobalContext.getApplication().getString(R.string.hinote_edit_color_toast));
        //  光标回到末尾
            hexEditText.setSelection(hexEditText.getText().length());
        }
    }

    /**
     * Applies only when the text is all hex digits, exactly six long and the field is focused.
     * "FF8800" is parsed as "#FF8800"; shorter input is ignored until the sixth digit, and
     * eight-digit input is never applied.
     */
    private void applyHexInput(String str){
        if (Pattern.matches("^[A-Fa-f0-9]+$", str)) {
            //  六位情况需要增加前缀匹配
            if (str.length() == 6 && hexTextFocused) {
                int inputColor;
                try {
                    inputColor = ColorUtils.parseColor("#" + str);
                    if (colorPickerView != null) {
                        colorPickerView.setColor(inputColor);
                    }
                    if (colorPreviewView != null) {
                        colorPreviewView.setColor(inputColor);
                    }
                    currentColor = inputColor;
                    // Action -1 is not the release action, so applyColorToTool stores the color
                    // without notifying; the listener is called on the next lines instead.
                    applyColorToTool(-1, false);
                    if (colorPickerListener != null) {
                        colorPickerListener.onColorPicked(inputColor);
                    }
                } catch (NumberFormatException exception) {
                    Logger.logErrorAndCollect("ColorPickerPopupWindowManager", "character is illegal.");
                }
            }
        }
    }

    /**
     * location is read as left, top, right, bottom of a reference rectangle and needs at least
     * four entries. Placement tries right, then left, below, above, and otherwise the top-right
     * corner. For example, with a screen 2000 px wide, a content width of 840 px and right=1500,
     * 500 ≤ 840 rules out the right side; if left=1000, then 1000 > 840 and x=160.
     */
    private void showPopupAtLocation(int[] location, View anchorView) {
        if (location == null || anchorView == null) {
            return;
        }
        int screenWidth = ScreenUtils.getScreenWidth(AppGlobalContext.getApplication());
        int screenHeight = ScreenUtils.getScreenHeight(AppGlobalContext.getApplication());
        int contentWidth = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 280.0F);
        int contentHeight = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 296.0F);
        if (screenWidth - location[2] > contentWidth) {
            //  放到工具条的右边
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START,
                location[2], location[1]);
        } else if (location[0] > contentWidth) {
            //  放到工具条的左边
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START,
                location[0] - contentWidth,
                location[1]);
        } else if (screenHeight - location[3] > contentHeight) {
            //  放到工具条的下面
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START,
                location[2], location[3]);
        } else if (location[1] > contentHeight) {
            //  放到工具条的上面
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, location[2],
                location[1] - contentHeight);
        } else {
            //  都放不下的情况与上下放一样
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, location[2],
                location[1]);
        }
    }

    /**
     * When location is given, placement uses the anchorView field rather than the view argument;
     * without a location, the panel is anchored to the given toolbar item.
     */
    private void showPopupAtView(int[] location, View view) {
        if (location != null) {
            showPopupAtLocation(location, anchorView);
        } else {
            ViewUtils.showToolbarPopupWindow(view, popupWindow);
        }
    }

    private void removeHexTextWatcher(){
        if (hexTextWatcher != null) {
            hexEditText.removeTextChangedListener(hexTextWatcher);
        }
    }

    /**
     * The panel is built non-focusable, so focusability is switched on only while the hex field
     * has focus, which lets the soft keyboard reach it. update() applies the change to a window
     * that is already showing. The flag is set last.
     */
    private void onHexFocusChanged(View v, boolean hasFocus){
        //  获取到焦点时增加TextWatcher监听
        Logger.logDebugFormatted("ColorPickerPopupWindowManager",
            "mColorPanelTextView focus Change:{0}", hasFocus);
        if (hasFocus) {
            addHexTextWatcher();
        } else {
            removeHexTextWatcher();
        }
        if (popupWindow != null) {
            popupWindow.setFocusable(hasFocus);
            popupWindow.update();
        //  获取焦点时弹出键盘
            if (hasFocus) {
                SoftInputUtils.showSoftInput(v);
            }
        }
        hexTextFocused = hasFocus;
    }

    /**
     * The wheel receives its starting color before this class registers as its listener, so that
     * initial update cannot reach onColorChanged through it. refreshColorViews runs last: it fills
     * the hex field while no watcher is attached and clears its focus.
     */
    private void initColorView(boolean isTool, boolean isClickBack, View contentView,
        int[] location) {
        if (contentView == null) {
            Logger.logError("ColorPickerPopupWindowManager"
                , "initColorView contentView is null");
            return;
        }
        colorPreviewView = contentView.findViewById(com.huawei.hinote.R.id.color_panel_new);
        colorPickerView = contentView.findViewById(com.huawei.hinote.R.id.color_picker_view);
        hexEditText = contentView.findViewById(com.huawei.hinote.R.id.color_panel_text);
        hexEditText = contentView.findViewById(com.huawei.hinote.R.id.color_panel_text);
        colorPickerView.updateColor(currentColor, true);
        colorPickerView.setOnColorChangedListener(this);
        hexEditText.setOnFocusChangeListener(focusChangeListener);
        View backIcon = contentView.findViewById(com.huawei.hinote.R.id.iv_back);
        // The back button keeps the flags passed to the show call so the return path matches how
        // the panel was opened.
        backIcon.setOnClickListener(v -> onBackClicked(isTool, isClickBack, v));
        hexEditText.setFocusable(true);
        //  初始化全局取色
        initGlobalColorPick(isTool, isClickBack,
            contentView.findViewById(com.huawei.hinote.R.id.global_color_pick_layout), location);
        refreshColorViews();
    }

    /**
     * Dismissing first fires the dismiss listener, which saves recent colors before navigation.
     * The listener path is taken only when isTool is true and a pickColorClickListener exists;
     * otherwise isClickBack becomes returnToToolBar's isNeedShowPopup.
     */
    private void onBackClicked(boolean isTool, boolean isClickBack, View it) {
        popupWindow.dismiss();
        if (isTool && Objects.nonNull(pickColorClickListener)) {
            pickColorClickListener.onBack();
        } else {
            returnToToolBar(isTool, isClickBack);
        }
    }

    /**
     * When screen-wide picking is unsupported, its layout is hidden and no listener is set.
     * Otherwise the result listener is set before the helper is handed the layout and this popup.
     */
    private void initGlobalColorPick(boolean isTool, boolean isClickBack, View globalColorPick
        , int[] location) {
        if (!HiNoteUtils.isColorPickerSupported()) {
            globalColorPick.setVisibility(View.GONE);
            return;
        }
        globalColorPick.setVisibility(View.VISIBLE);

        globalColorPickHelper.setOnColorPickedListener(color -> {
            onGlobalColorPicked(isTool, isClickBack, location, color);
        });

        globalColorPickHelper.initGlobalColorPickLayout(globalColorPick, popupWindow);
    }

    /**
     * A screen pick moves the wheel, reshows the panel unless it came from a tool panel, and
     * unregisters the observer so only one pick is received. Both show methods also unregister at
     * their start.
     */
    private void onGlobalColorPicked(boolean isTool, boolean isClickBack, int[] location
        , int color) {
        colorPickerView.updateColor(color, true);
        if (!isTool) {
            showPopupFor(isClickBack, location);
        }
        //  使用完毕后，取消注册接收器
        globalColorPickHelper.unregisterColorObserver();
    }

    /**
     * Nothing happens if the panel is gone. After a back step (isClickBack), the text toolbar in
     * mode 6 with operator "textToolBar" shows the panel above the anchor; otherwise the toolbar
     * item for the current brush mode is located and used with location.
     */
    private void showPopupFor(boolean isClickBack, int[] location) {
        if (popupWindow != null) {
            if (isClickBack) {
                EditSpManager toolBarSpContexts =
                    EditContext.fromContext(toolBarPresenter.getContext()).getEditSpManager();
                String mColorPickOperator = toolBarSpContexts.getToolBarTextSp().getColorPickOperator();
                if (toolBarPresenter.getBrushMode() == 6 && "textToolBar".equals(mColorPickOperator)) {
                    ViewUtils.showTextToolbarPopupAbove(anchorView, popupWindow);
                } else {
                    ViewUtils.showToolbarPopupWindow(anchorView, popupWindow);
                }
            } else {
                toolBarPresenter.getToolViewOptional(toolBarPresenter.getBrushMode())
                    .ifPresent(toolBarItem -> showPopupAtView(location, toolBarItem));
            }
        }
    }

    /**
     * Edit mode goes straight to the beautify popup. Otherwise modes 0, 1 and 11 reopen the pen
     * popup, mode 4 the one-stroke menu, 7 and 10 the color popup with currentColor and its alpha,
     * 3 and 9 the beautify popup, and any other mode clickColorBack.
     */
    private void returnToToolBar(boolean isTool, boolean isNeedShowPopup){
        if (WordThinkUtils.isEditModeEnabled(toolBarPresenter.getContext())) {
            saveBeautifyColor();
            toolBarPresenter.showBeautifyPopup(anchorView, null);
            return;
        }
        int toolbarToolType = toolBarPresenter.getBrushMode();
        switch (toolbarToolType) {
            case 0:
            case 1:
            case 11:
                if (isNeedShowPopup) {
                    toolBarPresenter.clickColorBack(anchorView);
                } else {
                    toolBarPresenter.showPenBrushPopup(anchorView);
                }
                break;
            case 4:
                if (isNeedShowPopup) {
                    toolBarPresenter.clickColorBack(anchorView);
                } else {
                    toolBarPresenter.showOneStrokeMenuPopup(anchorView);
                }
                break;
            case 7:
            case 10:
                // Adds to recent colors only if the panel was opened in mode 7 or 10; the live
                // mode is not checked.
                saveToolColor();
                toolBarPresenter.showSvgColorPopup(anchorView, null, null, currentColor, ColorUtils.getAlpha(currentColor));
                break;
            case 3:
            case 9:
                saveBeautifyColor();
                toolBarPresenter.showBeautifyPopup(anchorView, null);
                break;
            default:
                toolBarPresenter.clickColorBack(anchorView);
        }
    }

    /**
     * Writing the text while the field is unfocused means no watcher is attached. clearFocus then
     * triggers onHexFocusChanged(false), which makes the popup non-focusable again.
     */
    private void refreshColorViews(){
        //  选定颜色显示
        if (colorPreviewView != null) {
            colorPreviewView.setColor(currentColor);
        }
        //  颜色16进制展示
        String str16Color = ColorUtils.toHexString(currentColor);
        if (hexEditText != null) {
            hexEditText.setText(str16Color);
            //  焦点不在编辑框上
            hexEditText.clearFocus();
        }
    }

    /**
     * In edit mode the listener is notified on every change and nothing is stored. Otherwise the
     * color is written to the store for the current brush mode; an unknown mode logs and returns
     * without refreshing or notifying. Only action 1 (release) notifies the listeners, so drag
     * updates store the color silently.
     */
    private void applyColorToTool(int colorClickAction, boolean isAnaColor) {
        if (WordThinkUtils.isEditModeEnabled(toolBarPresenter.getContext())) {
            colorPickerListener.onColorPicked(currentColor);
            return;
        }
        int toolBarToolType = toolBarPresenter.getBrushMode();
        EditSpManager toolBarSpContexts = EditContext.fromView(anchorView).getEditSpManager();
        switch (toolBarToolType) {
            case 0:
            case 11:
                toolBarSpContexts.getToolBarBrushSp().getSetting(null).setBrushColor(currentColor);
                toolBarPresenter.sendBrushColorChange(currentColor);
                break;
            case 1:
                //  透明度统一设置为0.8
                currentColor = ColorUtils.withAlphaMin(255 * 4 / 5, currentColor);
                toolBarSpContexts.getToolBarBrushSp().getSetting(null).setBrushColor(currentColor);
                toolBarPresenter.sendBrushColorChange(currentColor);
                break;
            case 3:
            case 9:
                toolBarSpContexts.getBeautificationSp().setCurrentBeautifyColor(currentColor);
                toolBarSpContexts.getBeautificationSp().setBrushColor(currentColor);
                break;
            case 4:
                toolBarSpContexts.getToolBarOneStrokeSp().setBrushColor(currentColor);
                toolBarPresenter.clearSelectedBg();
                toolBarPresenter.sendOneStrokeShaping();
                break;
            case 6:
                toolBarSpContexts.getToolBarTextSp().setBrushColor(currentColor);
                toolBarPresenter.setTextColor(currentColor);
                break;
            case 7:
            case 10:
                // The SVG store receives the color together with the alpha taken from it.
                int alpha = Color.alpha(currentColor);
                toolBarSpContexts.getSvgColorSp().setSvgColor(currentColor, alpha);
                break;
            default :
                Logger.logWarnWithTag("ColorPickerPopupWindowManager",
                    "currentType is error, nothing to do");
                return;
        }
        toolBarPresenter.refreshToolBar();

        //  1表示按键抬起
        if (1 == colorClickAction) {
            colorPickerListener.onColorPicked(currentColor);
            if (Objects.nonNull(pickColorClickListener)) {
                pickColorClickListener.onColorSelected(currentColor, isAnaColor);
            }
        }
    }

    /**
     * Uses the tool type saved at opening and needs anchorView to have been set.
     */
    private void saveToolColor() {
        if (toolType == 7 ||
                toolType == 10) {
            EditSpManager spContext = EditContext.fromContext(anchorView.getContext()).getEditSpManager();
            spContext.getSvgColorSp().addRecentColor(currentColor);
        }
    }

    /**
     * The color is recorded both through BeautifyUtils and in the beautification store.
     */
    private void saveBeautifyColor() {
        if (toolType == 9 ||
                toolType == 3) {
            BeautifyUtils.saveRecentColor(currentColor, anchorView.getContext());
            EditContext.fromContext(anchorView.getContext()).getEditSpManager()
                .getBeautificationSp().addRecentColor(currentColor);
        }
    }

    /**
     * Dismiss listener for tool panels: it saves recent colors only and does not call onDismiss.
     */
    private void onPopupDismissed() {
        saveBeautifyColor();
        saveToolColor();
    }

    /**
     * Dismiss listener for panels from showColorPopup: it saves recent colors, then tells the
     * listener.
     */
    private void onPopupDismissedNotify() {
        saveBeautifyColor();
        saveToolColor();
        if (colorPickerListener != null) {
            colorPickerListener.onDismiss();
        }
    }

    /**
     * 显示调色板
     * @param anchorView 显示参照View
     * @param defaultColor 当前选中色
     * @param context 对应上下文
     * @param location 显示位置
     */
    @SuppressLint("WrongConstant")
    public void showColorPopup(View anchorView, int defaultColor, Context context,
        int[] location) {
        // Clears any screen-pick observer left from an earlier panel. A second call while the
        // panel is showing acts as a toggle: it dismisses the panel (firing the dismiss listener),
        // drops it and returns without reopening.
        globalColorPickHelper.unregisterColorObserver();
        if (anchorView == null) {
            Logger.logWarnWithTag("ColorPickerPopupWindowManager",
                "showColorPopupWindow view is null");
            return;
        }
        //  如果颜色选择器已经显示，则收回
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        }
        this.anchorView = anchorView;
        //  记录选择颜色的来源类型
        toolType = toolBarPresenter.getBrushMode();
        //  取消透明度
        currentColor = ColorUtils.withAlphaMin(255, defaultColor);

        if (context == null) {
            context = AppGlobalContext.getApplication();
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater
            .inflate(com.huawei.hinote.R.layout.color_picker, null);
        //  添加新的popupwindow 280 296
        popupWindow = new HiNotePopupWindow(contentView, DimenUtils.dipToPx(AppGlobalContext
            .getApplication(),
            280.0F), DimenUtils.dipToPx(AppGlobalContext
            .getApplication(),
            296.0F), false);
        //  配置所有需要使用的颜色数据
        initColorView(false, false, contentView, location);

        popupWindow.setOnDismissListener(this::onPopupDismissedNotify);
        //  能响应click和touch
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        //  软键盘弹出时调整窗口大小
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //  展示布局
        showPopupAtLocation(location, this.anchorView);
    }

    /**
     * 显示调色板
     * @param isTool 返回时是否交给PickColorClickListener处理
     * @param isClickBack 是否从调色板笔二级页面向上返回
     * @param anchorView 显示参照View
     * @param defaultColor 当前选中色
     * @param context 对应上下文
     */
    @SuppressLint("WrongConstant")
    public void showColorPopupWithTool(boolean isTool, boolean isClickBack, View anchorView, int defaultColor, Context context) {
        // Same setup as showColorPopup, but it takes no location and the isTool/isClickBack flags
        // decide the back path. A screen-pick reshow therefore falls back to the toolbar item for
        // the current mode.
        globalColorPickHelper.unregisterColorObserver();
        if (anchorView == null) {
            Logger.logWarnWithTag("ColorPickerPopupWindowManager",
                "showColorPopupWindow view is null");
            return;
        }
        //  如果颜色选择器已经显示，则收回
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        }
        this.anchorView = anchorView;
        //  记录选择颜色的来源类型
        toolType = toolBarPresenter.getBrushMode();
        //  取消透明度
        currentColor = ColorUtils.withAlphaMin(255, defaultColor);

        if (context == null) {
            context = AppGlobalContext.getApplication();
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater
            .inflate(com.huawei.hinote.R.layout.color_picker, null);
        //  添加新的popupwindow 280 296
        popupWindow = new HiNotePopupWindow(contentView, DimenUtils.dipToPx(AppGlobalContext
            .getApplication(),
            280.0F), DimenUtils.dipToPx(AppGlobalContext
            .getApplication(),
            296.0F), false);
        //  配置所有需要使用的颜色数据
        initColorView(isTool, isClickBack, contentView, null);

        popupWindow.setOnDismissListener(this::onPopupDismissed);
        // 能响应click和touch
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // 软键盘弹出时调整窗口大小
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 展示布局
        if (toolBarPresenter.getBrushMode() == 6) {
            EditSpManager toolBarSpContexts =
                EditContext.fromContext(toolBarPresenter.getContext()).getEditSpManager();
            String mColorPickOperator = toolBarSpContexts.getToolBarTextSp().getColorPickOperator();
            if ("textToolBar".equals(mColorPickOperator)) {
                ViewUtils.showTextToolbarPopupAbove(this.anchorView, popupWindow);
                return;
            }
            ViewUtils.showToolbarPopupWindow(this.anchorView, popupWindow);
        } else {
            ViewUtils.showToolbarPopupWindow(anchorView, popupWindow);
        }
    }

    /**
     * 颜色改变监听回调
     * @param colorIntValue 回调色彩值
     * @param colorClickAction 按键行为
     * @param isAnaColor 是否为ana颜色
     */
    @Override
    public void onColorChanged(int colorIntValue, int colorClickAction, boolean isAnaColor) {
        // The color is read back from the wheel rather than taken from colorIntValue, which is
        // only logged. The views are then refreshed before the color is applied, so the hex field
        // shows the wheel's value.
        Logger.logDebugFormatted("ColorPickerPopupWindowManager", "onColorChanged: {0}"
            , colorIntValue);
        currentColor = colorPickerView.getColor();
        refreshColorViews();
        applyColorToTool(colorClickAction, isAnaColor);
    }

    /**
     * 关闭弹窗
     */
    @Override
    public void closePopup() {
        // Called by the popup controller manager; it does nothing when no panel is showing.
        if (isPopupShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Performs the same check as closePopup and then dismisses, which fires whichever dismiss
     * listener the opening call set.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * True only when the panel exists and is on screen; isPopupShowing performs the same test.
     */
    public boolean isPopupVisible() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
