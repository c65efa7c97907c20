/*
 * A linear layout that reports hover changes for itself as a whole to an OnHoverChangedListener.
 * Outside E-Ink mode, each constructor makes it clickable and non-focusable. It also adds a
 * circular hover selector background when no background is set.
 */
package com.huawei.hinote.edit.view.hover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

/**
 * HoverableLinearLayout
 */
public class HoverableLinearLayout extends LinearLayout implements Hoverable {

    private OnHoverChangedListener hoverListener;

    public HoverableLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public HoverableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HoverableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // In E-Ink mode the clickable, focus and background settings from inflation are left as
        // they are.
        if (ScreenUtils.isEInkMode()) {
            return;
        }
        if (!isClickable()) {
            setClickable(true);
        }
        setFocusable(false);
        // This runs after super has applied the XML attributes, so a background set in layout XML
        // is kept.
        if (getBackground() == null) {
            setBackground(AppCompatResources.getDrawable(context, R.drawable.ic_circle_btn_hover_selector));
        }
    }

    @Override
    public void onHoverChanged(boolean hovered) {
        super.onHoverChanged(hovered);
        if (hoverListener != null) {
            // The listener receives this layout as the view, which HoverTips then prefers as the
            // place to show the tip.
            hoverListener.onHoverChanged(this, hovered);
        }
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        // Returning true keeps hover events from children, so the layout stays hovered while the
        // pointer moves across them.
        return true;
    }

    @Override
    public void setOnHoverChangedListener(OnHoverChangedListener listener) {
        hoverListener = listener;
    }
}
