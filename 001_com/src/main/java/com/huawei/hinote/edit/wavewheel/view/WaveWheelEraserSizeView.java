/*
 * Inflates the eraser preview layout into this LinearLayout and hands out its preview image, so
 * callers can change what the eraser preview shows. Construction performs all the setup.
 */
package com.huawei.hinote.edit.wavewheel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.R;

public class WaveWheelEraserSizeView extends LinearLayout {
    private final Context context;

    private View contentView;

    private ImageView previewImageView;

    public WaveWheelEraserSizeView(@NonNull Context context) {
        this(context, null);
    }

    public WaveWheelEraserSizeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveWheelEraserSizeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.initPreview();
    }

    private void initPreview() {
        // With attachToRoot set, inflate adds the layout as a child of this view and returns this
        // view, so the lookup searches the inflated children.
        contentView = LayoutInflater.from(context).inflate(R.layout.high_tool_eraser_layout, this, true);
        previewImageView = contentView.findViewById(R.id.high_tool_eraser_preview);
    }

    /**
     * Returns the image found during construction, so the same instance comes back on every call.
     */
    public ImageView getEraserImageView() {
        return previewImageView;
    }
}
