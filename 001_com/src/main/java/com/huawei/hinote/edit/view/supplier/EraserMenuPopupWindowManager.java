/*
 * Builds and shows the eraser settings popup for the toolbar presenter. It holds a size slider, a
 * pressure slider with its label, switches for stroke or pixel erasing, pressure following and
 * highlighter-only erasing, and a clear-all button. Each control first writes its value to the
 * edit preferences (ToolBarEraserSp or BrushToolBarSp) and then asks the presenter to apply it, so
 * the stored and active settings move together. showPopupWindow inflates a fresh view each time,
 * and initMenuView loads stored values into the controls before attaching listeners. The view
 * fields it fills are needed by the listeners and by setPressureControlsEnabled. The pressure row
 * is shown only while a pen is connected, and closing the popup reports the eraser type and width.
 */
package com.huawei.hinote.edit.view.supplier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.penkit.PenConnectHelper;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.enums.edit.EraserFuncType;
import com.huawei.hinote.data.sp.toolbar.ToolBarEraserSp;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.editor.page.EraserConvert;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.view.HiNoteSeekBar;
import com.huawei.hinote.edit.view.SegmentSeekBar;
import com.huawei.hinote.edit.wavewheel.callback.PopupController;
import com.huawei.hinote.edit.wavewheel.constant.WaveWheelMenuType;
import com.huawei.hinote.edit.wavewheel.msg.WaveWheelToolTypeMsg;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.text.NumberFormat;

public class EraserMenuPopupWindowManager implements PopupController {

    private static final String TAG = "EraserMenuPopupWindowManager";

    private final PadToolBarPresenter presenter;
    /**
     * getPressureLabel turns a pressure value into an int that is passed to setText as a string
     * resource id. A result of -1 means there is no label, so the text is left as it is.
     */
    private final EraserConvert converter;
    private HiNotePopupWindow popupWindow;
    private HiNoteSeekBar eraserSizeSeekBar;
    private HwTextView eraserSizeText;
    private SegmentSeekBar pressureSeekBar;
    private Switch strokesSwitch;
    private Switch pressureSwitch;
    private HwTextView pressureLabel;
    private HwTextView pressureValueText;
    /**
     * Null until the first showPopupWindow, which is why onPenConnectStatusChanged checks it
     * first.
     */
    private View pressureEraserLayout;

    public EraserMenuPopupWindowManager(@NonNull PadToolBarPresenter presenter) {
        this.presenter = presenter;
        this.converter = new EraserConvert();
        // Registering here lets the edit context's popup controller manager close this popup
        // through closePopup.
        EditContext.from(presenter.getContext()).getPopupControllerManager().registerPopupController(this);
    }

    /**
     * Enables or disables the pressure label, slider and value text together, while the pressure
     * switch itself stays usable.
     */
    private void setPressureControlsEnabled(boolean enabled) {
        Logger.logDebugFormatted(TAG, "changePressureEraserView -> {0}", enabled);
        pressureLabel.setEnabled(enabled);
        pressureSeekBar.setEnabled(enabled);
        pressureValueText.setEnabled(enabled);
    }

    private void bindStrokeSwitch() {
        // showPopupWindow assigns popupWindow before calling initMenuView, so during normal setup
        // this guard passes and the listener is attached.
        if (popupWindow == null) {
            Logger.logError(TAG, "handleEraserSwitchMode mEraserMenu is null");
            return;
        }
        strokesSwitch.setOnCheckedChangeListener(this::onStrokeSwitchChanged);
    }

    private void bindPressureSwitch() {
        if (popupWindow == null) {
            Logger.logError(TAG, "handlePressureEraserSwitch mEraserMenu is null");
            return;
        }
        pressureSwitch.setOnCheckedChangeListener(this::onPressureSwitchChanged);
    }

    private void initMenuView(View itemView) {
        if (itemView == null) {
            Logger.logError(TAG, "initEraserMenuView rootView is null");
            return;
        }

        // 初始化橡皮size seekBar
        eraserSizeText = itemView.findViewById(R.id.eraser_size);
        eraserSizeSeekBar = itemView.findViewById(R.id.hwseekbar_eraser_size);
        HwButton clearAllButton = itemView.findViewById(R.id.iv_clear_all);

        pressureLabel = itemView.findViewById(R.id.eraser_pressure);
        pressureSeekBar = itemView.findViewById(R.id.hwseekbar_eraser_pressure);
        pressureValueText = itemView.findViewById(R.id.pressure_text);
        initPressureSeekBar();

        clearAllButton.setOnClickListener(this::onClearAllClicked);

        ToolBarEraserSp eraserSp = EditContext.from(presenter.getContext()).getEditSpManager().getToolBarEraserSp();
        int size = eraserSp.getWidth();
        // The size slider runs from 2 to 120 and starts at the stored width. Its text is formatted
        // with the locale's NumberFormat, so digits follow the device locale.
        eraserSizeSeekBar.setMax(120);
        eraserSizeSeekBar.setMin(2);
        eraserSizeSeekBar.setProgress(size);
        eraserSizeSeekBar.setEnabled(true);
        eraserSizeText.setEnabled(true);
        NumberFormat numberFormat = NumberFormat.getInstance();
        eraserSizeText.setText(numberFormat.format(size));

        // 初始化开关状态
        strokesSwitch = itemView.findViewById(R.id.switch_strokes);
        // The switch is on only when the stored type is STROKE, and every other type leaves it
        // off.
        strokesSwitch.setChecked(eraserSp.getEraserType() == EraserFuncType.STROKE);
        pressureSwitch = itemView.findViewById(R.id.switch_pressure);
        boolean isFollow = EditContext.from(presenter.getContext()).getEditSpManager().getBrushToolBarSp()
                .isEraserPressureOpen();
        pressureSwitch.setChecked(isFollow);

        // 根据开关状态 enabled
        setPressureControlsEnabled(isFollow);

        // 给eraser设置监听
        eraserSizeSeekBar.setOnSeekBarChangeListener(new PressureEraseSeekBarListener());

        // 绑定橡皮操作
        bindStrokeSwitch();
        // Both switch listeners are attached only after setChecked has set their initial states,
        // so loading the stored values does not fire the change handlers, switch the eraser or
        // send messages.
        bindPressureSwitch();
    }

    private void bindOnlyHighlighterSwitch(View itemView) {
        // This is bound after the popup is shown, using the presenter's current highlighter-only
        // state.
        Switch onlyHighlighterSwitch = itemView.findViewById(R.id.switch_only_highlighter);
        onlyHighlighterSwitch.setChecked(presenter.isOnlyHighlighter());
        onlyHighlighterSwitch.setOnCheckedChangeListener(this::onOnlyHighlighterChanged);
    }

    private void initPressureSeekBar() {
        // The pressure slider uses steps 0 to 4, and progress is (1 - pressure) × 4 truncated. A
        // stored pressure of 0.3 gives 0.7 × 4 = 2.8, which becomes 2, so a higher pressure means
        // a lower position.
        pressureSeekBar.setMax(4);
        pressureSeekBar.setMin(0);

        float pressure = EditContext.from(presenter.getContext()).getEditSpManager().getToolBarEraserSp().getPressure();
        pressureSeekBar.setProgress((int) ((1.0F - EditContext.from(presenter.getContext())
                .getEditSpManager()
                .getToolBarEraserSp()
                .getPressure()) * 4.0F));
        // The label is set from the stored pressure directly, not from the truncated slider
        // position.
        int pressureValue = converter.getPressureLabel(pressure);
        if (pressureValue != -1) {
            pressureLabel.setText(pressureValue);
        }
        pressureSeekBar.setOnSeekBarChangeListener(new PressureSeekBarListener());
    }

    private void onStrokeSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Off selects the pixel eraser and on selects the stroke eraser. Both branches update the
        // presenter and the stored type, keep the size controls enabled while the popup is
        // showing, and send the matching wave-wheel tool type to the activity.
        if (!isChecked) {
            // 像素橡皮，模拟点橡皮按钮点击
            presenter.switchEraser(EraserFuncType.PIXEL);
            EditContext.from(presenter.getContext()).getEditSpManager().getToolBarEraserSp()
                    .setEraserType(EraserFuncType.PIXEL);
            if (popupWindow != null && popupWindow.isShowing() && eraserSizeSeekBar != null) {
                eraserSizeSeekBar.setEnabled(true);
                eraserSizeText.setEnabled(true);
            }
            WaveWheelToolTypeMsg.obtain(WaveWheelMenuType.ERASER_DOT.getToolType(),
                    true).sendInActivity(presenter.getContext());
        } else {
            // 笔画橡皮，模拟线橡皮按钮点击
            presenter.switchEraser(EraserFuncType.STROKE);
            EditContext.from(presenter.getContext()).getEditSpManager().getToolBarEraserSp()
                    .setEraserType(EraserFuncType.STROKE);
            if (popupWindow != null && popupWindow.isShowing()) {
                eraserSizeSeekBar.setEnabled(true);
                eraserSizeText.setEnabled(true);
            }
            WaveWheelToolTypeMsg.obtain(WaveWheelMenuType.ERASER_LINE.getToolType(),
                    true).sendInActivity(presenter.getContext());
        }
    }

    private void onPressureSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is stored first, and the dependent controls are toggled only while the popup is
        // showing. sendPressureEraser then runs for both states so the presenter picks up the new
        // flag.
        if (isChecked) {
            // 修改SP值
            EditContext.from(presenter.getContext()).getEditSpManager().getBrushToolBarSp().setEraserPressureOpen(true);
            // 如果弹窗存在需要启用seekBar
            if (popupWindow != null && popupWindow.isShowing()) {
                setPressureControlsEnabled(true);
            }
        } else {
            // 修改SP值
            EditContext.from(presenter.getContext()).getEditSpManager().getBrushToolBarSp().setEraserPressureOpen(false);
            // 如果弹窗存在需要禁用seekBar
            if (popupWindow != null && popupWindow.isShowing()) {
                setPressureControlsEnabled(false);
            }
        }

        if (presenter != null) {
            presenter.sendPressureEraser();
        }
    }

    /**
     * Erases everything and then dismisses the popup, which also triggers reportEraserSettings
     * through the dismiss listener. The field remains set but is no longer showing.
     */
    private void onClearAllClicked(View view) {
        presenter.sendEraseAll();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void onOnlyHighlighterChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.setOnlyHighlighter(isChecked);
    }

    /**
     * Runs on every dismissal. It reports event 227 with the stored eraser type value and the
     * stored width.
     */
    private void reportEraserSettings() {
        HiNoteReportManager.getInstance().report(
                227,
                "{\"etype\":%d,\"size\":%d}",
                EditContext.from(presenter.getContext()).getEditSpManager().getToolBarEraserSp().getEraserType().getValue(),
                EditContext.from(presenter.getContext()).getEditSpManager().getToolBarEraserSp().getWidth());
    }

    private class PressureSeekBarListener implements HwSeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
            Logger.logInfoFormatted(TAG, "onProgressChanged :: progress = {0}", progress);
            // 这里界面联动
            if (pressureSeekBar == null) {
                Logger.logWarnWithTag(TAG, "onProgressChanged -> mPressureSeekBar null");
                return;
            }
            // The pressure is 1 minus the slider's progress scale, which reverses the mapping in
            // initPressureSeekBar. While dragging, only the label is updated.
            float progress1f = pressureSeekBar.getProgressScale();
            int pressureValue = converter.getPressureLabel(1 - progress1f);
            if (pressureValue != -1) {
                pressureLabel.setText(pressureValue);
            }
        }

        @Override
        public void onStartTrackingTouch(HwSeekBar seekBar) {
            // placeHolder
        }

        @Override
        public void onStopTrackingTouch(HwSeekBar seekBar) {
            // 设置对应的压感值
            Logger.logDebugFormatted(TAG, "onStopTrackingTouch");
            if (pressureSeekBar == null) {
                Logger.logWarnWithTag(TAG, "onStopTrackingTouch -> mPressureSeekBar null");
                return;
            }
            float progress1f = pressureSeekBar.getProgressScale();
            int pressureValue = converter.getPressureLabel(1 - progress1f);
            if (pressureValue != -1) {
                pressureLabel.setText(pressureValue);
            }
            // Only when the drag ends is the pressure stored and the presenter updated. The report
            // under 295 carries the raw progress scale, not the stored pressure.
            EditContext.from(presenter.getContext())
                .getEditSpManager()
                .getToolBarEraserSp()
                .setPressure(1 - progress1f);
            HiNoteReportManager.getInstance().report(295,
                "{\"epsv\":%f}",
                progress1f);
            if (presenter != null) {
                presenter.sendPressureEraser();
            }
        }
    }

    private class PressureEraseSeekBarListener implements HwSeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
            // The size text follows the drag as it happens. The width is stored and sent only in
            // onStopTrackingTouch.
            NumberFormat numberFormat = NumberFormat.getInstance();
            eraserSizeText.setText(numberFormat.format(progress));
        }

        @Override
        public void onStartTrackingTouch(HwSeekBar seekBar) {
            // placeHolder
        }

        @Override
        public void onStopTrackingTouch(HwSeekBar seekBar) {
            int progress = seekBar.getProgress();
            EditContext.from(presenter.getContext())
                .getEditSpManager()
                .getToolBarEraserSp()
                .setWidth(progress);
            // The stored width is sent to the presenter first, and then the toolbar views are
            // refreshed to show it.
            presenter.sendEraserWidth();
            presenter.refreshToolViewStatus();
        }
    }

    /**
     * 初始化压感橡皮布局
     *
     * @param view 当前橡皮工具栏所对应的布局
     */
    private void initPressureLayout(View view) {
        pressureEraserLayout = view.findViewById(R.id.ll_pressure_eraser);
        // Visibility is set from the pen connection state when the view is inflated. Later changes
        // arrive through onPenConnectStatusChanged.
        boolean isConnected = PenConnectHelper.isPenConnected(AppGlobalContext.getApplication());
        pressureEraserLayout.setVisibility(isConnected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void closePopup() {
        // Only dismisses the popup and keeps the reference, which still fires the dismiss report.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void onPenConnectStatusChanged(boolean isConnectSuccess) {
        if (pressureEraserLayout == null) {
            Logger.logWarnWithTag(TAG, "onPenConnectStatusChange mPressureEraserLayout is null");
            return;
        }
        pressureEraserLayout.setVisibility(isConnectSuccess ? View.VISIBLE : View.GONE);
    }

    /**
     * 弹出橡皮类型选择界面
     *
     * @param view    点击当前按钮的view
     * @param context 上下文
     */
    public void showPopupWindow(View view, Context context) {
        if (view == null) {
            Logger.logError(TAG, "showPopupWindow view is null");
            return;
        }
        // Calling this while the popup is visible closes it and returns, which makes the toolbar
        // button act as a toggle.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        }
        // A null context falls back to the application context for inflating the layout.
        if (context == null) {
            context = AppGlobalContext.getApplication();
        }
        View popupView = LayoutInflater.from(context).inflate(R.layout.eraser_two_tool_bar, null, false);
        popupWindow = new HiNotePopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // The popup must exist before initMenuView runs, because the switch binding checks
        // popupWindow and returns early when it is null.
        initMenuView(popupView);
        initPressureLayout(popupView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(this::reportEraserSettings);
        // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural size. The width
        // is fixed to that size, and both dimensions go to the helper to place the popup.
        popupView.measure(0, 0);
        int width = popupView.getMeasuredWidth();
        int height = popupView.getMeasuredHeight();
        popupWindow.setWidth(width);

        ViewUtils.showToolbarPopupWithOffset(view, popupWindow, width, height);
        // The highlighter-only switch is wired after the popup is shown, from the same inflated
        // view.
        bindOnlyHighlighterSwitch(popupView);
    }
}
