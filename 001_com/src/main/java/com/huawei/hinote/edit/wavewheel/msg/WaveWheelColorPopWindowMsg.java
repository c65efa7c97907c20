/*
 * Carries what a wave wheel color tap needs to open a color popup: the current color, the view to
 * anchor it to, and listeners for color changes and palette clicks. A caller builds it with
 * obtain, may adjust color or anchor through the setters, then sends it; sendInActivity hands the
 * message itself to the sub toolbar presenter found for the context.
 */
package com.huawei.hinote.edit.wavewheel.msg;

import android.content.Context;
import android.view.View;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.message.send.ISendInActivity;
import com.huawei.hinote.edit.view.supplier.ColorPickerPopupWindowManager;
import com.huawei.hinote.edit.wavewheel.callback.PickColorClickListener;

/**
 * 波轮点击色板 pop window 相关信息
 */
@NotObfuscationPointCut
public class WaveWheelColorPopWindowMsg implements ISendInActivity {
    /**
     * windows 中的color
     */
    private int mColor;

    /**
     * 波轮点 锚点
     */
    private View mAnchorView;

    /**
     * 调节颜色监听器
     */
    private ColorPickerPopupWindowManager.ColorPickerListener mColorPickerListener;

    /**
     * 色板点击的监听 以及相关事件
     */
    private PickColorClickListener mPickColorClickListener;

    private WaveWheelColorPopWindowMsg(int color, View anchorView,
            ColorPickerPopupWindowManager.ColorPickerListener colorPickerListener,
            PickColorClickListener pickColorClickListener) {
        mColor = color;
        mAnchorView = anchorView;
        mColorPickerListener = colorPickerListener;
        mPickColorClickListener = pickColorClickListener;
    }

    /**
     * Builds a new message on every call; nothing is pooled or reused, and no argument is checked
     * for null.
     */
    public static WaveWheelColorPopWindowMsg obtain(
            int color, View anchorView,
            ColorPickerPopupWindowManager.ColorPickerListener colorPickerListener,
            PickColorClickListener pickColorClickListener) {
        return new WaveWheelColorPopWindowMsg(color, anchorView, colorPickerListener, pickColorClickListener);
    }

    public View getAnchorView() {
        return mAnchorView;
    }

    public int getColor() {
        return mColor;
    }

    public ColorPickerPopupWindowManager.ColorPickerListener getColorPickerListener() {
        return mColorPickerListener;
    }

    public PickColorClickListener getPickColorClickListener() {
        return mPickColorClickListener;
    }

    /**
     * Only color and anchor can change after creation; the two listeners stay as passed to obtain.
     */
    public void setAnchorView(View anchorView) {
        mAnchorView = anchorView;
    }

    public void setColor(int color) {
        mColor = color;
    }

    @Override
    public void sendInActivity(Context context) {
        // The presenter receives this same object, so it reads whatever color and anchor were set
        // last; when no presenter is found for the context the message is dropped without notice.
        PresenterHelper.getSubToolBarPresenter(context).ifPresent(presenter -> presenter.onWaveWheelColor(this));
    }
}
