/*
 * Immutable message carrying one wave wheel high-frequency selection to the sub toolbar presenter:
 * an int tool type, the selected high-frequency item, a size, a color and a sticker. obtain fills
 * every field at once, and sendInActivity passes the message to onWaveWheelHfType.
 */
package com.huawei.hinote.edit.wavewheel.msg;

import android.content.Context;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.message.send.ISendInActivity;
import com.huawei.hinote.edit.resource.model.Sticker;
import com.huawei.hinote.edit.wavewheel.constant.WaveWheelHighFrequencyType;

/**
 * 波轮 相关高频信息 区分不同type值的行为：
 */
@NotObfuscationPointCut
public class WaveWheelToolHfTypeMsg implements ISendInActivity {
    /**
     * 一级类型 如画笔笔芯类型
     */
    private final int type;

    /**
     * 波轮中项的被选择状态，通用
     */
    private final WaveWheelHighFrequencyType waveWheelHighFrequencyType;

    /**
     * 笔芯使用的粗细
     */
    private final int size;

    /**
     * 笔芯使用的颜色
     */
    private final int color;


    /**
     * 贴纸 携带了真正的资源信息
     */
    private final Sticker sticker;

    /**
     * Every field is final and set only here, so a message cannot change once sent; no argument is
     * validated, and all five values are stored whatever high-frequency item is selected.
     */
    private WaveWheelToolHfTypeMsg(int type, Sticker sticker, WaveWheelHighFrequencyType waveWheelHighFrequencyType,
            int size, int color) {
        this.type = type;
        this.sticker = sticker;
        this.waveWheelHighFrequencyType = waveWheelHighFrequencyType;
        this.size = size;
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public int getSize() {
        return size;
    }

    public Sticker getSticker() {
        return sticker;
    }

    public static WaveWheelToolHfTypeMsg obtain(int type, Sticker sticker,
            WaveWheelHighFrequencyType waveWheelHighFrequencyType, int size, int color) {
        return new WaveWheelToolHfTypeMsg(type, sticker, waveWheelHighFrequencyType, size, color);
    }

    public int getType() {
        return type;
    }

    public WaveWheelHighFrequencyType getWaveWheelHighFrequencyType() {
        return waveWheelHighFrequencyType;
    }

    @Override
    public void sendInActivity(Context context) {
        // If no sub toolbar presenter is found for the context, ifPresent skips the call and the
        // selection is lost silently.
        PresenterHelper.getSubToolBarPresenter(context).ifPresent(presenter -> presenter.onWaveWheelHfType(this));
    }
}
