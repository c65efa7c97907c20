/*
 * Drives the brush settings popup, which picks a brush, its width, alpha, colour, pressure and
 * stability, and collects brushes onto a separate brush toolbar. Each show inflates a fresh
 * layout, looks up its views, binds click and seek-bar listeners, and replays the stored pen type
 * by calling callOnClick on the matching button. Every brush switch then runs through
 * applyPenBrush, which reloads the stored settings into the views. Colour, size and alpha changes
 * come from the seek bars, the recent-colour list, the palette picker, the global colour picker or
 * the wave-wheel entry points. They write into the shared ToolBarBrushSp, tell the presenter,
 * repaint the previews and icons, and recheck whether the current brush is already collected. The
 * brush mode read from the presenter picks the block: mode 0 shows the pen block, mode 11 the
 * pencil block, and any other mode the marker block.
 */
package com.huawei.hinote.edit.view.supplier;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.GlobalColorPickHelper;
import com.huawei.hinote.common.penkit.PenConnectHelper;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.resource.LanguageUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.common.view.BrushPreview;
import com.huawei.hinote.data.entity.NoteBrushEntity;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.data.sp.toolbar.ToolBarBaseSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarBrushSp;
import com.huawei.hinote.data.utils.NoteBrushDbUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.adapter.RecentColorsAdapter;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.utils.AlertDialogUtil;
import com.huawei.hinote.edit.utils.HighFrequencyUtil;
import com.huawei.hinote.edit.view.HiNoteSeekBar;
import com.huawei.hinote.edit.view.RecentColorItemDecoration;
import com.huawei.hinote.edit.view.SegmentSeekBar;
import com.huawei.hinote.edit.view.helper.BrushToolBarHelper;
import com.huawei.hinote.edit.wavewheel.callback.PopupController;
import com.huawei.hinote.edit.wavewheel.constant.WaveWheelMenuType;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

import java.text.NumberFormat;

/**
 * 画笔弹窗管理类
 * Brush popup view management class
 *
 */
public class PenPopupWindowManager implements PopupController {

    /**
     * Buttons of the block shown in brush mode 0. updateButtonTranslations walks this set, leaving
     * the chosen button at translation 0 and lowering the others.
     */
    private static final int[] PEN_BUTTON_IDS = {
        R.id.iv_ball_pen, R.id.iv_pen, R.id.iv_beauty, R.id.iv_chinese_writing
    };
    /**
     * Buttons of the block shown in brush mode 11, used the same way as PEN_BUTTON_IDS.
     */
    private static final int[] PENCIL_BUTTON_IDS = {R.id.iv_2b_pencil, R.id.iv_hb_pencil};
    /**
     * Buttons of the block shown in any mode other than 0 and 11, used the same way as
     * PEN_BUTTON_IDS.
     */
    private static final int[] MARKER_BUTTON_IDS = {R.id.iv_marker_square, R.id.iv_highlighter};

    /**
     * The listener onStraightHighlightChanged shows or hides the collected-brush toolbar.
     * showCollectedTips and onBrushCollectClick also call setChecked on this switch, which runs
     * the same listener.
     */
    private Switch displayToolbarSwitch;

    private final PadToolBarPresenter toolBarPresenter;

    private HiNoteSeekBar sizeSeekBar;
    private TextView penSizeText;
    private TextView colorAlphaText;
    private HiNoteSeekBar alphaSeekBar;
    private View globalColorPickLayout;
    /**
     * At most one pending timer. showCollectedTips cancels the previous one before starting a new
     * one, and dismissal cancels whatever is left.
     */
    private CountDownTimer countDownTimer;
    private final GlobalColorPickHelper globalColorPickHelper;
    /**
     * Width bounds chosen by initWidthSeekBarProgress from the brush mode: 4 to 48 for the marker
     * block, device-derived values otherwise.
     */
    private int widthSeekBarMax;
    private int widthSeekBarMin;
    private ImageView collectButton;
    private LinearLayout ballPenBlockLayout;
    private ImageView penButton;
    private ImageView ballPenButton;
    private BrushPreview ballPenPreview;
    private BrushPreview penPreview;
    /**
     * Button whose background is tinted with the current colour. It is set before the stored brush
     * is replayed so that updateSelectedButtonColor has a target even on the first pass.
     */
    private View selectedButton;
    private ImageView beautyButton;
    private BrushPreview beautyPreview;
    private LinearLayout pencilBlockLayout;
    private BrushPreview chineseWritingPreview;
    private BrushPreview hbPencilPreview;
    private BrushPreview pencil2bPreview;
    private ImageView pencil2bButton;
    private ImageView hbPencilButton;
    private ImageView chineseWritingButton;
    private ImageView markerButton;
    private ImageView highlighterButton;
    private BrushPreview markerPreview;
    private BrushPreview highlighterPreview;
    private LinearLayout markerBlockLayout;
    private Switch straightHighlightSwitch;
    private RelativeLayout straightHighlighterLayout;
    private LinearLayout pressureLayout;
    private TextView pressureText;
    private SegmentSeekBar pressureSeekBar;
    private LinearLayout stabilityLayout;
    private TextView stabilityText;
    private SegmentSeekBar stabilitySeekBar;
    private TextView titleText;
    private ImageView paletteButton;
    private final BrushToolBarHelper brushToolBarHelper;
    private HiNotePopupWindow popupWindow;
    private RecentColorsAdapter recentColorsAdapter;
    private RecyclerView recentColorList;
    /**
     * Colour in use by the popup, shared by the alpha and size seek-bar focus colours, the palette
     * tint, the recent-colour selection and the colour handed to the picker.
     */
    private int currentColor;
    /**
     * Count of collected brushes read just before the last add. showCollectedTips compares it with
     * the count after the add to detect the first collection (0 before, 1 after).
     */
    private int collectedBrushCount;
    /**
     * Anchor passed to the last createPopupWindow call. It is only recorded here; positioning uses
     * the anchor argument directly.
     */
    private View anchorView;

    /**
     * Identifier of the note being edited, refreshed on each popup creation. It is used for the
     * BrushV2 feature check and for the update dialog.
     */
    private String noteUuid;
    private View popupView;
    /**
     * Built once from a method reference, so the same listener instance goes to both picker entry
     * points and is returned by getColorPickerListener.
     */
    private final ColorPickerPopupWindowManager.ColorPickerListener colorPickerListener =
        this::onPaletteColorChanged;
    /**
     * Single listener instance attached to every RecentColorsAdapter this class creates. initView
     * and initBrushSettings each build a new adapter and must reattach it.
     */
    private final RecentColorsAdapter.OnItemSelectedListener itemSelectedListener =
        this::onRecentColorSelected;

    private final ToolBarBrushSp brushSp;

    /**
     * Takes the brush helper, colour-pick helper and brush preferences from the presenter's
     * context once. It then registers this object as a PopupController so the manager can call
     * closePopup on it.
     */
    public PenPopupWindowManager(@NonNull PadToolBarPresenter toolbarPresenter) {
        this.toolBarPresenter = toolbarPresenter;
        this.brushToolBarHelper = toolbarPresenter.getBrushToolBarHelper();
        this.globalColorPickHelper = toolbarPresenter.getColorPickHelper();
        this.brushSp = EditContext.getInstance(toolbarPresenter.getContext()).getEditSpManager().getToolBarBrushSp();
        EditContext.getInstance(toolbarPresenter.getContext()).getPopupControllerManager().registerPopupController(this);
    }

    /**
     * Shared path for brushes that need no feature check. A null view only logs. Otherwise the
     * brush is applied and the collected-brush toolbar is expanded if it was collapsed.
     */
    private void handlePenClick(View view, PenKitBrushType brushType) {
        if (view == null) {
            Logger.logWarnWithTag("PenPopupWindowManager", "penClick:view is null");
            return;
        }
        applyPenBrush(view, brushType);
        if (brushToolBarHelper != null) {
            brushToolBarHelper.expandIfCollapsed();
        }
    }

    /**
     * Shows exactly one of the two marker previews. Any id other than the square marker counts as
     * the highlighter.
     */
    private void updateMarkerPreviewVisibility(View view) {
        int clickId = view.getId();
        if (clickId == R.id.iv_marker_square) {
            markerPreview.setVisibility(View.VISIBLE);
            highlighterPreview.setVisibility(View.GONE);
        } else {
            markerPreview.setVisibility(View.GONE);
            highlighterPreview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows exactly one of the four pen previews. An unknown id falls back to the ball pen
     * preview, so a preview is never left blank.
     */
    private void updateBallpointPreviewVisibility(View view) {
        int clickId = view.getId();
        if (clickId == R.id.iv_ball_pen) {
            ballPenPreview.setVisibility(View.VISIBLE);
            penPreview.setVisibility(View.GONE);
            beautyPreview.setVisibility(View.GONE);
            chineseWritingPreview.setVisibility(View.GONE);
        } else if (clickId == R.id.iv_pen) {
            ballPenPreview.setVisibility(View.GONE);
            penPreview.setVisibility(View.VISIBLE);
            beautyPreview.setVisibility(View.GONE);
            chineseWritingPreview.setVisibility(View.GONE);
        } else if (clickId == R.id.iv_beauty) {
            ballPenPreview.setVisibility(View.GONE);
            penPreview.setVisibility(View.GONE);
            beautyPreview.setVisibility(View.VISIBLE);
            chineseWritingPreview.setVisibility(View.GONE);
        } else if (clickId == R.id.iv_chinese_writing) {
            ballPenPreview.setVisibility(View.GONE);
            penPreview.setVisibility(View.GONE);
            beautyPreview.setVisibility(View.GONE);
            chineseWritingPreview.setVisibility(View.VISIBLE);
        } else {
            ballPenPreview.setVisibility(View.VISIBLE);
            penPreview.setVisibility(View.GONE);
            beautyPreview.setVisibility(View.GONE);
            chineseWritingPreview.setVisibility(View.GONE);
        }
    }

    /**
     * Routes by brush mode, the same way updatePreviewColors does, so that only the previews and
     * buttons of the visible block change. It needs popupView, because updateButtonTranslations
     * looks the buttons up in it.
     */
    private void updatePenSetStatus(View view) {
        if (view == null) {
            Logger.logError("PenPopupWindowManager", "popPenSetStatus :: view is null");
            return;
        }
        if (popupView == null) {
            Logger.logError("PenPopupWindowManager", "popPenSetStatus :: mPenPopupView is null");
            return;
        }
        if (toolBarPresenter.getBrushMode() == 0) {
            updateBallpointPreviewVisibility(view);
            updateButtonTranslations(view, PEN_BUTTON_IDS);
        } else if (toolBarPresenter.getBrushMode() == 11) {
            updatePencilPreviewVisibility(view);
            updateButtonTranslations(view, PENCIL_BUTTON_IDS);
        } else {
            updateMarkerPreviewVisibility(view);
            updateButtonTranslations(view, MARKER_BUTTON_IDS);
        }
    }

    /**
     * Shows exactly one pencil preview. Any id other than 2B counts as the HB pencil.
     */
    private void updatePencilPreviewVisibility(View view) {
        int clickId = view.getId();
        if (clickId == R.id.iv_2b_pencil) {
            pencil2bPreview.setVisibility(View.VISIBLE);
            hbPencilPreview.setVisibility(View.GONE);
        } else {
            pencil2bPreview.setVisibility(View.GONE);
            hbPencilPreview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the presenter to redraw its high-frequency tool for the pen type currently stored in
     * brushSp. It runs after drags end and after colour changes, not on every progress tick.
     */
    private void refreshHighToolView() {
        if (toolBarPresenter == null) {
            Logger.logWarnWithTag("PenPopupWindowManager",
                "refreshHighToolView->mSubToolBarPresenter is null");
            return;
        }
        toolBarPresenter.refreshHighTool(brushSp.getCurrentPenType());
    }

    /**
     * Sets the popup title from the brush type. Types not listed here only log and keep the
     * previous title.
     */
    private void updateTitle(PenKitBrushType penBrushType) {
        switch (penBrushType) {
            case PEN:
                titleText.setText(com.huawei.hinote.edit.R.string.hinote_brush_type_pen);
                break;
            case CHINESE_WRITING:
                titleText.setText(com.huawei.hinote.edit.R.string.hinote_brush_type_chinese_writing);
                break;
            case PENCIL:
                titleText.setText(com.huawei.hinote.edit.R.string.hinote_brush_type_hb_pencil);
                break;
            case TWOB:
                titleText.setText(com.huawei.hinote.edit.R.string.hinote_brush_type_2b_pencil);
                break;
            case BALLPOINT:
                titleText.setText(com.huawei.hinote.edit.R.string.hinote_brush_type_ballpoint);
                break;
            case MARKER:
                titleText.setText(com.huawei.hinote.edit.R.string.hinote_brush_type_markerpen);
                break;
            case HIGHLIGHTER:
                titleText.setText(com.huawei.hinote.edit.R.string.hinote_highlighter);
                break;
            case BEAUTY:
                titleText.setText(com.huawei.hinote.edit.R.string.hinote_brush_type_beauty_pen);
                break;
            default:
                Logger.logError("PenPopupWindowManager", "changePopupWindowTitle :: penBrushType is error");
                break;
        }
    }

    /**
     * Cancels the tips timer and nulls the field, so a later call is a no-op and onFinish never
     * runs after dismissal.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Reports the final state of the current pen type when the popup closes: type value, width,
     * colour as a decimal string and the alpha byte taken from that colour.
     */
    private void reportPenSettings() {
        final ToolBarBrushSp brushSp = this.brushSp;
        PenKitBrushType penType = brushSp.getCurrentPenType();
        int penIndex = penType.getValue();
        ToolBarBaseSp brushSetting = brushSp.getSetting(penType);
        int penSize = brushSetting.getWidth();
        int penColor = brushSetting.getBrushColor();
        // Event 221 is filled in with the four %-placeholders in order. The colour goes in as %s
        // via String.valueOf, so it is the signed int value, for example -16777216 for opaque
        // black.
        HiNoteReportManager.getInstance().report(221, "{\"ptype\":%d,\"thck\":%d,\"color\":%s,\"trns\":%d}",
            penIndex,
            penSize,
            String.valueOf(penColor),
            Color.alpha(penColor)
        );
    }

    private String formatPercent(float value) {
        return LanguageUtils.formatPercent(value);
    }

    /**
     * Maps the eight brush buttons to report values 0 to 7. callOnClick during initialisation also
     * passes through here, so replaying the stored brush is reported like a tap.
     */
    private void reportPenClick(int viewId) {
        int reportValue;
        if (viewId == R.id.iv_ball_pen) {
            reportValue = 0;
        } else if (viewId == R.id.iv_pen) {
            reportValue = 1;
        } else if (viewId == R.id.iv_hb_pencil) {
            reportValue = 2;
        } else if (viewId == R.id.iv_marker_square) {
            reportValue = 3;
        } else if (viewId == R.id.iv_highlighter) {
            reportValue = 4;
        } else if (viewId == R.id.iv_beauty) {
            reportValue = 5;
        } else if (viewId == R.id.iv_chinese_writing) {
            reportValue = 6;
        } else if (viewId == R.id.iv_2b_pencil) {
            reportValue = 7;
        } else {
            // The collect button, the palette and the block layouts have no report value and leave
            // without reporting.
            return;
        }
        HiNoteReportManager.getInstance().report(362, "{\"type\":%d}", reportValue);
    }

    /**
     * Runs when the 2000 ms tips timer finishes and asks the brush helper to dismiss its popup.
     */
    private void onCollectedTipsFinished() {
        if (brushToolBarHelper == null) {
            Logger.logDebugFormatted("PenPopupWindowManager", "showCollectedBrushTips: "
                + "onFinish mBrushToolBarHelper is null");
            return;
        }

        brushToolBarHelper.dismissPopup();
    }

    /**
     * Deselects the collect button only if it was selected, and only then asks the helper to
     * refresh its selection. Callers follow this by setting the button again from isCollected.
     */
    private void clearCollectedState() {
        if (collectButton.isSelected()) {
            collectButton.setSelected(false);
            if (brushToolBarHelper != null) {
                brushToolBarHelper.refreshSelection();
            }
        }
    }

    /**
     * Reloads every control from the stored setting of penBrushType: width, alpha, colour,
     * gradient, previews, the recent-colour adapter, the palette and the selected button's tint.
     * It ends with the pressure and stability bars. applyPenBrush calls it after storing the type,
     * so the reads match the new brush.
     */
    private void initBrushSettings(PenKitBrushType penBrushType, Context context) {
        ToolBarBaseSp brushSetting = brushSp.getSetting(penBrushType);
        int mSavedProgress = brushSetting.getWidth();
        // A new adapter per brush type, because each type keeps its own recent colours. The
        // listener is attached further down, before the adapter is set on the list.
        recentColorsAdapter = new RecentColorsAdapter(brushSetting.getRecentColors());
        initWidthSeekBarProgress(context);

        NumberFormat widthPercentFormat = NumberFormat.getInstance();
        penSizeText.setText(widthPercentFormat.format((long) mSavedProgress));
        sizeSeekBar.setProgress(mSavedProgress);

        // The alpha is the stored 0–255 byte. The label shows its ratio to 255, so 255 is the full
        // value and 128 is about half.
        int savedAlpha = brushSp.getSetting(penBrushType).getBrushAlpha();
        colorAlphaText.setText(
            ViewUtils.getPercentFormat().format(NumberUtils.divideToDecimal(savedAlpha, 255)));
        alphaSeekBar.setProgress(savedAlpha);
        int savedColor = brushSp.getSetting(penBrushType).getBrushColor();
        updateAlphaGradient(savedColor);
        // The presenter resets its brush state for this type before the previews and palette are
        // repainted from the saved colour.
        toolBarPresenter.resetPenBrush(penBrushType);
        updatePreviewColors(savedColor);
        updatePreviewWidths(mSavedProgress);
        // currentColor must be assigned before updateSelection, updatePaletteColor and
        // updateSelectedButtonColor, because all three use it.
        currentColor = savedColor;
        recentColorsAdapter.setOnItemSelectedListener(itemSelectedListener);
        recentColorList.setAdapter(recentColorsAdapter);
        recentColorsAdapter.updateSelection(currentColor);
        updatePaletteColor(currentColor);
        updateSelectedButtonColor(currentColor);
        toolBarPresenter.refreshToolBar();
        initPressureSeekBar();
    }

    /**
     * Picks a colour-icon drawable by the id of the selected button, resets that button's
     * translation to 0 and tints a mutated copy with the given colour. Unknown ids, and drawables
     * that fail to load, leave the background unchanged.
     */
    private void updateSelectedButtonColor(int color) {
        if (selectedButton != null) {
            Application context = AppGlobalContext.getApplication();
            Drawable drawableColor;
            if (selectedButton.getId() == R.id.iv_ball_pen) {
                selectedButton.setTranslationY(0);
                drawableColor = AppCompatResources.getDrawable(context,
                    R.drawable.ic_ballpoint_pen_color);
            } else if (selectedButton.getId() == R.id.iv_pen) {
                selectedButton.setTranslationY(0);
                drawableColor = AppCompatResources.getDrawable(context, R.drawable.hinote_pen_color);
            } else if (selectedButton.getId() == R.id.iv_beauty) {
                selectedButton.setTranslationY(0);
                drawableColor = AppCompatResources.getDrawable(context,
                    R.drawable.ic_beauty_color2);
            } else if (selectedButton.getId() == R.id.iv_marker_square) {
                selectedButton.setTranslationY(0);
                drawableColor = AppCompatResources.getDrawable(context,
                    R.drawable.ic_brush_mark_color);
            } else if (selectedButton.getId() == R.id.iv_highlighter) {
                selectedButton.setTranslationY(0);
                drawableColor = AppCompatResources.getDrawable(context,
                    R.drawable.highlighter_background);
            } else if (selectedButton.getId() == R.id.iv_chinese_writing) {
                selectedButton.setTranslationY(0);
                drawableColor = AppCompatResources.getDrawable(context,
                    R.drawable.ic_chinese_writing_color2);
            } else if (selectedButton.getId() == R.id.iv_2b_pencil
                || selectedButton.getId() == R.id.iv_hb_pencil) {
                selectedButton.setTranslationY(0);
                drawableColor = AppCompatResources.getDrawable(context,
                    R.drawable.ic_pencil_color2);
            } else {
                Logger.logError("PenPopupWindowManager", "drawableColor is null");
                return;
            }

            if (drawableColor == null) {
                Logger.logWarnWithTag("PenPopupWindowManager",
                    "resetPopBrushBackground: drawableColor is invalid");
                return;
            }
            // mutate() gives the copy its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            Drawable mutatedColor = drawableColor.mutate();
            mutatedColor.setTint(color);
            selectedButton.setBackground(mutatedColor);
        }
    }

    private void setPreviewColor(final BrushPreview lineView, final int color) {
        lineView.setLineColor(color);
    }

    private void setPreviewWidth(final BrushPreview lineView, final int width) {
        lineView.setLineWidth(width);
    }

    /**
     * Fills the pressure bar, range 0 to 100, from the stored sensitivity of the current type. The
     * value is saved only when a drag ends, while the label follows every tick.
     */
    private void initPressureSeekBar() {
        PenKitBrushType brushType = brushSp.getCurrentPenType();
        // This only hides the row for types outside allBrushTypes. Showing it is left to
        // applyPenBrush and setPressureLayoutVisible.
        if (!PenKitBrushType.BrushType.allBrushTypes.contains(brushType)) {
            pressureLayout.setVisibility(View.GONE);
        }
        int selectedBrushSensitive = brushSp.getPressureSensitivity(brushType);
        Logger.logInfoFormatted("PenPopupWindowManager",
            "initBrushPressureSensitivity sensitivity:{0} "
                + "brushType：{1}", selectedBrushSensitive,
            brushType);
        pressureText.setText(formatPercent(selectedBrushSensitive));
        pressureSeekBar.setMin(0);
        pressureSeekBar.setMax(100);
        pressureSeekBar.setProgress(selectedBrushSensitive);
        pressureSeekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final HwSeekBar seekBar, final int progress,
                final boolean byUser) {
                pressureText.setText(formatPercent(progress));
            }

            @Override
            public void onStartTrackingTouch(final HwSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final HwSeekBar seekBar) {
                // Persists the value at drag end only. It then refreshes the helper's selection
                // and marks the collect button when the helper still has a selected brush for the
                // new value.
                int progress = seekBar.getProgress();
                toolBarPresenter.setBrushPressureSensitivity(progress);
                brushToolBarHelper.refreshSelection();
                collectButton.setSelected(brushToolBarHelper.getSelectedBrush().isPresent());
            }
        });
        initStabilitySeekBar(brushType);
    }

    /**
     * Wave-wheel width path. The float is truncated for storage, but the value sent to the
     * presenter is at least 1. For example, 0.6 is stored as 0 and sent as 1, and 12.9 is stored
     * and sent as 12.
     */
    private void setBrushSize(float width) {
        if (brushSp == null || toolBarPresenter == null || collectButton == null) {
            Logger.logWarnWithTag("PenPopupWindowManager", "setBrushSize:params is error");
            return;
        }
        brushSp.getSetting(null).setWidth((int) width);
        int newWidth = Math.max((int) width, 1);
        toolBarPresenter.sendBrushWidthChange(newWidth);
        clearCollectedState();
        collectButton.setSelected(isCollected());
        refreshHighToolView();
    }

    /**
     * Fills the stability bar, range 0 to 20, from the stored setting of the type. The row is
     * hidden for types whose value is not in beautyValues.
     */
    private void initStabilitySeekBar(PenKitBrushType type) {
        int stability = brushSp.getSetting(type).getStability();
        Logger.logInfoFormatted("PenPopupWindowManager", "initBrushStability stability:{0} "
                + "brushType：{1}", stability, type);
        if (!PenKitBrushType.BrushType.beautyValues.contains(type.getValue())) {
            stabilityLayout.setVisibility(View.GONE);
        }
        // The label shows half the progress, so 20 goes in as 10.0 and 7 as 3.5.
        stabilityText.setText(formatPercent(stability / 2f));
        stabilitySeekBar.setMin(0);
        stabilitySeekBar.setMax(20);
        stabilitySeekBar.setProgress(stability);
        stabilitySeekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final HwSeekBar seekBar, final int progress,
                final boolean byUser) {
                stabilityText.setText(formatPercent(progress / 2f));
            }

            @Override
            public void onStartTrackingTouch(final HwSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final HwSeekBar seekBar) {
                int progress = seekBar.getProgress();
                toolBarPresenter.setBrushStability(progress);
                brushToolBarHelper.refreshSelection();
                collectButton.setSelected(brushToolBarHelper.getSelectedBrush().isPresent());
            }
        });
    }

    /**
     * Writes the one-stroke width into its own preference, separate from brushSp. It then asks the
     * presenter to reapply one-stroke shaping and redraw the toolbar and high tool.
     */
    private void setOneStrokeSize(int width) {
        if (toolBarPresenter == null) {
            Logger.logWarnWithTag("PenPopupWindowManager",
                "setOneStrokeSize:mSubToolBarPresenter is null");
            return;
        }
        EditContext.getInstance(toolBarPresenter.getContext())
            .getEditSpManager()
            .getToolBarOneStrokeSp()
            .setWidth(width);
        toolBarPresenter.sendOneStrokeShaping();
        toolBarPresenter.refreshToolBar();

        refreshHighToolView();
    }

    /**
     * Must run before initPopWindowOfPenBrushView, whose callOnClick replays depend on these
     * listeners. Clicks on the two block layouts reach the final branch of onPopWindowOfPenClick,
     * which only logs.
     */
    private void bindClickListeners() {
        collectButton.setOnClickListener(this::onPopWindowOfPenClick);
        ballPenBlockLayout.setOnClickListener(this::onPopWindowOfPenClick);
        ballPenButton.setOnClickListener(this::onPopWindowOfPenClick);
        penButton.setOnClickListener(this::onPopWindowOfPenClick);
        beautyButton.setOnClickListener(this::onPopWindowOfPenClick);
        markerBlockLayout.setOnClickListener(this::onPopWindowOfPenClick);
        markerButton.setOnClickListener(this::onPopWindowOfPenClick);
        highlighterButton.setOnClickListener(this::onPopWindowOfPenClick);
        paletteButton.setOnClickListener(this::onPopWindowOfPenClick);
        // The 2B pencil, Chinese writing and HB pencil buttons go through onPopWindowOfMoreClick.
        // The remaining buttons go through onPopWindowOfPenClick.
        chineseWritingButton.setOnClickListener(this::onPopWindowOfMoreClick);
        pencil2bButton.setOnClickListener(this::onPopWindowOfMoreClick);
        hbPencilButton.setOnClickListener(this::onPopWindowOfMoreClick);
    }

    /**
     * Tints a mutated copy of the palette background. The colour first goes through
     * ColorUtils.withAlphaMin with 255.
     */
    private void updatePaletteColor(int colorInt) {
        if (paletteButton != null) {
            Application context = AppGlobalContext.getApplication();
            Drawable drawableColor = context.getDrawable(R.drawable.hinote_btn_menu_color);
            if (drawableColor == null) {
                Logger.logWarnWithTag("PenPopupWindowManager", "setPaletteColorBg: "
                    + "drawableColor is invalid");
                return;
            }
            Drawable mutatedColor = drawableColor.mutate();
            mutatedColor.setTint(ColorUtils.withAlphaMin(255, colorInt));
            paletteButton.setBackground(mutatedColor);
        }
    }

    /**
     * Alpha range 3 to 255. Every progress change rewrites the stored alpha, recolours the
     * previews, button and toolbar, and clears the collected mark, because the brush now differs
     * from any collected one.
     */
    private void initAlphaSeekBar() {
        alphaSeekBar.setMax(255);
        alphaSeekBar.setMin(3);
        alphaSeekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final HwSeekBar seekBar, final int progress,
                final boolean byUser) {
                Logger.logInfoFormatted("PenPopupWindowManager", "onProgressChanged :: alpha = {0}", progress);
                // 根据透明度拖动更改滑动条焦点颜色
                // Change the focus color of the SeekBar according to the drag of the transparency.
                alphaSeekBar.setFocusColor(currentColor);
                colorAlphaText.setText(
                    ViewUtils.getPercentFormat().format(
                        NumberUtils.divideToDecimal(progress, 255)));
                // The handler does not check byUser. Any progress change that reaches this
                // listener, including setProgress calls from updateCurrentColor and
                // updateSeekBars, is written to the setting.
                ToolBarBaseSp brushSetting = brushSp.getSetting(null);
                brushSetting.setBrushAlpha(progress);
                // Reads the colour back from the setting after the alpha write, so currentColor
                // follows whatever the setting returns once the new alpha is stored.
                currentColor = brushSetting.getBrushColor();
                recentColorsAdapter.updateSelection(currentColor);
                updatePreviewColors(currentColor);
                //记录当前选中的画笔颜色
                toolBarPresenter.sendBrushColorChange(currentColor);
                toolBarPresenter.refreshToolBar();
                updateSelectedButtonColor(currentColor);
                //清空收藏状态
                clearCollectedState();
                collectButton.setSelected(isCollected());
            }

            @Override
            public void onStartTrackingTouch(final HwSeekBar seekBar) {
                alphaSeekBar.setIncreaseScale(1.0f);
            }

            @Override
            public void onStopTrackingTouch(final HwSeekBar seekBar) {
                // The high tool is redrawn only once per drag, when the finger lifts.
                refreshHighToolView();
            }
        });
    }

    private void setSelectedButton(View button) {
        selectedButton = button;
    }

    /**
     * Hides the global-colour-pick row when isColorPickerSupported is false. Otherwise it hooks
     * the picked-colour callback and hands the row the popup window, so popupWindow must already
     * exist when initView runs.
     */
    private void initGlobalColorPick() {
        if (!HiNoteUtils.isColorPickerSupported()) {
            globalColorPickLayout.setVisibility(View.GONE);
            return;
        }
        globalColorPickLayout.setVisibility(View.VISIBLE);
        globalColorPickHelper.setOnColorPickedListener(this::onGlobalColorPicked);
        globalColorPickHelper.initGlobalColorPickLayout(globalColorPickLayout, popupWindow);
    }

    /**
     * Builds the alpha bar track as a left-to-right linear gradient of three stops. These are the
     * colour put through withAlphaMin with 25, 178 and 255, so the track fades in towards the
     * opaque end, with corners of 16dp radius.
     */
    @SuppressLint("WrongConstant")
    private void updateAlphaGradient(int colorInt) {
        final int colorPlaceholder = ColorUtils.withAlphaMin(255, colorInt);
        int color60 = ColorUtils.withAlphaMin(178, colorInt);
        int color10 = ColorUtils.withAlphaMin(25, colorInt);
        final int[] gradientColors = new int[]{color10, color60, colorPlaceholder};
        final GradientDrawable gradientDrawable =
            new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
        gradientDrawable.setCornerRadius(AppGlobalContext.getApplication()
            .getResources()
            .getDimension(R.dimen.dimen_16dp));
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        if (alphaSeekBar != null) {
            alphaSeekBar.setProgressDrawable(gradientDrawable);
        }
    }

    /**
     * Replays a tap on the stored marker-type button. Any type other than MARKER is treated as the
     * highlighter. It then syncs the bars, both icon tints and the previews from the stored
     * setting.
     */
    private void initMarkerOrHighlighter() {
        PenKitBrushType type = brushSp.getCurrentPenType();
        ToolBarBaseSp brushSetting = brushSp.getSetting(type);
        if (type == PenKitBrushType.MARKER) {
            updateTitle(PenKitBrushType.MARKER);
            // callOnClick runs the full applyPenBrush path, including the click report. This is
            // why bindClickListeners must already have run.
            markerButton.callOnClick();
        } else {
            updateTitle(PenKitBrushType.HIGHLIGHTER);
            highlighterButton.callOnClick();
        }
        int colorInt = brushSetting.getBrushColor();
        int alphaInt = brushSetting.getBrushAlpha();
        int widthInt = brushSetting.getWidth();
        updateSeekBars(colorInt, widthInt, alphaInt);

        updateMarkerHighlighterIcons();
        updatePreviewColors(colorInt);
        updatePreviewWidths(widthInt);
    }

    /**
     * Does nothing unless the add or remove succeeded. It shows a collected or uncollected toast,
     * then starts a 2000 ms timer whose finish dismisses the brush helper's popup.
     */
    private void showCollectedTips(boolean collectedResult, boolean collected,
        boolean isHighlighterChecked) {
        if (!collectedResult) {
            return;
        }
        final Context context = AppGlobalContext.getApplication();
        String tipsText = context.getString(collected
            ? com.huawei.hinote.edit.R.string.hinote_collected_brush_tips
            : com.huawei.hinote.edit.R.string.hinote_un_collected_brush_tips);
        ToastUtils.showShortText(AppGlobalContext.getApplication(), tipsText);
        cancelCountDown();
        // The 1000 ms interval only produces ticks that are ignored; onFinish does the work.
        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(final long millis) {
            }

            @Override
            public void onFinish() {
                onCollectedTipsFinished();
            }
        };
        countDownTimer.start();
        int collectedBrushCountNow = (brushToolBarHelper == null)
            ? 0 : brushToolBarHelper.getBrushCount();
        // The toolbar switch is turned on when the global toolbar is enabled, or on the first
        // collection: the count was 0 before the add and is 1 now. setChecked runs the switch
        // listener, which shows the toolbar.
        if (isHighlighterChecked || (collectedBrushCount == 0 && collectedBrushCountNow == 1)) {
            // 首次收藏画笔时打开显示工具条开关
            // Turn on the display toolbar switch when the first brush is collected
            displayToolbarSwitch.setChecked(true);
        }
    }

    /**
     * Tints both marker-block icons from their own stored colours, not the current colour, so each
     * button shows its brush's colour.
     */
    private void updateMarkerHighlighterIcons() {
        Application context = AppGlobalContext.getApplication();
        ToolBarBrushSp ts = brushSp;
        Drawable drawableMarkIcon = AppCompatResources.getDrawable(context,
            R.drawable.ic_brush_mark_color);
        if (drawableMarkIcon != null) {
            Drawable mutatedDrawable = drawableMarkIcon.mutate();
            int overrideColorInt = ts.getSetting(PenKitBrushType.MARKER).getBrushColor();
            mutatedDrawable.setTint(overrideColorInt);
            markerButton.setBackground(mutatedDrawable);
        }

        Drawable drawableHighLighter = AppCompatResources.getDrawable(context,
            R.drawable.highlighter_background);
        if (drawableHighLighter != null) {
            Drawable mutatedDrawable = drawableHighLighter.mutate();
            int overrideColorInt =
                ts.getSetting(PenKitBrushType.HIGHLIGHTER).getBrushColor();
            mutatedDrawable.setTint(overrideColorInt);
            highlighterButton.setBackground(mutatedDrawable);
        }
    }

    /**
     * Same as updateMarkerHighlighterIcons for the four pen-block buttons, each tinted from its
     * own type's stored colour.
     */
    private void updatePenIcons() {
        Application context = AppGlobalContext.getApplication();
        ToolBarBrushSp ts = brushSp;
        Drawable drawableBallPen = AppCompatResources.getDrawable(context,
            R.drawable.ic_ballpoint_pen_color);
        if (drawableBallPen != null) {
            Drawable mutatedDrawable = drawableBallPen.mutate();
            int overrideColorInt = ts.getSetting(PenKitBrushType.BALLPOINT).getBrushColor();
            mutatedDrawable.setTint(overrideColorInt);
            ballPenButton.setBackground(mutatedDrawable);
        }

        Drawable drawablePen = AppCompatResources.getDrawable(context,
            R.drawable.hinote_pen_color);
        if (drawablePen != null) {
            Drawable mutatedDrawable = drawablePen.mutate();
            int overrideColorInt = ts.getSetting(PenKitBrushType.PEN).getBrushColor();
            mutatedDrawable.setTint(overrideColorInt);
            penButton.setBackground(mutatedDrawable);
        }
        Drawable drawableBeauty = AppCompatResources.getDrawable(context,
            R.drawable.ic_beauty_color2);
        if (drawableBeauty != null) {
            Drawable mutatedDrawable = drawableBeauty.mutate();
            int overrideColorInt = ts.getSetting(PenKitBrushType.BEAUTY).getBrushColor();
            mutatedDrawable.setTint(overrideColorInt);
            beautyButton.setBackground(mutatedDrawable);
        }
        Drawable drawableChineseWriting = AppCompatResources.getDrawable(context,
            R.drawable.ic_chinese_writing_color2);
        if (drawableChineseWriting != null) {
            Drawable mutatedDrawable = drawableChineseWriting.mutate();
            int overrideColorInt = ts.getSetting(PenKitBrushType.CHINESE_WRITING).getBrushColor();
            mutatedDrawable.setTint(overrideColorInt);
            chineseWritingButton.setBackground(mutatedDrawable);
        }
    }

    /**
     * Replays a tap on the stored pen-block brush. A stored type outside these four logs and
     * returns before the bars and icons are synced.
     */
    private void initPenBrushSelection() {
        PenKitBrushType brushType = brushSp.getCurrentPenType();
        if (brushType == PenKitBrushType.BEAUTY) {
            beautyButton.callOnClick();
        } else if (brushType == PenKitBrushType.BALLPOINT) {
            ballPenButton.callOnClick();
        } else if (brushType == PenKitBrushType.PEN) {
            penButton.callOnClick();
        } else if (brushType == PenKitBrushType.CHINESE_WRITING) {
            chineseWritingButton.callOnClick();
        } else {
            Logger.logWarnWithTag("PenPopupWindowManager",
                "initPenBrushPopupProgressView :: PenKitBrushType error, nothing to do");
            return;
        }
        // Reads the setting after the replayed click, which has already stored the current pen
        // type through applyPenBrush.
        final int colorInt = brushSp.getSetting(null).getBrushColor();
        final int alphaInt = brushSp.getSetting(null).getBrushAlpha();
        final int widthInt = brushSp.getSetting(null).getWidth();
        updateSeekBars(colorInt, widthInt, alphaInt);
        updatePenIcons();
        updatePreviewColors(colorInt);
        updatePreviewWidths(widthInt);
    }

    /**
     * Used for the beauty, 2B and Chinese writing brushes. When the note's profile lacks BrushV2,
     * isBrushV2Enabled shows the update dialog, and the brush is neither applied nor stored.
     */
    private void supportBrushV2PenClick(View view, PenKitBrushType brushType) {
        if (!isBrushV2Enabled()) {
            return;
        }
        //画笔V2模式且新画笔可用
        //Brush V2 mode and brush V2 are available
        if (view == null) {
            Logger.logWarnWithTag("PenPopupWindowManager", "supportBrushV2PenClick:view is null");
            return;
        }
        applyPenBrush(view, brushType);
        if (brushToolBarHelper != null) {
            brushToolBarHelper.expandIfCollapsed();
        }
    }

    /**
     * Both pencil buttons use the same icon resource. Each gets its own mutated copy, so the 2B
     * and HB tints stay independent.
     */
    private void updatePencilIcons() {
        Application context = AppGlobalContext.getApplication();
        ToolBarBrushSp ts = brushSp;
        Drawable drawable2B = AppCompatResources.getDrawable(context,
            R.drawable.ic_pencil_color2);
        if (drawable2B != null) {
            Drawable mutatedDrawable = drawable2B.mutate();
            int overrideColorInt = ts.getSetting(PenKitBrushType.TWOB).getBrushColor();
            mutatedDrawable.setTint(overrideColorInt);
            pencil2bButton.setBackground(mutatedDrawable);
        }
        Drawable drawableHB = AppCompatResources.getDrawable(context,
            R.drawable.ic_pencil_color2);
        if (drawableHB != null) {
            Drawable mutatedDrawable = drawableHB.mutate();
            int overrideColorInt = ts.getSetting(PenKitBrushType.PENCIL).getBrushColor();
            mutatedDrawable.setTint(overrideColorInt);
            hbPencilButton.setBackground(mutatedDrawable);
        }
    }

    /**
     * Replays a tap on the stored pencil. Only the PENCIL and TWOB types are handled; any other
     * type logs and returns.
     */
    private void initPencilSelection() {
        PenKitBrushType brushType =
            brushSp.getCurrentPenType();
        if (brushType == PenKitBrushType.PENCIL) {
            hbPencilButton.callOnClick();
        } else if (brushType == PenKitBrushType.TWOB) {
            pencil2bButton.callOnClick();
        } else {
            Logger.logWarnWithTag("PenPopupWindowManager",
                "initPenBrushPopupProgressView :: PenKitBrushType error, nothing to do");
            return;
        }
        final int colorInt = brushSp.getSetting(null).getBrushColor();
        final int alphaInt = brushSp.getSetting(null).getBrushAlpha();
        final int widthInt = brushSp.getSetting(null).getWidth();
        updateSeekBars(colorInt, widthInt, alphaInt);
        updatePencilIcons();
        updatePreviewColors(colorInt);
        updatePreviewWidths(widthInt);
    }

    /**
     * Recolours only the previews of the block shown in the current brush mode.
     */
    private void updatePreviewColors(int colorInt) {
        if (toolBarPresenter.getBrushMode() == 0) {
            setPreviewColor(ballPenPreview, colorInt);
            setPreviewColor(penPreview, colorInt);
            setPreviewColor(beautyPreview, colorInt);
            setPreviewColor(chineseWritingPreview, colorInt);
        } else if (toolBarPresenter.getBrushMode() == 11) {
            setPreviewColor(pencil2bPreview, colorInt);
            setPreviewColor(hbPencilPreview, colorInt);
        } else {
            setPreviewColor(markerPreview, colorInt);
            setPreviewColor(highlighterPreview, colorInt);
        }
    }

    /**
     * Shows the one block that matches the brush mode and preselects its default button before
     * replaying the stored brush. The pen and pencil blocks hide the straight-highlighter row. The
     * marker block instead sets it up through initHighlighterSwitch.
     */
    private void initBrushLayout() {
        if (toolBarPresenter.getBrushMode() == 0) {
            ballPenBlockLayout.setVisibility(View.VISIBLE);
            markerBlockLayout.setVisibility(View.GONE);
            pencilBlockLayout.setVisibility(View.GONE);
            // Set before initPenBrushSelection, so updateSelectedButtonColor has a target even if
            // the stored type is not replayed.
            setSelectedButton(ballPenButton);
            initPenBrushSelection();
            straightHighlighterLayout.setVisibility(View.GONE);
            initPressureSeekBar();
        } else if (toolBarPresenter.getBrushMode() == 11) {
            pencilBlockLayout.setVisibility(View.VISIBLE);
            ballPenBlockLayout.setVisibility(View.GONE);
            markerBlockLayout.setVisibility(View.GONE);
            setSelectedButton(hbPencilButton);
            initPencilSelection();
            straightHighlighterLayout.setVisibility(View.GONE);
            initPressureSeekBar();
        } else {
            pencilBlockLayout.setVisibility(View.GONE);
            ballPenBlockLayout.setVisibility(View.GONE);
            markerBlockLayout.setVisibility(View.VISIBLE);
            setSelectedButton(markerButton);
            initMarkerOrHighlighter();
            initHighlighterSwitch();
        }
    }

    /**
     * The pen and pencil previews draw at half the stored width, truncated. Marker previews draw
     * at the full width.
     */
    private void updatePreviewWidths(int widthInt) {
        if (toolBarPresenter.getBrushMode() == 0
            || toolBarPresenter.getBrushMode() == 11) {
            // For example, width 5 gives 2 and width 1 gives 0.
            int widthCalculated = ((int) (widthInt * 0.5f));
            setPreviewWidth(ballPenPreview, widthCalculated);
            setPreviewWidth(penPreview, widthCalculated);
            setPreviewWidth(beautyPreview, widthCalculated);
            setPreviewWidth(chineseWritingPreview, widthCalculated);
            setPreviewWidth(pencil2bPreview, widthCalculated);
            setPreviewWidth(hbPencilPreview, widthCalculated);
        } else {
            int widthCalculated = (int) (widthInt * 1.0f);
            setPreviewWidth(markerPreview, widthCalculated);
            setPreviewWidth(highlighterPreview, widthCalculated);
        }
    }

    /**
     * Switches both marker previews to marker mode and caps their line width at 48, the top of the
     * marker width range in initWidthSeekBarProgress.
     */
    private void initMarkerPreview() {
        markerPreview.setMarkerMode(true);
        markerPreview.setMaxLineWidth(48);
        highlighterPreview.setMarkerMode(true);
        highlighterPreview.setMaxLineWidth(48);
    }

    /**
     * Common path for recent-colour taps, global picks and wave-wheel colour changes. The new
     * colour is stored under the current pen type, pushed into the brush entity and the helper
     * selection, and used to repaint every colour-dependent view.
     */
    private void updateCurrentColor(int color) {
        if (collectButton == null || toolBarPresenter == null || brushSp == null
            || alphaSeekBar == null) {
            Logger.logWarnWithTag("PenPopupWindowManager", "updateCurrentColor:params is error");
            return;
        }
        currentColor = color;
        clearCollectedState();
        // The presenter's current entity is recoloured so the helper can select a collected brush
        // that now matches.
        NoteBrushEntity brushEntity = toolBarPresenter.getCurrentBrushEntity();
        brushEntity.setBrushColor(color);
        if (brushToolBarHelper != null) {
            brushToolBarHelper.selectBrush(brushEntity);
        }
        brushSp.getSetting(brushSp.getCurrentPenType()).setBrushColor(currentColor);
        updateAlphaGradient(color);
        // The alpha bar takes the colour's own alpha byte. For example, 0x80FF0000 sets it to 128,
        // which in turn runs the alpha listener.
        alphaSeekBar.setProgress(Color.alpha(color));
        toolBarPresenter.sendBrushColorChange(color);
        updateSelectedButtonColor(color);
        updatePreviewColors(color);
        updatePaletteColor(color);
        toolBarPresenter.refreshToolBar();
        collectButton.setSelected(isCollected());
        refreshHighToolView();
    }

    /**
     * Builds the first adapter for initView from the current pen type's recent colours. It also
     * sets currentColor, which initView uses for the initial selection.
     */
    private void loadRecentColors() {
        PenKitBrushType brushType = brushSp.getCurrentPenType();
        ToolBarBaseSp brushSetting = brushSp.getSetting(brushType);
        recentColorsAdapter = new RecentColorsAdapter(brushSetting.getRecentColors());
        currentColor = brushSetting.getBrushColor();
    }

    /**
     * Looks each id up in popupView. Ids missing from the layout are skipped. The clicked button
     * sits at 0 and the others drop by 16dp.
     */
    private void updateButtonTranslations(View view, int[] buttonIds) {
        for (int id : buttonIds) {
            View button = popupView.findViewById(id);
            if (button != null) {
                if (view.getId() == id) {
                    button.setTranslationY(0);
                } else {
                    button.setTranslationY(AppGlobalContext.getApplication()
                        .getResources().getDimension(R.dimen.dimen_16dp));
                }
            }
        }
    }

    /**
     * Pushes colour, width and alpha into the two bars and their labels. Each bar is skipped when
     * its view is null. The alpha label is alpha/255 as a percentage, for example 255 shows the
     * full value.
     */
    private void updateSeekBars(int colorInt, int widthInt, int alphaInt) {
        if (sizeSeekBar != null) {
            sizeSeekBar.setFocusColor(colorInt);
            sizeSeekBar.setProgress(widthInt);

            NumberFormat widthPercentFormat = NumberFormat.getInstance();
            penSizeText.setText(widthPercentFormat.format((long) widthInt));
        }

        if (alphaSeekBar != null) {
            alphaSeekBar.setFocusColor(colorInt);
            alphaSeekBar.setProgress(alphaInt);
            colorAlphaText.setText(
                ViewUtils.getPercentFormat().format(
                    NumberUtils.divideToDecimal(alphaInt, 255)));
        }
    }

    /**
     * Writes the one-stroke colour into its own preference, separate from brushSp, then reapplies
     * shaping and redraws the toolbar and high tool.
     */
    private void updateOneStrokeColor(int color) {
        if (toolBarPresenter == null) {
            Logger.logWarnWithTag("PenPopupWindowManager",
                "updateOneStrokeColor:mSubToolBarPresenter is null");
            return;
        }
        EditContext.getInstance(toolBarPresenter.getContext())
            .getEditSpManager()
            .getToolBarOneStrokeSp()
            .setBrushColor(color);
        toolBarPresenter.sendOneStrokeShaping();
        toolBarPresenter.refreshToolBar();
        toolBarPresenter.refreshToolBar();
        refreshHighToolView();
    }

    /**
     * Shows the straight-highlighter row only for the highlighter. The switch is set from the
     * presenter before its listener is attached, so this initial value is not sent back.
     */
    private void initHighlighterSwitch() {
        PenKitBrushType highlighterBrushType =
            brushSp.getCurrentPenType();
        if (highlighterBrushType == PenKitBrushType.HIGHLIGHTER) {
            straightHighlighterLayout.setVisibility(View.VISIBLE);
        } else {
            straightHighlighterLayout.setVisibility(View.GONE);
        }
        straightHighlightSwitch.setChecked(
            toolBarPresenter.isStraightHighlight());
        straightHighlightSwitch.setOnCheckedChangeListener(
            this::onStraightHighlightSwitched);
    }

    /**
     * Finds the stability row and the beauty, pencil and Chinese writing views. It must run before
     * bindClickListeners and the replays, which use these fields.
     */
    private void findStabilityViews() {
        stabilityLayout = popupView.findViewById(R.id.ll_brush_stability);
        stabilityText = popupView.findViewById(R.id.tv_brush_stability);
        stabilitySeekBar = popupView.findViewById(R.id.hwseekbar_brush_stability);
        beautyPreview = popupView.findViewById(R.id.iv_beauty_brush_preview);
        beautyButton = popupView.findViewById(R.id.iv_beauty);
        //初始化中国风笔刷
        pencilBlockLayout = popupView.findViewById(R.id.lv_pencil_brush_block);
        chineseWritingPreview = popupView.findViewById(R.id.iv_chinese_writing_brush_preview);
        hbPencilPreview = popupView.findViewById(R.id.iv_hb_pencil_brush_preview);
        pencil2bPreview = popupView.findViewById(R.id.iv_2b_pencil_brush_preview);
        //初始化2b笔
        chineseWritingButton = popupView.findViewById(R.id.iv_chinese_writing);
        hbPencilButton = popupView.findViewById(R.id.iv_hb_pencil);
        pencil2bButton = popupView.findViewById(R.id.iv_2b_pencil);
    }

    /**
     * Builds a new popup on each call: a new layout, new views, new listeners and a fresh dismiss
     * hook. It does not show the popup; showPenBrushPopupWindow does that.
     */
    private void createPopupWindow(View anchor, final Context context) {
        this.anchorView = anchor;
        noteUuid = EditContext.getInstance(context).getNoteUuid();
        //创建弹窗
        //Create a popup window
        Context applicationContext = context;
        if (applicationContext == null) {
            applicationContext = AppGlobalContext.getApplication();
        }
        // Inflated with a null parent, so the root's size comes from the measure call in
        // showPenBrushPopupWindow and the 280dp window width.
        popupView = LayoutInflater.from(applicationContext)
            .inflate(R.layout.brush_two_tool, null, false);
        // popupWindow must be assigned before initView, because initGlobalColorPick passes it to
        // the colour-pick helper.
        popupWindow = new HiNotePopupWindow(popupView, DimenUtils.dipToPx(
            AppGlobalContext.getApplication(), 280), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        initView(applicationContext);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(this::onPopupDismissed);
        //不支持BrushV2时，2B笔、美化笔、中国风笔图标设置半透明
        //If BrushV2 is not supported, the 2B pencil, beauty and Chinese writing icons are dimmed
        if (!ProfileProcessor.getInstance().isSupportFeatureByUuid(noteUuid, "BrushV2")) {
            pencil2bButton.setImageAlpha(100);
            beautyButton.setImageAlpha(100);
            chineseWritingButton.setImageAlpha(100);
        }
    }

    /**
     * Updates the label, previews, stored width and presenter on every tick, sending at least 1 to
     * the presenter. The high tool is redrawn only when the drag ends.
     */
    private void initSizeSeekBar() {
        sizeSeekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final HwSeekBar seekBar, final int progress,
                final boolean byUser) {
                NumberFormat widthPercentFormat = NumberFormat.getInstance();
                penSizeText.setText(widthPercentFormat.format((long) progress));
                updatePreviewWidths(progress);

                // Like the alpha bar, this runs for every progress change that reaches the
                // listener, including setProgress from the init paths.
                brushSp.getSetting(null).setWidth(progress);
                int newWidth = Math.max(progress, 1);
                toolBarPresenter.sendBrushWidthChange(newWidth);
                clearCollectedState();
                collectButton.setSelected(isCollected());
            }

            @Override
            public void onStartTrackingTouch(final HwSeekBar seekBar) {
                sizeSeekBar.setFocusColor(currentColor);
            }

            @Override
            public void onStopTrackingTouch(final HwSeekBar seekBar) {
                Math.max(seekBar.getProgress(), 1);
                refreshHighToolView();
            }
        });
    }

    /**
     * Collected means the brush database holds an entry matching the presenter's current brush
     * entity.
     */
    private boolean isCollected() {
        return NoteBrushDbUtils.hasSameBrush(toolBarPresenter.getCurrentBrushEntity());
    }

    /**
     * Besides answering, this shows the update dialog as a side effect whenever BrushV2 is not
     * supported for the note.
     */
    private boolean isBrushV2Enabled() {
        if (!ProfileProcessor.getInstance().isSupportFeatureByUuid(noteUuid, "BrushV2")) {
            AlertDialogUtil.showUpdateDialog(noteUuid);
            return false;
        }
        return true;
    }

    /**
     * Runs after bindClickListeners. It wires the toolbar switch, lays out and replays the stored
     * brush, then attaches the size and alpha listeners.
     */
    private void initPopWindowOfPenBrushView(final Context context) {
        displayToolbarSwitch.setOnCheckedChangeListener(
            (buttonView, isChecked) ->
                onStraightHighlightChanged(buttonView, isChecked));
        displayToolbarSwitch.setChecked(brushToolBarHelper.isToolBarShown());
        //关闭seekbar加粗效果
        //Close seekbar bolding effect
        alphaSeekBar.setAutoScale(false);
        //初始化三种笔刷布局
        //Initialize three kinds of brush layout
        initBrushLayout();
        updateAlphaGradient(currentColor);
        updatePaletteColor(currentColor);
        // When the helper already has a selected brush, the collect button starts selected;
        // initView then sets it again from isCollected.
        brushToolBarHelper.getSelectedBrush().ifPresent(
            this::onBrushEntitySelected);

        // Runs after the replay so the width bar's range and progress match the final brush mode
        // and pen type.
        initWidthSeekBarProgress(context);
        initSizeSeekBar();
        // 初始化透明度拖动条
        // Initialize the transparency slider
        initAlphaSeekBar();
    }

    /**
     * Order matters here: views are looked up, the recent-colour list is set up, listeners are
     * bound, and only then is the stored brush replayed. A null popupView only logs.
     */
    private void initView(final Context context) {
        View popupView = this.popupView;
        if (popupView == null) {
            Logger.logWarnWithTag("PenPopupWindowManager", "initView popup view is null");
            return;
        }
        // 收藏按钮
        // Collect button
        collectButton = popupView.findViewById(R.id.iv_brush_collect);
        // 画笔块布局
        // Brush Block Layout
        ballPenBlockLayout = popupView.findViewById(R.id.lv_pen_brush_block);
        ballPenPreview = popupView.findViewById(R.id.iv_brush_preview);
        penPreview = popupView.findViewById(R.id.iv_pen_brush_preview);
        ballPenButton = popupView.findViewById(R.id.iv_ball_pen);
        penButton = popupView.findViewById(R.id.iv_pen);
        markerBlockLayout = popupView.findViewById(R.id.lv_marker_brush_block);
        markerButton = popupView.findViewById(R.id.iv_marker_square);
        markerPreview = popupView.findViewById(R.id.v_marker_square);
        highlighterButton = popupView.findViewById(R.id.iv_highlighter);
        straightHighlighterLayout = popupView.findViewById(R.id.rl_straight_highlighter);
        highlighterPreview = popupView.findViewById(R.id.v_highlighter_preiview);
        straightHighlightSwitch = popupView.findViewById(R.id.switch_straight_highlighter);
        pressureLayout = popupView.findViewById(R.id.ll_brush_pressure);
        pressureText = popupView.findViewById(R.id.tv_brush_pressure);
        pressureSeekBar = popupView.findViewById(R.id.hwseekbar_brush_pressure);
        penSizeText = popupView.findViewById(R.id.pen_size);
        // 画笔粗细拖动条
        // Brush thickness slider
        sizeSeekBar = popupView.findViewById(R.id.hwseekbar_text_size);
        colorAlphaText = popupView.findViewById(R.id.pen_color);
        // 画笔颜色透明度拖动条
        // Brush color transparency slider
        alphaSeekBar = popupView.findViewById(R.id.hwseekbar_text_color_alpha);
        paletteButton = popupView.findViewById(R.id.iv_palette_colors_bg);
        // 最近使用的颜色列表
        // Recently used color lists
        recentColorList = popupView.findViewById(R.id.recent_color_list);
        // 显示工具条开关按钮
        // Display toolbar switch button
        displayToolbarSwitch = popupView.findViewById(R.id.switch_dispaly_brush_toolbar);
        globalColorPickLayout = popupView.findViewById(R.id.global_color_pick_layout);
        titleText = popupView.findViewById(R.id.pen_title);
        findStabilityViews();
        // Needs globalColorPickLayout from the lookup above and popupWindow from
        // createPopupWindow.
        initGlobalColorPick();
        recentColorList.setLayoutManager(
                new HiLinearLayoutManager(AppGlobalContext.getApplication(),
                        LinearLayoutManager.HORIZONTAL, false));
        // 水平方向等间隙
        // Horizontal equal spacing
        recentColorList.addItemDecoration(new RecentColorItemDecoration(10));
        // Must run before the adapter is used, because it creates recentColorsAdapter and sets
        // currentColor.
        loadRecentColors();
        recentColorsAdapter.setOnItemSelectedListener(itemSelectedListener);
        recentColorList.setAdapter(recentColorsAdapter);
        recentColorsAdapter.updateSelection(currentColor);
        bindClickListeners();

        initPopWindowOfPenBrushView(context);
        collectButton.setSelected(isCollected());
        initMarkerPreview();
    }

    /**
     * The pen and pencil modes take the width bounds from HighFrequencyUtil for this context.
     * Other modes use 4 to 48. The stored width is applied after the bounds, so it is read against
     * the current mode's range.
     */
    private void initWidthSeekBarProgress(final Context context) {
        PenKitBrushType brushType = brushSp.getCurrentPenType();
        int savedProgress = brushSp.getSetting(brushType).getWidth();
        if (toolBarPresenter.getBrushMode() == 0
            || toolBarPresenter.getBrushMode() == 11) {
            widthSeekBarMax = HighFrequencyUtil.getMaxPenSize(context);
            widthSeekBarMin = HighFrequencyUtil.getMinPenSize(context);
        } else {
            widthSeekBarMax = 48;
            widthSeekBarMin = 4;
        }
        sizeSeekBar.setMax(widthSeekBarMax);
        sizeSeekBar.setMin(widthSeekBarMin);
        sizeSeekBar.setProgress(savedProgress);

        NumberFormat widthPercentFormat = NumberFormat.getInstance();
        penSizeText.setText(widthPercentFormat.format((long) savedProgress));
    }

    /**
     * Uses the last measured size of popupView to reposition the popup against the given anchor.
     */
    private void adjustPopupPosition(View anchor) {
        final int popupViewWidth = popupView.getMeasuredWidth();
        final int popupViewHeight = popupView.getMeasuredHeight();
        ViewUtils.showToolbarPopupWithOffset(anchor, popupWindow, popupViewWidth, popupViewHeight);
    }

    /**
     * Handles a colour from the global picker. The popup is repositioned first when the presenter
     * has a tool view for the mode. The observer is unregistered after one colour is applied.
     */
    private void onGlobalColorPicked(final int rgb) {
        if (popupWindow != null) {
            toolBarPresenter.getToolViewOptional(toolBarPresenter.getBrushMode())
                .ifPresent(this::adjustPopupPosition);
        }
        // In brush mode 1 the colour first goes through withAlphaMin with 204; in any other mode
        // the raw value is used.
        updateCurrentColor(toolBarPresenter.getBrushMode() == 1
            ? ColorUtils.withAlphaMin(204, rgb)
            : rgb);
        globalColorPickHelper.unregisterColorObserver();
    }

    /**
     * Listener of the toolbar switch. It reports the choice as 0 for on and 1 for off, then hides
     * the toolbar, or reloads it and shows it if it has any brushes.
     */
    private void onStraightHighlightChanged(final CompoundButton buttonView,
        final boolean isChecked) {
        HiNoteReportManager.getInstance().report(292, "{\"type\":%d}",
            isChecked ? 0 : 1);
        if (brushToolBarHelper == null) {
            Logger.logDebugFormatted("PenPopupWindowManager",
                "initPopWindowOfPenBrushView: mBrushToolBarHelper is null");
            return;
        }

        if (!isChecked) {
            brushToolBarHelper.hideToolBar();
        } else {
            // If the reload finds no collected brushes, the switch is turned back off and the
            // empty-collection toast is shown. That setChecked call runs this listener again with
            // false, which hides the toolbar.
            if (brushToolBarHelper.reloadAndCheckEmpty()) {
                // 没有收藏画笔则切换回关状态
                // If no brush is collected, switch back to the off state
                displayToolbarSwitch.setChecked(false);
                ToastUtils.showShortToastRes(AppGlobalContext.getApplication(),
                    com.huawei.hinote.edit.R.string.hinote_collected_brush_empty_tips);
                return;
            }
            // 如果显示工具条不可见，走一次触发显示逻辑
            // If the display toolbar is not visible, trigger the display logic again
            if (!brushToolBarHelper.isToolBarShown()) {
                brushToolBarHelper.showToolBar();
            }
        }
    }

    /**
     * Callback for an already-selected collected brush: it only marks the collect button.
     */
    private void onBrushEntitySelected(final NoteBrushEntity brushEntity) {
        collectButton.setSelected(true);
    }

    /**
     * Passes the straight-highlight switch state to the presenter without checking it.
     */
    private void onStraightHighlightSwitched(final CompoundButton buttonView,
        final boolean isChecked) {
        toolBarPresenter.setStraightHighlight(isChecked);
    }

    /**
     * Posted from onBackPressed, so the palette click runs after the current back event has been
     * handled.
     */
    private void clickPaletteButton() {
        paletteButton.callOnClick();
    }

    /**
     * Receives picker colours. The gradient, palette, recent list and alpha bar are updated here,
     * and setProgress on the alpha bar runs its listener. The collected mark is then cleared and
     * rechecked.
     */
    private void onPaletteColorChanged(int colorInt) {
        updateAlphaGradient(colorInt);
        updatePaletteColor(colorInt);
        // Only here is a colour added to the recent list; recent-colour taps and global picks do
        // not add one.
        recentColorsAdapter.addRecentColor(colorInt);
        alphaSeekBar.setProgress(Color.alpha(colorInt));
        clearCollectedState();
        collectButton.setSelected(isCollected());
        refreshHighToolView();
    }

    /**
     * The position is ignored; only the tapped colour is applied.
     */
    private void onRecentColorSelected(int position, int colorInt) {
        updateCurrentColor(colorInt);
    }

    /**
     * Removes the selected collected brush by id and shows the uncollected toast, which also
     * starts the dismiss timer.
     */
    private void onCollectedBrushTapped(final NoteBrushEntity brushEntity) {
        brushToolBarHelper.deleteBrushById(brushEntity.getId());
        showCollectedTips(true, false, false);
    }

    /**
     * Opens the presenter's normal colour picker at the anchor, wired to the shared picker
     * listener.
     */
    private void showColorPickerOnView(View anchor, int color) {
        toolBarPresenter.showColorPickerNormal(anchor, color, colorPickerListener);
    }

    /**
     * Toggles collection based on the button state before the tap. When the last brush is removed,
     * the toolbar switch is turned off. The report carries 1 for a removal, 0 for an add, and the
     * count afterwards.
     */
    private void onBrushCollectClick() {
        boolean isCollectedNow = collectButton.isSelected();
        if (isCollectedNow) {
            // 取消收藏画笔
            // Unbookmarked brush
            if (brushToolBarHelper != null) {
                brushToolBarHelper.getSelectedBrush()
                    .ifPresent(this::onCollectedBrushTapped);
            }
            collectButton.setSelected(false);
            if (brushToolBarHelper != null
                && brushToolBarHelper.reloadAndCheckEmpty()) {
                // 没有收藏画笔则切换回关状态
                // If no brush is collected, switch back to the off state
                displayToolbarSwitch.setChecked(false);
            }
        } else {
            //收集当前选中的画笔
            //Collect the currently selected brush
            collectCurrentBrush();
        }
        if (brushToolBarHelper == null) {
            Logger.logDebugFormatted("PenPopupWindowManager",
                "onBrushCollectClick: mBrushToolBarHelper is null");
            return;
        }
        final int brushReportState = 293;
        HiNoteReportManager.getInstance().report(brushReportState, "{\"type\":%d, \"ccnt\":%d}", isCollectedNow ? 1 : 0,
            brushToolBarHelper.getBrushCount());
    }

    /**
     * Collects only if there is no helper or the helper still has room. Otherwise a toast says the
     * maximum was reached. The entity is built from the live seek-bar values and the stored
     * colour, pressure and stability.
     */
    private void collectCurrentBrush() {
        if (brushToolBarHelper == null
            || brushToolBarHelper.canAddBrush()) {
            collectButton.setSelected(true);
            //保存当前画笔颜色
            //Save current brush color
            PenKitBrushType brushType = brushSp.getCurrentPenType();
            int colorInt = brushSp.getSetting(brushType).getBrushColor();
            if (brushToolBarHelper == null) {
                Logger.logDebugFormatted("PenPopupWindowManager",
                        "onCollectBrush: mBrushToolBarHelper is null");
                return;
            }
            // Taken before addBrush, so showCollectedTips can tell a first collection (0 before, 1
            // after).
            collectedBrushCount = brushToolBarHelper.getBrushCount();

            // 保存画笔状态
            // Save brush state
            int sizePercent = sizeSeekBar.getProgress();
            // The brush size is the width progress clamped to at least 1. The raw progress is
            // stored as well, so both values are kept.
            NoteBrushEntity brushEntity = NoteBrushDbUtils.createNoteBrushEntity();
            brushEntity.setBrushType(brushType.getValue());
            brushEntity.setBrushSize(Math.max(sizePercent, 1));
            brushEntity.setBrushColor(colorInt);
            brushEntity.setSelected(true);
            brushEntity.setSizeProgress(sizeSeekBar.getProgress());
            brushEntity.setColorAlphaProgress(alphaSeekBar.getProgress());
            brushEntity.setPressureSense(brushSp.getPressureSensitivity(brushType));
            brushEntity.setStability(brushSp.getStability(brushType));

            boolean updateResult = brushToolBarHelper.addBrush(brushEntity);
            collectButton.setSelected(updateResult);
            // This flag makes showCollectedTips turn the toolbar switch on even when this is not
            // the first collection.
            final boolean isHighlighterChecked = brushToolBarHelper.isGlobalToolBarEnabled();
            showCollectedTips(updateResult, true, isHighlighterChecked);
            brushToolBarHelper.expandIfCollapsed();
        } else {
            String tipsText = AppGlobalContext.getApplication()
                .getString(com.huawei.hinote.edit.R.string.hinote_collected_brush_max_tips);
            ToastUtils.showShortText(AppGlobalContext.getApplication(), tipsText);
        }
    }

    /**
     * Dismissal of the popup, whatever its cause, reports the final settings, stops the tips timer
     * and dismisses the helper's popup.
     */
    private void onPopupDismissed() {
        reportPenSettings();
        cancelCountDown();
        if (brushToolBarHelper != null) {
            brushToolBarHelper.dismissPopup();
        }
    }

    /**
     * Central brush switch used by every button, replay and wave-wheel path. The type is stored
     * first, and the rows for the type are shown or hidden before initBrushSettings reloads all
     * controls from the setting.
     */
    private void applyPenBrush(View view, PenKitBrushType type) {
        // Must come first: initPressureSeekBar, loadRecentColors and refreshHighToolView read the
        // current pen type back from brushSp.
        brushSp.setCurrentPenType(type);
        straightHighlighterLayout.setVisibility(
            (type == PenKitBrushType.HIGHLIGHTER) ? View.VISIBLE : View.GONE);
        // The pressure row appears only for types in allBrushTypes while a pen is connected. The
        // stability row appears only for the beauty brush.
        pressureLayout.setVisibility(
            (PenKitBrushType.BrushType.allBrushTypes.contains(type)
                && PenConnectHelper.isPenConnected(AppGlobalContext.getApplication()))
                ? View.VISIBLE : View.GONE);
        stabilityLayout.setVisibility(
            (type == PenKitBrushType.BEAUTY) ? View.VISIBLE : View.GONE);
        setSelectedButton(view);
        updateTitle(type);
        clearCollectedState();
        updatePenSetStatus(view);
        // updatePenSetStatus runs before this, so the preview and button layout switch first, then
        // values are reloaded into the controls.
        initBrushSettings(type, view.getContext());
        toolBarPresenter.refreshHighTool(type);
        if (brushToolBarHelper != null) {
            brushToolBarHelper.selectBrush(toolBarPresenter.getCurrentBrushEntity());
        }
        collectButton.setSelected(isCollected());
    }

    /**
     * Returns the same listener instance used by this popup's own picker calls.
     */
    public ColorPickerPopupWindowManager.ColorPickerListener getColorPickerListener() {
        return colorPickerListener;
    }

    /**
     * 处理画笔弹窗详情点击事件
     * Handling brush popups for detail click events
     *
     */
    public void handleWaveWheelDetailClick(int waveWheelMenuType) {
        Logger.logInfoFormatted("PenPopupWindowManager", "handleWaveWheelDetailClick:type={0}", waveWheelMenuType);
        // Wave-wheel codes map to brushes: 2 ball pen, 3 pen, 6 HB pencil, 8 marker, 9
        // highlighter. Codes 4 beauty, 7 2B and 5 Chinese writing go through the BrushV2 check.
        // Any other code only logs. The buttons exist only after initViewForWaveWheel or a popup
        // creation.
        switch (waveWheelMenuType) {
            case 2:
                handlePenClick(ballPenButton, PenKitBrushType.BALLPOINT);
                break;
            case 3:
                handlePenClick(penButton, PenKitBrushType.PEN);
                break;
            case 6:
                handlePenClick(hbPencilButton, PenKitBrushType.PENCIL);
                break;
            case 8:
                handlePenClick(markerButton, PenKitBrushType.MARKER);
                break;
            case 9:
                handlePenClick(highlighterButton, PenKitBrushType.HIGHLIGHTER);
                break;
            case 4:
                supportBrushV2PenClick(beautyButton, PenKitBrushType.BEAUTY);
                break;
            case 7:
                supportBrushV2PenClick(pencil2bButton, PenKitBrushType.TWOB);
                break;
            case 5:
                supportBrushV2PenClick(chineseWritingButton, PenKitBrushType.CHINESE_WRITING);
                break;
            default:
                Logger.logWarnWithTag("PenPopupWindowManager", "handleWaveWheelDetailClick,type is error");
        }
    }

    /**
     * 处理大小调节弹窗画笔大小
     * Adjust the pop-up window brush size
     *
     */
    public void handleWaveWheelPenSize(WaveWheelMenuType menuType, float progress) {
        // All brush menu types share setBrushSize with the float progress. ONE_STROKE truncates to
        // int for its own preference. A null type or any other type only logs.
        if (menuType == null) {
            Logger.logWarnWithTag("PenPopupWindowManager", "handleWaveWheelPenSize:waveWheelMenuType is null");
            return;
        }
        switch (menuType) {
            case BALLPOINT:
            case PEN:
            case PENCIL:
            case MARKER:
            case HIGHLIGHTER:
            case BEAUTY:
            case PENCIL2B:
            case CHINESE_WRITING: {
                setBrushSize(progress);
                break;
            }
            case ONE_STROKE: {
                setOneStrokeSize((int) progress);
                break;
            }
            default: {
                Logger.logWarnFormatted("PenPopupWindowManager",
                    "handleWaveWheelPenSize:waveWheelMenuType is error,type={0}",
                    menuType.getToolType());
                break;
            }
        }
    }

    /**
     * 实例化打开取色器
     * Instantiate the color picker
     *
     */
    public void showColorPickerPopWindow(final View view, int currentColor, final Context context) {
        Logger.logInfoFormatted("PenPopupWindowManager",
            "showColorPickerPopWindow, view:{0}, color:{1}",
            view, currentColor);
        if (view == null || toolBarPresenter == null) {
            return;
        }
        // Builds a fresh popup without showing it, then posts the picker call so it runs after the
        // current message on the view's thread.
        createPopupWindow(view, context);
        //延期显示
        //Delayed Display
        view.post(() -> showColorPickerOnView(view, currentColor));
    }

    /**
     * 实例化本类(弹出画笔类型选择弹窗)
     * Instantiate this class (Brush Type Selection Popup)
     *
     */
    public void showPenBrushPopupWindow(View anchor, Context context) {
        // Acts as a toggle: a tap while the popup is showing dismisses it, clears the field and
        // returns without rebuilding.
        if (anchor == null) {
            Logger.logWarnWithTag("PenPopupWindowManager",
                "showPenBrushPopupWindow view is null");
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        }
        createPopupWindow(anchor, context);
        // Measured with UNSPECIFIED specs to learn the natural size of the new layout, which
        // positions the popup next to the anchor.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int width = popupView.getMeasuredWidth();
        final int height = popupView.getMeasuredHeight();
        ViewUtils.showToolbarPopupWithOffset(anchor, popupWindow, width, height);
    }

    /**
     * 更新画笔当前颜色
     * Update the current brush color
     *
     */
    public void updateBrushCurrentColor(WaveWheelMenuType waveWheelMenuType, int colorValue) {
        // The same type split as handleWaveWheelPenSize: brush types go to updateCurrentColor,
        // ONE_STROKE to its own preference. A null type or any other type only logs.
        if (waveWheelMenuType == null) {
            Logger.logWarnWithTag("PenPopupWindowManager", "updateBrushCurrentColor:waveWheelMenuType is null");
            return;
        }
        switch (waveWheelMenuType) {
            case BALLPOINT:
            case PEN:
            case PENCIL:
            case MARKER:
            case HIGHLIGHTER:
            case BEAUTY:
            case PENCIL2B:
            case CHINESE_WRITING: {
                updateCurrentColor(colorValue);
                break;
            }
            case ONE_STROKE: {
                updateOneStrokeColor(colorValue);
                break;
            }
            default: {
                Logger.logWarnFormatted("PenPopupWindowManager",
                    "updateCurrentColor:waveWheelMenuType is error,type={0}",
                    waveWheelMenuType.getToolType());
                break;
            }
        }
    }

    /**
     * Called through the PopupController registration. It only dismisses, which runs
     * onPopupDismissed, and keeps the field.
     */
    @Override
    public void closePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Returns true when the back press was consumed. An open colour picker is closed first.
     * Otherwise a showing popup gets a posted palette click, which opens the tool's colour picker
     * and dismisses this popup.
     */
    public boolean onBackPressed() {
        if (toolBarPresenter != null && toolBarPresenter.isColorPickerShowing()) {
            toolBarPresenter.dismissColorPicker();
            return true;
        }
        //画笔弹窗显示时，通过调色板按钮处理返回
        //While the brush popup is showing, the back press is handled through the palette button
        if (popupWindow != null && popupWindow.isShowing() && paletteButton != null) {
            paletteButton.post(this::clickPaletteButton);
            return true;
        }
        return false;
    }

    /**
     * Does the same setup as createPopupWindow without recording an anchor or showing anything.
     * The wave-wheel paths then have views and stored state to work on.
     */
    public void initViewForWaveWheel(final Context context) {
        noteUuid = EditContext.getInstance(context).getNoteUuid();
        //创建弹窗
        //Create a popup window
        Context applicationContext = context;
        if (applicationContext == null) {
            applicationContext = AppGlobalContext.getApplication();
        }
        popupView = LayoutInflater.from(applicationContext)
            .inflate(R.layout.brush_two_tool, null, false);
        popupWindow = new HiNotePopupWindow(popupView, DimenUtils.dipToPx(
            AppGlobalContext.getApplication(), 280), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        initView(applicationContext);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(this::onPopupDismissed);
        //不支持BrushV2时，2B笔、美化笔、中国风笔图标设置半透明
        //If BrushV2 is not supported, the 2B pencil, beauty and Chinese writing icons are dimmed
        if (!ProfileProcessor.getInstance().isSupportFeatureByUuid(noteUuid, "BrushV2")) {
            pencil2bButton.setImageAlpha(100);
            beautyButton.setImageAlpha(100);
            chineseWritingButton.setImageAlpha(100);
        }
    }

    /**
     * Direct override of the pressure row. It does nothing before the views exist.
     */
    public void setPressureLayoutVisible(boolean isVisible) {
        if (pressureLayout != null) {
            pressureLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Entry point for the 2B pencil, Chinese writing and HB pencil buttons. The click is reported
     * first; 2B and Chinese writing then go through the BrushV2 check, and any other id only logs.
     */
    public void onPopWindowOfMoreClick(View view) {
        if (view == null) {
            Logger.logError("PenPopupWindowManager",
                "onPopWindowOfMoreClick view is null");
            return;
        }
        int viewId = view.getId();
        reportPenClick(viewId);
        if (viewId == R.id.iv_2b_pencil) {
            supportBrushV2PenClick(view, PenKitBrushType.TWOB);
        } else if (viewId == R.id.iv_chinese_writing) {
            supportBrushV2PenClick(view, PenKitBrushType.CHINESE_WRITING);
        } else if (viewId == R.id.iv_hb_pencil) {
            handlePenClick(view, PenKitBrushType.PENCIL);
        } else {
            Logger.logWarnWithTag("PenPopupWindowManager",
                "onPopWindowOfMoreClick :: not found id, nothing to do");
        }
    }

    /**
     * 画笔弹窗，处理PenClick事件
     * 对应view ：收藏按钮、画笔按钮、调色板按钮
     * Handle PenClick events
     * Corresponding views: collect button, brush buttons, palette button
     *
     */
    public void onPopWindowOfPenClick(View view) {
        // Entry point for the collect button, the other brush buttons, the palette and the block
        // layouts. The click is reported first, then the action is chosen by id. Unmatched ids
        // only log.
        if (view == null) {
            Logger.logError("PenPopupWindowManager",
                "onPopWindowOfPenClick view is null");
            return;
        }
        int viewId = view.getId();
        reportPenClick(viewId);
        if (viewId == R.id.iv_brush_collect) {
            onBrushCollectClick();
        } else if (viewId == R.id.iv_ball_pen) {
            handlePenClick(view, PenKitBrushType.BALLPOINT);
        } else if (viewId == R.id.iv_pen) {
            handlePenClick(view, PenKitBrushType.PEN);
        } else if (viewId == R.id.iv_beauty) {
            supportBrushV2PenClick(view, PenKitBrushType.BEAUTY);
        } else if (viewId == R.id.iv_marker_square) {
            handlePenClick(view, PenKitBrushType.MARKER);
        } else if (viewId == R.id.iv_highlighter) {
            handlePenClick(view, PenKitBrushType.HIGHLIGHTER);
        } else if (viewId == R.id.iv_palette_colors_bg) {
            // Opens the tool's colour picker with the current colour, then dismisses this popup,
            // which reports the settings.
            toolBarPresenter.showColorPickerOnTool(currentColor, colorPickerListener);
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else {
            Logger.logWarnWithTag("PenPopupWindowManager",
                "onPopWindowOfPenClick :: not found id, nothing to do");
        }
    }

    /**
     * False before the first popup is created and after showPenBrushPopupWindow clears the field.
     */
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
