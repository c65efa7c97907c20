/*
 * Stand-in for com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet (vendor UI kit the tree lacks): a
 * layout whose sheet is collapsed, anchored (at the anchor point's share of the height), expanded or
 * hidden; a state change tells the slide listeners. While touch is disabled it takes no touches.
 */
package com.huawei.uikit.hwbottomsheet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HwBottomSheet extends FrameLayout {
    private final List<SheetSlideListener> slideListeners = new ArrayList<>();

    private SheetState sheetState = SheetState.COLLAPSED;

    private float anchorPoint = 1.0f;

    private boolean isTouchEnabled = true;

    private boolean isColumnEnabled;

    private boolean isIndicateSafeInsetsEnabled;

    public HwBottomSheet(Context context) {
        super(context);
    }

    public HwBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Where the sheet stands.
     */
    public enum SheetState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    /**
     * Told when the sheet moves or changes state.
     */
    public interface SheetSlideListener {
        void onSheetSlide(View view, float slideOffset);

        void onSheetStateChanged(View view, SheetState oldState, SheetState newState);
    }

    public void addSheetSlideListener(SheetSlideListener listener) {
        slideListeners.add(listener);
    }

    public SheetState getSheetState() {
        return sheetState;
    }

    public void setSheetState(SheetState state) {
        if (state == null || state == SheetState.DRAGGING || state == sheetState) {
            return;
        }
        SheetState old = sheetState;
        sheetState = state;
        float offset = state == SheetState.EXPANDED ? 1.0f : state == SheetState.ANCHORED ? anchorPoint : 0.0f;
        for (SheetSlideListener listener : new ArrayList<>(slideListeners)) {
            listener.onSheetSlide(this, offset);
            listener.onSheetStateChanged(this, old, state);
        }
    }

    public void setAnchorPoint(float anchorPoint) {
        if (anchorPoint > 0 && anchorPoint <= 1) {
            this.anchorPoint = anchorPoint;
        }
    }

    public void setTouchEnabled(boolean isEnabled) {
        isTouchEnabled = isEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return isTouchEnabled && super.dispatchTouchEvent(event);
    }

    public void setColumnEnabled(boolean isEnabled) {
        isColumnEnabled = isEnabled;
        requestLayout();
    }

    public void setIndicateSafeInsetsEnabled(boolean isEnabled) {
        isIndicateSafeInsetsEnabled = isEnabled;
        requestLayout();
    }

    // the drag indicator; this sheet shows none, so the indicator's parts stay disabled
    HwDragImageView dragImageView;

    private final HwViewDragHelper viewDragHelper = new HwViewDragHelper();

    boolean isIndicatorDisabled() {
        return dragImageView == null;
    }

    boolean isDragBlocked() {
        return !isTouchEnabled;
    }

    HwViewDragHelper getViewDragHelper() {
        return viewDragHelper;
    }
}
