/*
 * Manages the pen settings popup and a separate brush tips bubble. togglePenPopupWindow inflates a
 * fresh binding. bindListeners then wires the pen type, colour and size controls and shows the pen
 * type row only when the presenter's layout type is 0. Last, syncWithSettings loads the size
 * range, current width and selected colour from the brush settings. Each control writes to the
 * brush settings first and then tells the presenter. A pen type change reruns the sync after the
 * new type is stored, so the size and colour shown come from the settings as they are after the
 * change.
 */
package com.huawei.hinote.edit.view.supplier.ink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.data.sp.toolbar.ToolBarBaseSp;
import com.huawei.hinote.databinding.InkPenPopupWindowBinding;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.toolbar.InkToolBarPresenter;
import com.huawei.hinote.edit.utils.HighFrequencyUtil;
import com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout;

import java.text.NumberFormat;

/**
 * 画笔底板控制器
 *
 */
public class InkPenPopupWindowManager {

    private static final String TAG = "InkPenPopupWindowManager";

    private final Context context;

    private final InkToolBarPresenter toolBarPresenter;

    private InkPenPopupWindowBinding binding;

    private HiNotePopupWindow popupWindow;

    /**
     * Independent of popupWindow; it is created and toggled only by showBrushTipsPopup.
     */
    private HiNotePopupWindow tipsPopupWindow;

    private View tipsView;

    private TextView knownButton;


    /**
     * 画笔大小最大值
     */
    private int maxSize;
    /**
     * 画笔大小最小值
     */
    private int minSize;

    public InkPenPopupWindowManager(@NonNull Context context, @NonNull InkToolBarPresenter toolBarPresenter) {
        this.context = context;
        this.toolBarPresenter = toolBarPresenter;
    }

    /**
     * 关闭画笔切换的提示popupWindow
     *
     * @param viewWeakReference 被点击的知道了按钮
     */
    private void dismissTipsPopup(View viewWeakReference) {
        if (tipsPopupWindow != null) {
            tipsPopupWindow.dismiss();
        }
    }

    /**
     * The three colour buttons act as a single-choice group: all are cleared before one is marked.
     */
    private void clearColorSelection() {
        binding.blackButton.setSelected(false);
        binding.greyButton.setSelected(false);
        binding.whiteButton.setSelected(false);
    }

    private void clearPenTypeSelection() {
        binding.penButton.setSelected(false);
        binding.ballpointButton.setSelected(false);
        binding.pencilButton.setSelected(false);
    }

    /**
     * A null view logs an error and changes nothing. Otherwise the clicked button is marked, the
     * colour is stored in the brush settings, and the presenter is then told of the new colour.
     */
    private void selectColor(View view, int color) {
        if (view == null) {
            Logger.logError(TAG, "onColorItemClick is error");
            return;
        }
        clearColorSelection();
        view.setSelected(true);
        EditContext.from(context).getEditSpManager().getToolBarBrushSp().getSetting(null).setBrushColor(color);
        // 收到color的改变啧发送画笔颜色改变事件
        toolBarPresenter.sendBrushColorChange(color);
    }

    /**
     * Stops at the seek bar minimum: with min 5, progress 6 becomes 5 and progress 5 stays.
     * setProgress fires the seek bar listener, so the text, the stored width and the presenter
     * update through the same path as a drag.
     */
    private void decreaseSize() {
        int currentProgress = binding.sizeSeekBar.getProgress();
        if (currentProgress <= binding.sizeSeekBar.getMin()) {
            return;
        }

        int newProgress = currentProgress - 1;
        binding.sizeSeekBar.setProgress(newProgress);
    }

    /**
     * Mirror of decreaseSize, stopping at the maximum: with max 20, progress 19 becomes 20 and 20
     * stays.
     */
    private void increaseSize() {
        int currentProgress = binding.sizeSeekBar.getProgress();
        if (currentProgress >= binding.sizeSeekBar.getMax()) {
            return;
        }

        int newProgress = currentProgress + 1;
        binding.sizeSeekBar.setProgress(newProgress);
    }

    private void updateSizeText(int progress) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        binding.sizeText.setText(numberFormat.format(progress));
    }

    /**
     * Builds a new binding and a 334 dp wide window on each open. Listeners are bound before the
     * window is shown.
     */
    private void createPenPopupWindow() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.ink_pen_popup_window, null, false);
        popupWindow = new HiNotePopupWindow(binding.getRoot(),
                DimenUtils.dipToPx(AppGlobalContext.getApplication(), 334),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bindListeners();
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    /**
     * 从设置中同步画笔大小和颜色选中状态
     */
    private void syncWithSettings() {
        ToolBarBaseSp sp = EditContext.from(context).getEditSpManager().getToolBarBrushSp().getSetting(null);
        int penSize = sp.getWidth();
        maxSize = HighFrequencyUtil.getMaxPenSize(context);
        minSize = HighFrequencyUtil.getMinPenSize(context);
        binding.sizeSeekBar.setMax(maxSize);
        binding.sizeSeekBar.setMin(minSize);
        binding.sizeSeekBar.setProgress(penSize);
        updateSizeText(penSize);
        clearColorSelection();

        // 根据sp中保存的颜色设置选中状态
        int color = sp.getBrushColor();
        // Colours are compared as resolved ints. A saved colour matching none of the three leaves
        // every colour button unselected.
        if (color == context.getColor(com.huawei.hinote.edit.R.color.ink_pen_color_black)) {
            binding.blackButton.setSelected(true);
        } else if (color == context.getColor(R.color.ink_pen_color_grey)) {
            binding.greyButton.setSelected(true);
        } else if (color == context.getColor(R.color.ink_pen_color_white)) {
            binding.whiteButton.setSelected(true);
        }
    }

    /**
     * 根据当前画笔类型设置选中画笔按钮
     */
    private void selectCurrentPenType() {
        // Any pen type other than these three leaves no pen button selected. On a fresh binding no
        // button is selected yet, so selectPenType runs fully: it stores the same type, syncs and
        // resets the presenter's brush each time the popup opens with the pen type row visible.
        PenKitBrushType currentType = EditContext.from(context).getEditSpManager().getToolBarBrushSp().getCurrentPenType();
        if (currentType == PenKitBrushType.PEN) {
            selectPenType(binding.penButton, currentType);
        } else if (currentType == PenKitBrushType.PENCIL) {
            selectPenType(binding.pencilButton, currentType);
        } else if (currentType == PenKitBrushType.BALLPOINT) {
            selectPenType(binding.ballpointButton, currentType);
        }
    }

    private void bindListeners() {
        // 设置画笔按钮监听器（固定是PEN）
        binding.penButton.setOnClickListener(v -> onPenButtonClick(v));

        // 设置圆珠笔按钮监听器（固定是BALLPOINT）
        binding.ballpointButton.setOnClickListener(v -> onBallpointClick(v));

        // 设置铅笔按钮监听器（固定是PENCIL）
        binding.pencilButton.setOnClickListener(v -> onPencilClick(v));

        // 设置颜色按钮监听器
        binding.blackButton.setOnClickListener(v -> onBlackClick(v));

        binding.greyButton.setOnClickListener(v -> onGreyClick(v));

        binding.whiteButton.setOnClickListener(v -> onWhiteClick(v));

        // 设置滑动条监听器
        binding.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Runs for programmatic changes too, such as those from syncWithSettings and the plus
            // and minus buttons. Each change updates the label, stores the width and then tells
            // the presenter.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateSizeText(progress);
                ToolBarBaseSp sp = EditContext.from(context).getEditSpManager().getToolBarBrushSp().getSetting(null);
                sp.setWidth(progress);
                // 收到size的改变啧发送画笔宽度改变事件
                toolBarPresenter.sendBrushWidthChange(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // 设置减少按钮监听器
        binding.decreaseButton.setOnClickListener(v -> onDecreaseClick(v));

        // 设置增加按钮监听器
        binding.increaseButton.setOnClickListener(v -> onIncreaseClick(v));

        // 根据布局类型设置画笔类型选择布局的可见性和选中状态
        if (toolBarPresenter.getLayoutType() == 0) {
            binding.penTypeLayout.setVisibility(View.VISIBLE);
            selectCurrentPenType();
        } else {
            binding.penTypeLayout.setVisibility(View.GONE);
        }

        // 从设置中同步状态
        syncWithSettings();
    }

    private void onPenButtonClick(View  view) {
        selectPenType(view, PenKitBrushType.PEN);
    }

    private void onBallpointClick(View view) {
        selectPenType(view, PenKitBrushType.BALLPOINT);
    }

    private void onPencilClick(View view) {
        selectPenType(view, PenKitBrushType.PENCIL);
    }

    private void onBlackClick(View view) {
        selectColor(view, context.getColor(com.huawei.hinote.edit.R.color.ink_pen_color_black));
    }

    private void onGreyClick(View view) {
        selectColor(view, context.getColor(R.color.ink_pen_color_grey));
    }

    private void onWhiteClick(View view) {
        selectColor(view, context.getColor(R.color.ink_pen_color_white));
    }

    private void onDecreaseClick(View view) {
        decreaseSize();
    }

    private void onIncreaseClick(View view) {
        increaseSize();
    }

    /**
     * Null input logs an error. Clicking the already selected type returns at once, so nothing is
     * stored or sent again. The steps run in order: store the type, resync from settings, then let
     * the presenter reset the brush and update the tool background.
     */
    private void selectPenType(View view, PenKitBrushType type) {
        if (view == null || type == null) {
            Logger.logError(TAG, "onPenTypeClick is error");
            return;
        }
        if (view.isSelected()) {
            return;
        }
        clearPenTypeSelection();
        view.setSelected(true);
        EditContext.from(context).getEditSpManager().getToolBarBrushSp().setCurrentPenType(type);
        // syncWithSettings需要使用新的SP里的数据，故而需要放在setBrushType之后
        syncWithSettings();
        // handle unique brush style after syncWithSettings
        toolBarPresenter.resetPenBrush(type);
        toolBarPresenter.updatePenToolBackground();
    }

    /**
     * 显示画笔切换提示框，已显示时关闭
     *
     * @param weakReference 画笔按钮
     */
    public void showBrushTipsPopup(View weakReference) {
        if (weakReference == null || weakReference.getWindowToken() == null) {
            Logger.logWarnWithTag(TAG, "showInkPenBrushPopupTips view is null");
            return;
        }
        if (tipsPopupWindow != null && tipsPopupWindow.isShowing()) {
            tipsPopupWindow.dismiss();
            tipsPopupWindow = null;
        } else {
            LayoutInflater inflater = LayoutInflater.from(AppGlobalContext.getApplication());
            tipsView = inflater.inflate(R.layout.brush_two_tool_tips, null, false);
            knownButton = tipsView.findViewById(R.id.brush_tips_known);
            knownButton.setOnClickListener(v -> dismissTipsPopup(v));

            tipsPopupWindow = new HiNotePopupWindow(tipsView,
                    DimenUtils.dipToPx(AppGlobalContext.getApplication(),
                            HiNoteUtils.isInMultiWindowMode(context) ? 212 : 274),
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            HwBubbleLayout textLayout = tipsView.findViewById(R.id.hiclassroom_ext_dev_error_tips);
            ViewUtils.showBubbleArrowAtWindowEdgeRtl(weakReference,
                    textLayout,
                    tipsPopupWindow,
                    AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_4dp),
                    false);
        }
    }

    /**
     * 开启画笔设置扩展底板
     *
     * @param anchorView 底板的锚点视图
     */
    public void togglePenPopupWindow(View anchorView) {
        if (anchorView == null) {
            Logger.logWarnWithTag(TAG, "showPenPopupWindow view is null");
            return;
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            createPenPopupWindow();
            ViewUtils.showToolbarPopupWindow(anchorView, popupWindow);
        }
    }

}
