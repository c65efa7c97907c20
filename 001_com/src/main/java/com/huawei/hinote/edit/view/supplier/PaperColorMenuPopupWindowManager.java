/*
 * Drives a two-level paper colour menu. showPopupWindow opens a palette popup with recent colours,
 * an alpha seek bar and an optional global colour pick. Its palette button swaps it for a full
 * colour-picker popup with a hex text field, and that popup's back arrow swaps it back. Both
 * popups share mCurrentColor, mCurrentTextColor and the anchor view. Changes are written to
 * PaperColorSp under "paper_current_color" and reported through
 * PaperColorChangeCallback.onPaperColorChanged. showPopupWindow must run first, because it sets
 * mAnchorView and builds the seek bar that the picker later updates.
 */
package com.huawei.hinote.edit.view.supplier;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.GlobalColorPickHelper;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.common.viewmodel.TextWatcherAdapter;
import com.huawei.hinote.data.sp.note.PaperColorSp;
import com.huawei.hinote.edit.adapter.RecentColorsAdapter;
import com.huawei.hinote.edit.base.PageColorUtil;
import com.huawei.hinote.edit.view.HiNoteSeekBar;
import com.huawei.hinote.edit.view.RecentColorItemDecoration;
import com.huawei.hinote.edit.view.colorpick.ColorPickerView;
import com.huawei.hinote.edit.view.colorpick.ColorPreviewView;
import com.huawei.hinote.noteshelf.callback.PaperColorChangeCallback;
import com.huawei.hinote.noteshelf.entity.NoteTemplateInfo;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

import java.util.List;
import java.util.regex.Pattern;

@NotObfuscationPointCut
public class PaperColorMenuPopupWindowManager {
    private static final String TAG = "PaperColorMenuPopupWindowManager";
    /**
     * Spacing passed to RecentColorItemDecoration for the horizontal recent-colour list.
     */
    private static final int ITEM_DECORATION = 10;
    /**
     * The hex field applies a colour only when it holds exactly this many digits, i.e. RRGGBB with
     * no alpha.
     */
    private static final int COLOR_STR_LENGTH = 6;
    /**
     * Characters the hex field may contain; setTextInputLimit strips everything else.
     */
    private static final String RES_INPUT_CHAR = "0123456789abcdefABCDEF";
    /**
     * The value String.indexOf returns when a character is not found, so a match against it marks
     * a rejected character.
     */
    private static final int TEXT_INPUT_MIN_INDEX = -1;
    private static final float BEGIN_COLOR_ALPHA = 0.01f;
    private static final float MIDDLE_COLOR_ALPHA = 0.7f;
    private static final float START_COLOR_ALPHA = 0.1f;
    private static final String COLOR_REGEX = "^[A-Fa-f0-9]+$";
    /**
     * Picker popup size in dp, converted to pixels with dipToPx when the window is built.
     */
    private static final int COLOR_POPUP_WINDOW_WIDTH = 280;
    private static final int COLOR_POPUP_WINDOW_HEIGHT = 296;
    /**
     * The four fixed paper colours, resolved from application resources when the class loads.
     * initView keeps them out of the recent-colour list.
     */
    private static final List<Integer> FIX_PAGE_COLOR = ObjectListHelper.listOf(
            getColor(R.color.note_background_color_white),
            getColor(R.color.note_background_color_mi),
            getColor(R.color.note_background_color_soft_light),
            getColor(R.color.note_background_color_dark));

    private final Context mContext;
    private final NoteTemplateInfo mNoteTemplateInfo;
    private final PaperColorChangeCallback mPaperColorChangeCallback;
    private HiNoteSeekBar mSeekBarTextColorAlpha;
    private HiNotePopupWindow mColorPickerWindow;
    private ColorPreviewView mNewColorPreviewView;
    private ColorPickerView mColorPickerView;
    private EditText mColorPanelTextView;
    private RecentColorsAdapter mRecentColorsAdapter;
    private HiNotePopupWindow mColorPopupWindow;
    private TextView mTextColor;
    private int mCurrentAlpha;
    private int mCurrentTextColor;
    private int mCurrentColor;

    private int mLocX;
    private int mLocY;
    private TextWatcherAdapter mTextWatcher;
    private View mAnchorView;
    private boolean mHasFocus;
    private final GlobalColorPickHelper mGlobalColorPickHelper;
    private PaperColorSp mPaperColorSp;
    /**
     * Tapping a recent colour applies it through updateColor, which also notifies the callback.
     */
    private final RecentColorsAdapter.OnItemSelectedListener mOnItemSelectedListener = (position, color) -> {
        updateColor(color);
    };
    /**
     * Carries a colour chosen in the picker popup back into the palette's state. It recolours the
     * seek bar gradient, moves the progress to the colour's alpha and stores it as mCurrentColor.
     * It assumes initView has already created mSeekBarTextColorAlpha.
     */
    private final ColorPickerPopupWindowManager.ColorPickerListener mColorPickerListener = color -> {
        setSeekBarProgressDrawableColor(color);
        mSeekBarTextColorAlpha.setProgress(Color.alpha(color));
        mCurrentColor = color;
    };
    /**
     * Keeps the text watcher attached only while the hex field has focus. It also makes the picker
     * window focusable only then, so the soft keyboard can reach the field. mHasFocus is set last
     * and gates setCurrentTextColor.
     */
    private final View.OnFocusChangeListener mOnFocusChangeListener = (view, hasFocus) -> {
        Logger.logDebugFormatted(TAG, "mColorPanelTextView focus Change:{0}", hasFocus);
        if (hasFocus) {
            addTextChangedListener();
        } else {
            removeTextChangedListener();
        }
        // A PopupWindow's focusable change takes effect only after update() is called.
        if (mColorPickerWindow != null) {
            mColorPickerWindow.setFocusable(hasFocus);
            mColorPickerWindow.update();
            if (hasFocus) {
                SoftInputUtils.showSoftInput(view);
            }
        }
        mHasFocus = hasFocus;
    };

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param paperColorChangeCallback 纸张颜色更改接口类
     * @param noteTemplateInfo 笔记模板信息
     */
    public PaperColorMenuPopupWindowManager(Context context, PaperColorChangeCallback paperColorChangeCallback,
            NoteTemplateInfo noteTemplateInfo) {
        this.mContext = context;
        this.mPaperColorChangeCallback = paperColorChangeCallback;
        this.mGlobalColorPickHelper = new GlobalColorPickHelper(context);
        mNoteTemplateInfo = noteTemplateInfo;
    }

    /**
     * Creates the watcher once and reuses it, so removeTextChangedListener can detach the same
     * instance.
     */
    private void addTextChangedListener() {
        if (mTextWatcher != null) {
            mColorPanelTextView.addTextChangedListener(mTextWatcher);
        } else {
            mTextWatcher = new TextWatcherAdapter() {
                @Override
                public void onTextChanged(@NonNull CharSequence characterSequence, int start, int before, int count) {
                    Logger.logDebugFormatted(TAG, "onTextChanged->text is {0}", characterSequence.toString());
                    // Blank or whitespace-only text, such as after deleting every digit, is
                    // ignored rather than parsed.
                    if (StringUtils.isEmpty(characterSequence.toString().trim())) {
                        return;
                    }
                    // Filtering first means a rejected character never reaches the parser. The
                    // setText inside the filter fires this watcher again with the cleaned text.
                    setTextInputLimit(characterSequence);
                    mColorPanelTextView.requestFocus();
                    setCurrentTextColor(characterSequence.toString());
                }
            };
            mColorPanelTextView.addTextChangedListener(mTextWatcher);
        }
    }

    private static int getColor(int colorId) {
        return AppGlobalContext.getApplication().getResources().getColor(colorId, null);
    }

    /**
     * Depends on initView having already set mCurrentColor. The bar runs from 2 to 255, and its
     * initial progress is the current colour's alpha.
     */
    private void initColorAlphaSeekBarListener() {
        mSeekBarTextColorAlpha.setMax(255);
        mSeekBarTextColorAlpha.setMin(2);
        mCurrentAlpha = ColorUtils.getAlpha(mCurrentColor);
        mSeekBarTextColorAlpha.setProgress(mCurrentAlpha);
        // The label shows the alpha as a percentage of 255, computed by
        // NumberUtils.divideToDecimal. For example, progress 255 maps to the full value.
        mTextColor.setText(ViewUtils.getPercentFormat().format(
                NumberUtils.divideToDecimal(mCurrentAlpha, 255)));
        setSeekBarProgressDrawableColor(mCurrentColor);
        mSeekBarTextColorAlpha.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HwSeekBar hwSeekBar, int progress, boolean fromUser) {
                mTextColor.setText(ViewUtils.getPercentFormat().format(
                        NumberUtils.divideToDecimal(progress, 255)));
                mSeekBarTextColorAlpha.setFocusColor(ColorUtils.withAlphaMin(progress, mCurrentColor));
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar hwSeekBar) {
                mSeekBarTextColorAlpha.setIncreaseScale(1.0f);
            }

            // Commits the drag. It rebuilds mCurrentColor from the final progress with
            // ColorUtils.withAlphaMin, saves it, and notifies the callback once per drag.
            @Override
            public void onStopTrackingTouch(HwSeekBar hwSeekBar) {
                int progress = hwSeekBar.getProgress();
                Logger.logInfoFormatted(TAG, "onProgressChanged :: alpha = {0}", progress);
                mSeekBarTextColorAlpha.setFocusColor(ColorUtils.withAlphaMin(progress, mCurrentColor));
                mTextColor.setText(ViewUtils.getPercentFormat().format(
                        NumberUtils.divideToDecimal(progress, 255)));
                mCurrentColor = ColorUtils.withAlphaMin(progress, mCurrentColor);
                PaperColorSp.paperMoreColorEditor().putInt("paper_current_color", mCurrentColor);
                mCurrentAlpha = progress;
                if (mPaperColorChangeCallback != null) {
                    mPaperColorChangeCallback.onPaperColorChanged(mCurrentColor);
                }
            }
        });
    }

    /**
     * Binds the picker popup's views and seeds them with mCurrentTextColor. The caller must assign
     * mColorPickerWindow before calling this, because the back arrow, the global pick helper and
     * the re-show all use it.
     */
    private void initColorView(View contentView) {
        if (contentView == null) {
            Logger.logError(TAG, "initColorView contentView is null");
            return;
        }
        mNewColorPreviewView = contentView.findViewById(R.id.color_panel_new);
        mColorPickerView = contentView.findViewById(R.id.color_picker_view);
        mColorPanelTextView = contentView.findViewById(R.id.color_panel_text);
        mColorPanelTextView = contentView.findViewById(R.id.color_panel_text);
        mColorPickerView.applyColor(mCurrentTextColor, true);
        mColorPickerView.setOnColorChangedListener(new ColorChanged());
        mColorPanelTextView.setOnFocusChangeListener(mOnFocusChangeListener);
        View colorPanelTop = contentView.findViewById(R.id.iv_back);
        // The back arrow dismisses the picker, which records its colour in the recent list. It
        // then rebuilds the palette popup at the original anchor.
        colorPanelTop.setOnClickListener(v -> {
            mColorPickerWindow.dismiss();
            showPopupWindow(mAnchorView);
        });
        mColorPanelTextView.setFocusable(true);

        View globalColorPickLayout = contentView.findViewById(R.id.global_color_pick_layout);
        if (HiNoteUtils.isColorPickerSupported()) {
            globalColorPickLayout.setVisibility(View.VISIBLE);
            // After a screen pick, the chosen colour goes into the picker view. The picker window
            // is shown again at the offsets showColorPopupWindow stored in mLocX and mLocY.
            mGlobalColorPickHelper.setOnColorPickedListener(colorPicked -> {
                mColorPickerView.applyColor(colorPicked, true);
                // 取色后重新显示取色板
                if (mColorPickerWindow != null) {
                    mColorPickerWindow.showAsDropDown(mAnchorView, mLocX, mLocY, Gravity.NO_GRAVITY);
                }
                mGlobalColorPickHelper.unregisterColorObserver();
            });
            mGlobalColorPickHelper.initGlobalColorPickLayout(globalColorPickLayout, mColorPickerWindow);
        } else {
            globalColorPickLayout.setVisibility(View.GONE);
        }
        // Fills the preview and the hex field. The clearFocus it performs leaves the field
        // unfocused, so the watcher stays detached until the user taps in.
        updateColorPanelView();
    }

    /**
     * Palette-level screen pick. The picked colour is added to the recent list and applied through
     * updateCurrentColor, which saves it and notifies the callback, and then the palette popup is
     * shown again. mColorPopupWindow must already exist, because it is handed to the helper.
     */
    private void initGlobalColorPick(View globalColorPickLayout) {
        if (HiNoteUtils.isColorPickerSupported()) {
            globalColorPickLayout.setVisibility(View.VISIBLE);
            mGlobalColorPickHelper.setOnColorPickedListener(colorPicked -> {
                mRecentColorsAdapter.addRecentColor(colorPicked);
                updateCurrentColor(colorPicked);
                mGlobalColorPickHelper.unregisterColorObserver();
                // 取色后重新显示颜色弹窗
                ViewUtils.showToolbarPopupWindow(mAnchorView, mColorPopupWindow);
            });
            mGlobalColorPickHelper.initGlobalColorPickLayout(globalColorPickLayout, mColorPopupWindow);
        } else {
            globalColorPickLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the palette popup content. It resolves the note's page colour into mCurrentColor,
     * loads the recent list, sets up the seek bar and marks the selection. The order matters
     * because the seek bar setup and the selection both read mCurrentColor.
     */
    private void initView(View rootView) {
        if (rootView == null) {
            Logger.logError(TAG, "rootView is null");
            return;
        }
        rootView.findViewById(R.id.modify_color_transparent).setVisibility(View.GONE);
        mTextColor = rootView.findViewById(R.id.pen_color);
        mSeekBarTextColorAlpha = rootView.findViewById(R.id.hwseekbar_text_color_alpha);
        ImageView ivPaletteColorsBg = rootView.findViewById(R.id.iv_palette_colors_bg);
        ivPaletteColorsBg.setImageDrawable(rootView.getContext().getDrawable(R.drawable.hinote_ic_colors));
        ivPaletteColorsBg.setOnClickListener(this::onViewClick);
        RecyclerView recentColorsRecyclerView = rootView.findViewById(R.id.recent_color_list);
        initGlobalColorPick(rootView.findViewById(R.id.global_color_pick_layout));
        recentColorsRecyclerView.setLayoutManager(new HiLinearLayoutManager(AppGlobalContext.getApplication(),
                RecyclerView.HORIZONTAL, false));
        recentColorsRecyclerView.addItemDecoration(new RecentColorItemDecoration(ITEM_DECORATION));
        mCurrentColor = PageColorUtil.resolvePageColor(mNoteTemplateInfo.getPageColor());
        mPaperColorSp = new PaperColorSp();
        // 如果纸张颜色是白色、米色、浅灰色、黑色，则不将其加入到最近使用颜色列表中
        if (!FIX_PAGE_COLOR.contains(mCurrentColor)) {
            mPaperColorSp.addRecentColor(mCurrentColor);
        }
        mRecentColorsAdapter = new RecentColorsAdapter(mPaperColorSp.getRecentColors());
        mRecentColorsAdapter.setOnItemSelectedListener(mOnItemSelectedListener);
        recentColorsRecyclerView.setAdapter(mRecentColorsAdapter);
        initColorAlphaSeekBarListener();
        // fromInit true only updates the selection. It neither notifies the callback nor adds the
        // colour to the recent list again.
        setPaletteColorBg(mCurrentColor, true);
    }

    @RepeatClickEvent(timeInterval = 200)
    private void onViewClick(View clickView) {
        if (clickView == null) {
            Logger.logError(TAG, "onHighFrequencyViewClick :: view is null");
            return;
        }
        int viewId = clickView.getId();
        // The palette popup is closed before the picker opens. The picker is positioned against
        // mAnchorView, not the clicked view, which is used only for the null check.
        if (viewId == R.id.iv_palette_colors_bg) {
            if (mColorPopupWindow != null) {
                mColorPopupWindow.dismiss();
            }
            showColorPopupWindow(clickView);
        }
    }

    /**
     * The parameter shadows the field of the same name; only the argument is forwarded.
     */
    private void pickColorChange(int mCurrentColor) {
        if (mPaperColorChangeCallback == null) {
            return;
        }
        mPaperColorChangeCallback.onPaperColorChanged(mCurrentColor);
    }

    private void removeTextChangedListener() {
        if (mTextWatcher != null) {
            mColorPanelTextView.removeTextChangedListener(mTextWatcher);
        }
    }

    /**
     * Applies a typed colour only when the text is all hex digits, exactly six long, and the field
     * has focus. For example, "FF8800" is parsed as "#FF8800" and pushed to the picker, the
     * preview, preferences and the callback. A partial "FF88" is ignored until it is complete.
     */
    private void setCurrentTextColor(String colorString) {
        if (Pattern.matches(COLOR_REGEX, colorString)) {
            if (colorString.length() == COLOR_STR_LENGTH && mHasFocus) {
                try {
                    int color = ColorUtils.parseColor("#" + colorString);
                    if (mColorPickerView != null) {
                        mColorPickerView.setColor(color);
                    }
                    if (mNewColorPreviewView != null) {
                        mNewColorPreviewView.setColor(color);
                    }
                    mCurrentTextColor = color;
                    updateSpColor();
                    pickColorChange(color);
                } catch (NumberFormatException ex) {
                    Logger.logErrorAndCollect(TAG, "character is illegal.");
                }
            }
        }
    }

    /**
     * The callback is skipped during initialisation so that opening the menu does not report a
     * change.
     */
    private void setPaletteColorBg(int color, boolean fromInit) {
        if (mPaperColorChangeCallback != null && !fromInit) {
            mPaperColorChangeCallback.onPaperColorChanged(color);
        }
        updateSelectedPosition(color, fromInit);
    }

    /**
     * Builds a left-to-right gradient from nearly clear to opaque, so the track previews the alpha
     * range of the colour. Alphas 25, 178 and 255 are about 10%, 70% and 100% of 255.
     */
    @SuppressLint("WrongConstant")
    private void setSeekBarProgressDrawableColor(int color) {
        // 设置不同透明度
        int beginColor = ColorUtils.withAlphaMin(25, color);
        int middleColor = ColorUtils.withAlphaMin(178, color);
        int startColor = ColorUtils.withAlphaMin(255, color);
        int[] colors = new int[]{beginColor, middleColor, startColor};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientDrawable.setCornerRadius(
                AppGlobalContext.getApplication().getResources().getDimension(R.dimen.dimen_16dp));
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);// 设置渐变为线性
        if (mSeekBarTextColorAlpha != null) {
            mSeekBarTextColorAlpha.setProgressDrawable(gradientDrawable);
        }
    }

    /**
     * Rebuilds the text from allowed characters only. For example, "12G4" becomes "124". If
     * anything was dropped, it replaces the text, shows a toast and moves the cursor to the end so
     * typing can continue.
     */
    private void setTextInputLimit(CharSequence s) {
        char[] chars = s.toString().toCharArray();
        StringBuilder builderChar = new StringBuilder();
        String resChar = RES_INPUT_CHAR;
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            if (resChar.indexOf(chars[i]) != TEXT_INPUT_MIN_INDEX) {
                builderChar.append(chars[i]);
            }
        }
        if (s.length() != 0) {
            if (builderChar.toString().length() < s.length()) {
                mColorPanelTextView.setText(builderChar);
                ToastUtils.showShortText(AppGlobalContext.getApplication(),
                        AppGlobalContext.getApplication().getString(com.huawei.hinote.edit.R.string.hinote_edit_color_toast));
                mColorPanelTextView.setSelection(mColorPanelTextView.getText().length());
            }
        }
    }

    /**
     * Toggles the picker popup. If it is showing, it is dismissed and dropped; otherwise it is
     * rebuilt from scratch. Any pending global colour pick is cancelled first.
     */
    private void showColorPopupWindow(View view) {
        // 重置全局取色页面
        mGlobalColorPickHelper.unregisterColorObserver();
        if (view == null) {
            Logger.logWarnWithTag(TAG, "showColorPopupWindow view is null");
            return;
        }
        if (mColorPickerWindow != null && mColorPickerWindow.isShowing()) {
            mColorPickerWindow.dismiss();
            mColorPickerWindow = null;
            return;
        }
        // The picker edits the current colour with its alpha set by withAlphaMin(255, ...);
        // transparency stays with the palette's seek bar.
        mCurrentTextColor = ColorUtils.withAlphaMin(255, mCurrentColor);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View mColorLayout = inflater.inflate(R.layout.color_picker, null);
        boolean isShow = false;
        // The window is created before initColorView runs, because that method hands the window to
        // the global pick helper.
        mColorPickerWindow = new HiNotePopupWindow(mColorLayout,
                DimenUtils.dipToPx(AppGlobalContext.getApplication(), COLOR_POPUP_WINDOW_WIDTH),
                DimenUtils.dipToPx(AppGlobalContext.getApplication(), COLOR_POPUP_WINDOW_HEIGHT), isShow);
        initColorView(mColorLayout);
        // Each dismissal records the picker's last colour in the recent list, so the next palette
        // popup shows it.
        mColorPickerWindow.setOnDismissListener(() -> updateColorForPaper());
        mColorPickerWindow.setOutsideTouchable(true);
        mColorPickerWindow.setTouchable(true);
        mColorPickerWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mColorPickerWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Negative offsets place the picker above and slightly before the anchor. For example,
        // with a 888 px window and dimen_26dp at 78 px, mLocY is -966. The offsets are kept so a
        // global pick can show the window in the same place.
        mLocX = -DimenUtils.getDimen(mContext, R.dimen.dimen_28dp);
        mLocY = -(mColorPickerWindow.getHeight() + DimenUtils.getDimen(mContext,
                R.dimen.dimen_26dp));
        Logger.logDebugFormatted(TAG, "showColorPopupWindow->height is {0},mLocX is {1},mLocY is {2}",
                mColorPickerWindow.getHeight(), mLocX, mLocY);
        mColorPickerWindow.showAsDropDown(mAnchorView, mLocX, mLocY, Gravity.NO_GRAVITY);
    }

    /**
     * Applies a tapped recent colour to the alpha bar and its gradient, saves it and notifies the
     * callback. Unlike updateCurrentColor, it does not add the colour to the recent list.
     */
    private void updateColor(int color) {
        mCurrentColor = color;
        mCurrentAlpha = ColorUtils.getAlpha(color);
        mSeekBarTextColorAlpha.setProgress(mCurrentAlpha);
        PaperColorSp.paperMoreColorEditor().putInt("paper_current_color", color);
        setSeekBarProgressDrawableColor(color);
        mSeekBarTextColorAlpha.setFocusColor(color);
        if (mPaperColorChangeCallback != null) {
            mPaperColorChangeCallback.onPaperColorChanged(color);
        }
    }

    /**
     * Runs on picker dismissal and records mCurrentTextColor, which is the colour last picked or
     * typed there.
     */
    private void updateColorForPaper() {
        if (mPaperColorSp != null) {
            mPaperColorSp.addRecentColor(mCurrentTextColor);
        }
    }

    /**
     * Mirrors mCurrentTextColor into the preview and the hex field.
     */
    private void updateColorPanelView() {
        if (mNewColorPreviewView != null) {
            mNewColorPreviewView.setColor(mCurrentTextColor);
        }
        String colorStr = ColorUtils.toHexString(mCurrentTextColor);
        if (mColorPanelTextView != null) {
            mColorPanelTextView.setText(colorStr);
            mColorPanelTextView.clearFocus();
        }
    }

    /**
     * Same bar, gradient and preferences update as updateColor, but routed through
     * setPaletteColorBg with fromInit false. That also notifies the callback, adds the colour to
     * the recent list and moves the adapter's selection.
     */
    private void updateCurrentColor(int color) {
        mCurrentColor = color;
        mCurrentAlpha = ColorUtils.getAlpha(color);
        mSeekBarTextColorAlpha.setProgress(mCurrentAlpha);
        PaperColorSp.paperMoreColorEditor().putInt("paper_current_color", color);
        setSeekBarProgressDrawableColor(color);
        mSeekBarTextColorAlpha.setFocusColor(color);
        setPaletteColorBg(mCurrentColor, false);
    }

    private void updateSelectedPosition(int color, boolean fromInit) {
        // Initialisation adds to the recent list separately in initView, so only later changes are
        // added here.
        if (mPaperColorSp != null) {
            if (!fromInit) {
                mPaperColorSp.addRecentColor(color);
            }
        }
        if (mRecentColorsAdapter == null) {
            Logger.logWarnWithTag(TAG, "updateSelectedPosition->mRecentColorsAdapter is null");
            return;
        }
        mRecentColorsAdapter.updateSelection(color);
    }

    /**
     * Saves the picker colour and pushes it into the palette state, so the seek bar reflects it
     * when the palette is reopened.
     */
    private void updateSpColor() {
        PaperColorSp.paperMoreColorEditor().putInt("paper_current_color", mCurrentTextColor);
        mColorPickerListener.onColorPicked(mCurrentTextColor);
    }

    /**
     * Closes whichever popups are open without clearing their references, so a later show call
     * builds them again.
     */
    public void dismissPopupWindows() {
        if (mColorPickerWindow != null && mColorPickerWindow.isShowing()) {
            mColorPickerWindow.dismiss();
        }
        if (mColorPopupWindow != null && mColorPopupWindow.isShowing()) {
            mColorPopupWindow.dismiss();
        }
    }

    /**
     * Toggles the palette popup. A second call while it is showing dismisses it and returns.
     * Otherwise the anchor is stored for both popups and the content is rebuilt from the current
     * page colour.
     */
    public void showPopupWindow(View view) {
        if (view == null) {
            Logger.logError(TAG, "showPopupWindow view is null");
            return;
        }
        if (mColorPopupWindow != null && mColorPopupWindow.isShowing()) {
            mColorPopupWindow.dismiss();
            mColorPopupWindow = null;
            return;
        }
        Logger.logDebugFormatted(TAG, "showPopupWindow->colorPopupWindow is show");
        mAnchorView = view;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View contentView = inflater.inflate(R.layout.popup_window_lasso_color, null, false);
        // -2 is WRAP_CONTENT. The real size is measured below and set explicitly.
        final int width = -2;
        final int height = -2;
        mColorPopupWindow = new HiNotePopupWindow(contentView, width, height, false);
        // The view must be populated before measure(0, 0), which measures it unconstrained so the
        // popup fits its content.
        initView(contentView);
        mColorPopupWindow.setOutsideTouchable(true);
        mColorPopupWindow.setTouchable(true);
        contentView.measure(0, 0);
        int contentWidth = contentView.getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight();
        mColorPopupWindow.setWidth(contentWidth);
        mColorPopupWindow.setHeight(contentHeight);
        // Centres the popup on the anchor by shifting half its width. For example, 600 px of
        // content gives -300 in left-to-right layouts and +300 in right-to-left layouts.
        final int xOffset;
        if (ViewUtils.isRtlLayout()) {
            xOffset = contentWidth / 2;
            mColorPopupWindow.showAsDropDown(view, xOffset, 0);
        } else {
            xOffset = -contentWidth / 2;
            mColorPopupWindow.showAsDropDown(view, xOffset, 0);
        }
    }

    /**
     * Picker drag listener. It reads the colour back from the picker view, refreshes the hex field
     * and preview, and saves the colour. The callback is notified only when type equals 1.
     */
    class ColorChanged implements ColorPickerView.OnColorChangedListener {
        @Override
        public void onColorChanged(int newColor, int type, boolean brightness) {
            mCurrentTextColor = mColorPickerView.getColor();
            Logger.logDebugFormatted(TAG, "onColorChanged->mCurrentTextColor is {0}", mCurrentTextColor);
            updateColorPanelView();
            updateSpColor();
            if (type == 1) {
                pickColorChange(newColor);
            }
        }
    }
}
