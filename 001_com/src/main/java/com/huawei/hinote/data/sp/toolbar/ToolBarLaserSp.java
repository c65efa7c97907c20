/*
 * Keeps the laser tool's color and stroke type in memory as raw enum values, loaded from the
 * preferences store on construction with RED and LINE as defaults. Each setter writes to the store
 * only when the value changes, while saveState writes both values unconditionally. getLaserColor
 * turns the stored color choice into an app color resource value.
 */
package com.huawei.hinote.data.sp.toolbar;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.data.R;
import com.huawei.hinote.data.enums.edit.LaserColorType;
import com.huawei.hinote.data.enums.edit.LaserHandwritingType;

/**
 * Class for Tool Bar Laser SharedPreferences
 *
 */
public class ToolBarLaserSp extends ToolBarBaseSp {
    /**
     * Raw integer value of a LaserColorType; getColorType turns it back into the enum through
     * fromValue.
     */
    private int colorType;

    private int handwritingType;

    /**
     * Tool Bar Laser
     */
    public ToolBarLaserSp() {
        // Defaults apply only when no key is stored, so a fresh store starts with RED and LINE.
        colorType = query().getIntOrDefault("current_color_type", LaserColorType.RED.getValue());
        handwritingType = query()
                        .getIntOrDefault("current_handwriting_type", LaserHandwritingType.LINE.getValue());
    }

    public void setHandwritingType(LaserHandwritingType handwritingType) {
        // Skips the write when the type is unchanged, so picking the same type again does not
        // touch storage.
        if (this.handwritingType != handwritingType.getValue()) {
            this.handwritingType = handwritingType.getValue();
            editor().putInt("current_handwriting_type", this.handwritingType);
        }
    }

    @Override
    protected String getSpName() {
        return "tool_bar_laser_sp";
    }

    public LaserColorType getColorType() {
        return LaserColorType.fromValue(colorType);
    }

    public int getLaserColor() {
        // ORANGE and BLUE have their own resources; RED and any other constant fall through to the
        // first laser color.
        switch (getColorType()) {
            case ORANGE:
                return AppGlobalContext.getApplication().getColor(R.color.high_frequency_color_two_laser);
            case BLUE:
                return AppGlobalContext.getApplication().getColor(R.color.high_frequency_color_three_laser);
            case RED:
            default:
                return AppGlobalContext.getApplication().getColor(R.color.high_frequency_color_one_laser);
        }
    }

    public LaserHandwritingType getHandwritingType() {
        return LaserHandwritingType.fromValue(handwritingType);
    }

    /**
     * save current state
     */
    public void saveState() {
        // Unlike the setters, this writes both keys even when neither value changed.
        editor().putInt("current_color_type", colorType);
        editor().putInt("current_handwriting_type", handwritingType);
    }

    public void setColorType(LaserColorType colorType) {
        if (this.colorType != colorType.getValue()) {
            this.colorType = colorType.getValue();
            editor().putInt("current_color_type", this.colorType);
        }
    }
}
