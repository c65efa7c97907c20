/*
 * Shows a brush-width preview for a wave wheel tool. The constructor inflates the pen preview
 * layout, and applyMenuType marks it selected over a highlight background and configures the
 * BrushPreview by tool kind. Pen-like tools preview half the given width. Marker-like tools switch
 * the preview into marker mode with a maximum width of 48 and preview the full width.
 */
package com.huawei.hinote.edit.wavewheel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.view.BrushPreview;
import com.huawei.hinote.edit.wavewheel.constant.WaveWheelMenuType;

public class WaveWheelHfSizeView extends LinearLayout {
    private final Context context;

    private View         contentView;

    private BrushPreview brushPreview;

    public WaveWheelHfSizeView(@NonNull Context context) {
        this(context, null);
    }

    public WaveWheelHfSizeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveWheelHfSizeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.initPreview();
    }

    private void initPreview() {
        // attachToRoot adds the inflated layout under this view, and the BrushPreview is looked up
        // among those children.
        contentView = LayoutInflater.from(context).inflate(R.layout.preview_pen_toolbar, this, true);
        brushPreview = contentView.findViewById(R.id.high_frequency_pen_preview);
    }

    /**
     * 初始化数据
     *
     * @param menuType 选中的菜单项
     * @param vectorWidth 线条宽度
     */
    public void applyMenuType(final WaveWheelMenuType menuType, final int vectorWidth) {
        // A null type leaves the view untouched, with no background and no selection.
        if (menuType == null) {
            Logger.logInfoFormatted("WaveWheelHfSizeView", "initData:waveWheelMenuType is error");
            return;
        }
        // Background and selected state are applied for every non-null type, including those that
        // reach the default branch.
        Drawable colorDrawable = context.getDrawable(R.drawable.ic_pen_selected_bg);

        // 设置背景
        contentView.setBackground(colorDrawable);

        // 设置view为选择状态
        contentView.setSelected(true);
        switch (menuType) {
            case PEN:
            case BALLPOINT:
            case BEAUTY:
            case CHINESE_WRITING:
            case PENCIL:
            case PENCIL2B:
                // Halving then casting truncates, so a width of 9 becomes 4.5 and then 4.
                brushPreview.setLineWidth((int) (vectorWidth * 0.5F));
                break;
            case MARKER:
            case HIGHLIGHTER:
            case ONE_STROKE:
                // This method only sets the marker flags and never resets them, so a later
                // pen-type call keeps marker mode from an earlier marker call.
                brushPreview.setMarkerMode(true);
                brushPreview.setMarkerHighToolMode(true);
                brushPreview.setMaxLineWidth(48);
                brushPreview.setLineWidth((int) (vectorWidth * 1.0F));
                break;
            // For any other type the width is left as it was and only a warning is logged.
            default:
                Logger.logWarnFormatted("WaveWheelHfSizeView",
                    "initData:waveWheelMenuType is error,waveWheelMenuType={0}", menuType);
                break;
        }
    }
}
