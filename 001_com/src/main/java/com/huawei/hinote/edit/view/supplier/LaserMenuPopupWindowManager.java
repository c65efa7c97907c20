/*
 * Drives the laser pointer sub-menu, a popup with three colour swatches and two stroke styles (dot
 * and flowing line). Opening the menu inflates a fresh layout and marks the buttons selected from
 * the stored laser settings. Button taps and wave-wheel commands both go through two shared
 * handlers. These handlers update the selection, save the choice in the edit settings store, and
 * tell the toolbar presenter to switch and refresh. The instance registers itself as a popup
 * controller when it is created, and dismissing a menu opened by showPopupWindow sends a usage
 * report.
 */
package com.huawei.hinote.edit.view.supplier;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.enums.edit.LaserColorType;
import com.huawei.hinote.data.enums.edit.LaserHandwritingType;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.report.ReportEditType;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.wavewheel.callback.PopupController;
import com.huawei.hinote.edit.wavewheel.constant.WaveWheelHighFrequencyType;

/**
 * 激光笔菜单管理
 *
 */
@NotObfuscationPointCut
public class LaserMenuPopupWindowManager implements PopupController {
    /**
     * Log tag used by every log call in this class.
     */
    private static final String TAG = "LaserMenuPopupWindowManager";

    /**
     * 所属的 ToolBar
     */
    private final PadToolBarPresenter mSubToolBarPresenter;

    /**
     * 激光笔菜单
     */
    private HiNotePopupWindow mLaserMenu;

    /**
     * 第一种颜色
     */
    private ImageView mLaserColorOne;

    /**
     * 第二种颜色
     */
    private ImageView mLaserColorTwo;

    /**
     * 第三种颜色
     */
    private ImageView mLaserColorThree;

    /**
     * 点状激光笔
     */
    private ImageView mLaserTypeDot;

    /**
     * 流动线条
     */
    private ImageView mLaserTypeLine;

    /**
     * 构造函数
     *
     * @param subToolBarPresenter 工具栏
     */
    public LaserMenuPopupWindowManager(@NonNull PadToolBarPresenter subToolBarPresenter) {
        // Every later EditContext lookup in this class resolves through this presenter's context.
        this.mSubToolBarPresenter = subToolBarPresenter;
        final EditContext editContext = EditContext.from(mSubToolBarPresenter.getContext());
        // Registration lets the shared popup controller manager reach this instance and call
        // closePopup on it.
        editContext.getPopupControllerManager().registerPopupController(this);
    }

    /**
     * Binds the five buttons of a freshly inflated layout and sets their selected state from the
     * stored settings, so the menu opens showing the current choice; the button fields stay null
     * until this runs, and both click handlers depend on them.
     */
    private void initLaserMenuView(View rootView) {
        // A null root is only logged, so the button fields keep whatever they held before.
        if (rootView == null) {
            Logger.logError(TAG, "initEraserMenuView rootView is null");
            return;
        }

        // 获取激光笔菜单
        this.mLaserColorOne = (ImageView) rootView.findViewById(R.id.iv_laser_color_one);
        this.mLaserColorTwo = (ImageView) rootView.findViewById(R.id.iv_laser_color_two);
        this.mLaserColorThree = (ImageView) rootView.findViewById(R.id.iv_laser_color_three);
        this.mLaserTypeDot = rootView.findViewById(R.id.iv_laser_type_dot);
        this.mLaserTypeLine = rootView.findViewById(R.id.iv_laser_type_line);
        // All five buttons share one listener, which tells them apart by view id.
        this.mLaserColorOne.setOnClickListener(view -> onLaserViewClick(view));
        this.mLaserColorTwo.setOnClickListener(view -> onLaserViewClick(view));
        this.mLaserColorThree.setOnClickListener(view -> onLaserViewClick(view));
        this.mLaserTypeDot.setOnClickListener(view -> onLaserViewClick(view));
        this.mLaserTypeLine.setOnClickListener(view -> onLaserViewClick(view));

        // 根据点中的激光颜色，设置被选中状态
        final LaserColorType colorType = EditContext.from(mSubToolBarPresenter.getContext())
                .getEditSpManager().getToolBarLaserSp().getColorType();
        // At most one swatch ends up selected: one for RED, ORANGE or BLUE, and none for any other
        // stored colour.
        mLaserColorOne.setSelected(colorType == LaserColorType.RED);
        mLaserColorTwo.setSelected(colorType == LaserColorType.ORANGE);
        mLaserColorThree.setSelected(colorType == LaserColorType.BLUE);

        // 根据点中的激光的笔迹类型，设置被选中状态
        final LaserHandwritingType handwritingType = EditContext.from(mSubToolBarPresenter.getContext())
                .getEditSpManager().getToolBarLaserSp().getHandwritingType();
        // Same rule for the stroke buttons: DOT or LINE selects one, and any other value selects
        // neither.
        mLaserTypeDot.setSelected(handwritingType == LaserHandwritingType.DOT);
        mLaserTypeLine.setSelected(handwritingType == LaserHandwritingType.LINE);
    }

    /**
     * 点击切换点状激光和流动线条
     */
    private void onLaserHandwritingClick(LaserHandwritingType handwritingType) {
        mLaserTypeDot.setSelected(handwritingType == LaserHandwritingType.DOT);
        mLaserTypeLine.setSelected(handwritingType == LaserHandwritingType.LINE);

        // Saving the type here means the next menu built by initLaserMenuView opens with it
        // already selected.
        EditContext.from(mSubToolBarPresenter.getContext())
                .getEditSpManager().getToolBarLaserSp().setHandwritingType(handwritingType);

        // 通知工具栏切换激光笔迹类型
        mSubToolBarPresenter.switchLaserHandwritingType(handwritingType);
        // Refresh runs after the switch so the toolbar reflects the new stroke type.
        mSubToolBarPresenter.refreshToolViewStatus();
    }

    // 防止重复点击
    @RepeatClickEvent(isBindOnView = false, timeInterval = 200)
    private void onLaserViewClick(View view) {
        if (view == null) {
            Logger.logError(TAG, "onHighFrequencyViewClick :: view is null");
            return;
        }
        // Maps the tapped id to a handler; for example, tapping iv_laser_color_two ends in
        // oneLaserColorClick(ORANGE).
        final int i = view.getId();
        if (i == R.id.iv_laser_color_one) {
            oneLaserColorClick(LaserColorType.RED);
        } else if (i == R.id.iv_laser_color_two) {
            oneLaserColorClick(LaserColorType.ORANGE);
        } else if (i == R.id.iv_laser_color_three) {
            oneLaserColorClick(LaserColorType.BLUE);
        } else if (i == R.id.iv_laser_type_dot) {
            onLaserHandwritingClick(LaserHandwritingType.DOT);
        } else if (i == R.id.iv_laser_type_line) {
            onLaserHandwritingClick(LaserHandwritingType.LINE);
        } else {
            // Ids other than the five laser buttons are only logged.
            Logger.logInfoFormatted(TAG, "onHighFrequencyViewClick :: no thing to do");
        }
    }

    /**
     * 第一种颜色笔 激光点击事件
     *
     * @param colorType 激光笔颜色类型
     */
    private void oneLaserColorClick(LaserColorType colorType) {
        // Serves both taps and the wave wheel, and needs the swatch fields bound; unlike the
        // stroke handler, it also clears the toolbar's selected background before refreshing.
        mLaserColorOne.setSelected(colorType == LaserColorType.RED);
        mLaserColorTwo.setSelected(colorType == LaserColorType.ORANGE);
        mLaserColorThree.setSelected(colorType == LaserColorType.BLUE);
        EditContext.from(mSubToolBarPresenter.getContext()).getEditSpManager().getToolBarLaserSp()
                .setColorType(colorType);

        mSubToolBarPresenter.switchLaserColor(colorType);
        mSubToolBarPresenter.clearSelectedBg();
        mSubToolBarPresenter.refreshToolViewStatus();
    }

    /**
     * 关闭激光笔弹框
     */
    @Override
    public void closePopup() {
        // Dismisses only a visible menu and keeps the reference, so a later showPopupWindow call
        // builds a new menu instead of toggling.
        if (mLaserMenu != null && mLaserMenu.isShowing()) {
            mLaserMenu.dismiss();
        }
    }

    /**
     * 根据滚轮高频类型设置激光笔颜色或笔迹类型
     * @param waveWheelHighFrequencyType high frequency type
     */
    public void handleWaveWheelLaserClick(WaveWheelHighFrequencyType waveWheelHighFrequencyType) {
        // A null type is logged and ignored.
        if (waveWheelHighFrequencyType == null) {
            Logger.logWarnWithTag(TAG, "handleWaveWheelLaserClick:waveWheelHighFrequencyType is null");
            return;
        }
        // Each of the five laser wheel entries goes to the same handler as the matching menu
        // button; for example, LASER_COLOR_BLUE calls oneLaserColorClick(BLUE), and any other type
        // is logged.
        switch (waveWheelHighFrequencyType) {
            case LASER_TYPE_DOT:
                onLaserHandwritingClick(LaserHandwritingType.DOT);
                break;
            case LASER_TYPE_LINE:
                onLaserHandwritingClick(LaserHandwritingType.LINE);
                break;
            case LASER_COLOR_RED:
                oneLaserColorClick(LaserColorType.RED);
                break;
            case LASER_COLOR_ORANGE:
                oneLaserColorClick(LaserColorType.ORANGE);
                break;
            case LASER_COLOR_BLUE:
                oneLaserColorClick(LaserColorType.BLUE);
                break;
            default:
                Logger.logWarnFormatted(TAG, "handleWaveWheelLaserClick:type is error,type={0}",
                    waveWheelHighFrequencyType.getType());
                break;
        }
    }

    /**
     * Builds the menu and binds its buttons without showing it or setting a dismiss listener, so
     * the button fields exist for handleWaveWheelLaserClick; a null context falls back to the
     * application.
     */
    public void initViewForWaveWheel(Context context){
        Context targetContext = context == null? AppGlobalContext.getApplication()
                : context;
        View rootView = LayoutInflater.from(targetContext)
                .inflate(R.layout.popup_window_laser, null, false);
        mLaserMenu = new HiNotePopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        initLaserMenuView(rootView);

        mLaserMenu.setOutsideTouchable(true);
        mLaserMenu.setTouchable(true);
        // An UNSPECIFIED measure gives the layout's natural width, which then replaces
        // WRAP_CONTENT as the popup width.
        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int menuWidth = rootView.getMeasuredWidth();
        mLaserMenu.setWidth(menuWidth);
    }

    /**
     * 弹出激光笔子工具栏的弹框
     *
     * @param view 当前工具view
     * @param context 上下文
     */
    public void showPopupWindow(View view, Context context) {
        if (view == null) {
            Logger.logError(TAG, "showPopupWindow view is null");
            return;
        }

        // Calling this while the menu is showing acts as a toggle: it dismisses the menu, which
        // fires reportData through the listener, drops the reference and returns without
        // reopening.
        if (mLaserMenu != null && mLaserMenu.isShowing()) {
            mLaserMenu.dismiss();
            this.mLaserMenu = null;
            return;
        }

        Context targetContext = context == null ? AppGlobalContext.getApplication() : context;
        // A new layout is inflated on each opening, so the selection always comes from the stored
        // settings and not from an earlier view.
        View rootView = LayoutInflater.from(targetContext)
                .inflate(R.layout.popup_window_laser, null, false);
        mLaserMenu = new HiNotePopupWindow(rootView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, false);
        initLaserMenuView(rootView);

        mLaserMenu.setOutsideTouchable(true);
        mLaserMenu.setTouchable(true);

        // 弹出框隐藏时上报数据
        mLaserMenu.setOnDismissListener(this::reportData);

        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int menuWidth = rootView.getMeasuredWidth();
        // Both measured dimensions go to the offset helper, which places the popup relative to the
        // anchor tool view.
        final int menuHeight = rootView.getMeasuredHeight();
        mLaserMenu.setWidth(menuWidth);

        ViewUtils.showToolbarPopupWithOffset(view, mLaserMenu, menuWidth, menuHeight);
    }

    /**
     * 上报激光笔 工具使用情况
     */
    private void reportData() {
        // The laser colour is reported as the colour, and its alpha as the transparency.
        final int laserColor =
            EditContext.from(mSubToolBarPresenter.getContext()).getEditSpManager()
                .getToolBarLaserSp().getLaserColor();
        // Sends event 221: ptype is the laser edit type, thck carries the stroke type's value,
        // color is the ARGB int in decimal, and trns is its alpha from 0 to 255; for example,
        // 0x80FF0000 gives color -2130771968 and trns 128.
        HiNoteReportManager.getInstance()
                .report(221,
                        "{\"ptype\":%d,\"thck\":%d,\"color\":%s,\"trns\":%d}",
                        ReportEditType.LASER.getTypeValue(),
                        EditContext.from(mSubToolBarPresenter.getContext()).getEditSpManager()
                                .getToolBarLaserSp().getHandwritingType().getValue(),
                        String.valueOf(laserColor),
                        Color.alpha(laserColor));
    }
}
