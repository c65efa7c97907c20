/*
 * Dialog base that inflates one shared layout with a title, subtitle, two buttons, a divider and a
 * view stub, keeps those views in protected fields, and offers setters that fill them and make
 * them visible. The constructor resolves a theme by name and sets up a column system. show later
 * reads that column system's count and, at four or fewer columns, restyles the window to sit at
 * the bottom with padding. Both show and dismiss catch the window exceptions thrown when the host
 * activity is gone, and volume keys are consumed while the dialog has focus.
 */
package com.huawei.hinote.rescenter.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

/**
 * 弹窗基类
 *
 */
public class BaseDialog extends Dialog {
    protected View contentView;

    protected TextView titleView;

    protected TextView subTitleView;

    protected Button leftButton;

    protected Button rightButton;

    protected ViewStub selectViewStub;

    protected View buttonDivider;

    protected HwColumnSystem columnSystem;

    /**
     * BaseDialog构造方法
     *
     * @param context 上下文对象
     */
    public BaseDialog(@NonNull Context context) {
        // The theme is looked up by resource name at runtime; when it is not found getIdentifier
        // yields 0 and Dialog then uses the context's default dialog theme.
        this(context, context.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert",
            null, null));
    }

    protected BaseDialog(@NonNull Context context, int themeId) {
        super(context, themeId);

        // 将弹出框适配至平板
        columnSystem = new HwColumnSystem(context);
        // The column count of this system is read in show to decide whether applyDialogWindow
        // runs.
        columnSystem.setColumnType(12);

        contentView = getLayoutInflater().inflate(R.layout.rc_layout_base_dialog, null);
        titleView = contentView.findViewById(R.id.base_dialog_title);
        subTitleView = contentView.findViewById(R.id.base_dialog_sub_title);
        leftButton = contentView.findViewById(R.id.base_dialog_left_button);
        rightButton = contentView.findViewById(R.id.base_dialog_right_button);
        selectViewStub = contentView.findViewById(R.id.select_view_stub);
        buttonDivider = contentView.findViewById(R.id.base_dialog_button_divider);

        // Must come before setContentView, because requestWindowFeature throws once content has
        // been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
    }

    private void applyDialogWindow() {
        Window window = getWindow();
        if (window == null) {
            Logger.debug("BaseDialog", "showView window is null");
            return;
        }

        View decorView = window.getDecorView();
        // A transparent decor background keeps the padding set below see-through, so it shows as a
        // gap around the content.
        decorView.setBackgroundColor(Color.TRANSPARENT);
        int paddingBottom = getContext().getResources().getDimensionPixelSize(R.dimen.dp_16);
        int paddingHorizontal = getContext().getResources().getDimensionPixelSize(R.dimen.dp_12);
        decorView.setPadding(paddingHorizontal, 0, paddingHorizontal, paddingBottom);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams == null) {
            Logger.debug("BaseDialog", "showView layoutParams is null");
            return;
        }
        layoutParams.gravity = Gravity.BOTTOM;
        // The modified params are written back with setAttributes so the window applies the new
        // gravity.
        window.setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (WindowManager.BadTokenException | IllegalArgumentException e) {
            Logger.error("BaseDialog", "dismiss error");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes volume key presses so they skip the default key handling while
        // the dialog is focused.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 设置左侧按钮内容
     *
     * @param leftButtonText leftButtonText
     */
    public void setLeftButtonText(String leftButtonText) {
        leftButton.setText(leftButtonText);
    }

    /**
     * 设置主标题内容
     *
     * @param mainTitle mainTitle
     */
    public void setMainTitle(String mainTitle) {
        if (titleView != null) {
            titleView.setText(mainTitle);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置右侧按钮内容，这将会显示按钮分割线
     *
     * @param rightBtnText 右侧按钮内容
     */
    public void setRightButtonText(String rightBtnText) {
        // Showing the right button also reveals the divider between the two buttons; the left
        // button setter makes no visibility change.
        rightButton.setText(rightBtnText);
        rightButton.setVisibility(View.VISIBLE);
        buttonDivider.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右侧按钮内容的颜色
     *
     * @param textColor 右侧按钮内容的颜色
     */
    public void setRightButtonTextColor(@ColorInt int textColor) {
        if (rightButton != null) {
            rightButton.setTextColor(textColor);
        }
    }

    /**
     * 设置副标题内容
     *
     * @param subTitle subTitle
     */
    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
        subTitleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        // Nothing is shown when the activity behind the content view's context is finishing.
        if (ActivityUtils.isActivityFinishing(contentView.getContext())) {
            return;
        }

        if (columnSystem.getTotalColumnCount() <= 4) {
            applyDialogWindow();
        }
        try {
            super.show();
        } catch (WindowManager.BadTokenException | IllegalArgumentException e) {
            Logger.error("BaseDialog", "show error");
        }
    }
}
