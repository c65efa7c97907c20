/*
 * View that uses the selected toolbar line drawable as its background when XML sets none, and
 * keeps the context it was built with.
 */
package com.huawei.hinote.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.hinote.R;

public class ToolBarLineView extends View {
    private final Context context;

    public ToolBarLineView(Context context) {
        this(context, null);
    }

    public ToolBarLineView(Context context, @Nullable AttributeSet attr) {
        super(context, attr);
        this.context = context;
        if (getBackground() == null && context != null) {
            setBackground(context.getDrawable(R.drawable.toolbar_line_selected_bg));
        }
    }
}
