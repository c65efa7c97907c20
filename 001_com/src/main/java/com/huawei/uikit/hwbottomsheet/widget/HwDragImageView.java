/*
 * Draws the bottom sheet's drag indicator and lets it follow a drag by a damped, bounded offset. A
 * touch down plays the animated big drawable for the sheet's state and turns drag mode on. Drag
 * moves passed to applyDragOffset then shift the canvas in draw. On up or cancel, endDrag plays
 * the normal drawable and animateBack runs a ValueAnimator whose listeners shrink the offsets and
 * then zero them. setBottomSheet must be called first, because without a sheet, or with the
 * indicator disabled, drawing, touch handling and animations skip all of this.
 */
package com.huawei.uikit.hwbottomsheet.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.uikit.hwbottomsheet.R;

import java.util.Locale;

/**
 * the imageview for indicates
 */
public class HwDragImageView extends ImageView {
    /**
     * Largest indicator shift in dp, which initialize turns into pixels; at density 3 this is 36
     * px across and 15 px down (the 5 dp limit below).
     */
    private static final int MAX_OFFSET_X_DP = 12;

    private static final int MAX_OFFSET_Y_DP = 5;

    private static final int ANIMATION_DURATION_MS = 250;

    /**
     * Damping factors for drag distance: a 100 px drag moves the indicator 10 px in x and 4 px in
     * y before clamping.
     */
    private static final float DRAG_X_FACTOR = 0.1f;

    private static final float DRAG_Y_FACTOR = 0.04f;

    /**
     * Hover coordinate stored on hover exit; because it is below zero, checkHoverExit returns
     * early.
     */
    private static final float NO_POSITION = -1.0f;

    private static final int DRAG_MODE_FLAG = 2;

    // x offset of drag
    float offsetX;

    // y offset of drag
    float offsetY;

    private float maxOffsetXPx;

    private float maxOffsetYPx;

    private HwBottomSheet bottomSheet;

    private Drawable middleScaleBigDrawable;

    private Drawable middleScaleNormalDrawable;

    private Drawable downScaleBigDrawable;

    private Drawable downScaleNormalDrawable;

    private Drawable upScaleBigDrawable;

    private Drawable upScaleNormalDrawable;

    private Interpolator interpolator;

    private String buttonDescriptionFormat = "";

    private String collapsedDescription = "";

    private String anchoredDescription = "";

    private String expandedDescription = "";

    /**
     * Last raw screen position of a hover pointer, used by checkHoverExit after the view has
     * moved.
     */
    private float hoverX;

    private float hoverY;

    /**
     * Set when a touch down starts the big animation; while it is false, applyDragOffset ignores
     * moves and endDrag does nothing.
     */
    private boolean dragActive = false;

    public HwDragImageView(@NonNull Context context) {
        super(context);
        initialize(context);
    }

    public HwDragImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public HwDragImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /*
     * init descriptions, drawable res and max drag offsets
     */
    private void initialize(@NonNull Context context) {
        loadDescriptions(context);
        loadDrawables(context);

        // the dragview max offset of x
        maxOffsetXPx = MAX_OFFSET_X_DP * context.getResources().getDisplayMetrics().density;

        // the dragview max offset of y
        maxOffsetYPx = MAX_OFFSET_Y_DP * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Each state has a big variant played when a touch starts and a normal variant played when it
     * ends; only AnimatedVectorDrawable results are ever started.
     */
    private void loadDrawables(@NonNull Context context) {
        // load drawables, which has start and end state
        middleScaleBigDrawable = context.getDrawable(R.drawable.hwbottomsheet_indicate_middle_scale_big);
        middleScaleNormalDrawable = context.getDrawable(R.drawable.hwbottomsheet_indicate_middle_scale_normal);
        downScaleBigDrawable = context.getDrawable(R.drawable.hwbottomsheet_indicate_down_scale_big);
        downScaleNormalDrawable = context.getDrawable(R.drawable.hwbottomsheet_indicate_down_scale_normal);
        upScaleBigDrawable = context.getDrawable(R.drawable.hwbottomsheet_indicate_up_scale_big);
        upScaleNormalDrawable = context.getDrawable(R.drawable.hwbottomsheet_indicate_up_scale_normal);
        interpolator = AnimationUtils.loadInterpolator(context, R.interpolator.cubic_bezier_interpolator_type_33_33);
    }

    private void loadDescriptions(Context context) {
        buttonDescriptionFormat = context.getString(R.string.indicate_button);
        anchoredDescription = context.getString(R.string.indicate_anchored);
        collapsedDescription = context.getString(R.string.indicate_collapsed);
        expandedDescription = context.getString(R.string.indicate_expanded);
    }

    /*
     * get DragIconDrawable according to CurrentState.
     */
    private Drawable getIndicatorDrawable(boolean isStart) {
        // isStart picks the big variant; null is returned with no sheet, with the indicator
        // disabled or for a state other than the three handled, and startIndicatorAnimation then
        // does nothing.
        Drawable indicatorDrawable = null;
        if (bottomSheet == null || bottomSheet.isIndicatorDisabled()) {
            return indicatorDrawable;
        }
        HwBottomSheet.SheetState sheetState = bottomSheet.getSheetState();
        switch (sheetState) {
            case COLLAPSED:
                indicatorDrawable = isStart ? upScaleBigDrawable : upScaleNormalDrawable;
                break;
            case ANCHORED:
                indicatorDrawable = isStart ? middleScaleBigDrawable : middleScaleNormalDrawable;
                break;
            case EXPANDED:
                indicatorDrawable = isStart ? downScaleBigDrawable : downScaleNormalDrawable;
                break;
            default:
                break;
        }
        return indicatorDrawable;
    }

    /**
     * Get DragIconDrawable according to SheetState
     *
     * @param sheetState current SheetState
     * @return the normal (not scaled) drawable of the state
     */
    Drawable getStateDrawable(HwBottomSheet.SheetState sheetState) {
        // Same mapping as getIndicatorDrawable with isStart false, but for a given state, which
        // may be null.
        Drawable drawable = null;
        if (sheetState == null) {
            return drawable;
        }
        if (bottomSheet == null || bottomSheet.isIndicatorDisabled()) {
            return drawable;
        }
        switch (sheetState) {
            case COLLAPSED:
                drawable = upScaleNormalDrawable;
                break;
            case ANCHORED:
                drawable = middleScaleNormalDrawable;
                break;
            case EXPANDED:
                drawable = downScaleNormalDrawable;
                break;
            default:
                break;
        }
        return drawable;
    }

    /**
     * check if out of hover point
     */
    void checkHoverExit() {
        // Nothing to check when no position is recorded (including NO_POSITION after a hover exit)
        // or when the view is not hovered.
        if (Float.compare(hoverX, 0.0f) <= 0 || Float.compare(hoverY, 0.0f) <= 0 || !isHovered()) {
            return;
        }

        // Raw hover coordinates are screen based, so they are compared with the view's on-screen
        // rectangle; a pointer outside it on either axis clears the hover state.
        int[] location = new int[2];
        getLocationOnScreen(location);
        if (Float.compare(hoverX, location[0]) >= 0 && Float.compare(hoverX, location[0] + getWidth()) <= 0) {
            if (Float.compare(hoverY, location[1]) < 0 || Float.compare(hoverY, location[1] + getHeight()) > 0) {
                setHovered(false);
            }
        } else {
            setHovered(false);
        }
    }

    /**
     * Start indicator animation
     *
     * @param drawable indicator drawable
     * @param isDrag start drag animation
     */
    void startIndicatorAnimation(Drawable drawable, boolean isDrag) {
        if (bottomSheet == null || bottomSheet.isIndicatorDisabled()) {
            return;
        }
        // The instanceof test also rejects null; other drawable types are neither shown nor
        // started.
        if (drawable == null || !(drawable instanceof AnimatedVectorDrawable)) {
            return;
        }
        setImageDrawable(drawable);
        ((AnimatedVectorDrawable) drawable).start();

        // Passing false never clears dragActive; that is left to endDrag or clearDragActive.
        if (isDrag) {
            dragActive = true;
        }
    }

    /*
     * reset indicator
     */
    private void resetIndicator() {
        // Drag mode is only entered if the big drawable is animated; offsets are zeroed either
        // way, so a new drag starts from rest.
        startIndicatorAnimation(getIndicatorDrawable(true), true);

        offsetX = 0.0f;
        offsetY = 0.0f;
    }

    /*
     * draging end
     */
    private void endDrag() {
        // Only a drag that resetIndicator began is finished, so repeated up or cancel events play
        // the end animation once.
        if (!dragActive) {
            return;
        }

        // start animate for no drag
        startIndicatorAnimation(getIndicatorDrawable(false), false);
        animateBack();
        dragActive = false;
    }

    /**
     * Animates the drag offset back to zero
     */
    void animateBack() {
        if (bottomSheet == null || bottomSheet.isIndicatorDisabled()) {
            return;
        }
        // Nothing to return when the indicator already rests at zero.
        if (Float.compare(offsetX, 0.0f) == 0 && Float.compare(offsetY, 0.0f) == 0) {
            return;
        }
        // The animated value falls from 1 to 0 over 250 ms; the update listener multiplies the
        // offsets by it, and the end listener sets them to exactly zero.
        ValueAnimator backAnimate = ValueAnimator.ofFloat(1.0f, 0.0f);
        backAnimate.setDuration(ANIMATION_DURATION_MS);
        backAnimate.setInterpolator(interpolator);
        backAnimate.addListener(new DragAnimatorListener(this));
        backAnimate.addUpdateListener(new OffsetAnimationUpdateListener(this));
        backAnimate.start();
    }

    /**
     * Moves the indicator by a damped part of the drag distance, limited to the max offsets
     *
     * @param dragOffsetX drag distance in x
     * @param dragOffsetY drag distance in y
     */
    void applyDragOffset(float dragOffsetX, float dragOffsetY) {
        if (bottomSheet == null || bottomSheet.isIndicatorDisabled()) {
            return;
        }
        if (!dragActive) {
            return;
        }
        // Offsets accumulate across calls and are clamped to plus or minus the limit: with a 36 px
        // limit, offsetX 30 plus a 100 px drag gives 40, clamped to 36, and -40 becomes -36.
        offsetX += dragOffsetX * DRAG_X_FACTOR;
        offsetY += dragOffsetY * DRAG_Y_FACTOR;
        offsetX = Math.abs(offsetX) > maxOffsetXPx
                ? Float.compare(offsetX, 0.0f) >= 0 ? maxOffsetXPx : -maxOffsetXPx
                : offsetX;
        offsetY = Math.abs(offsetY) > maxOffsetYPx
                ? Float.compare(offsetY, 0.0f) >= 0 ? maxOffsetYPx : -maxOffsetYPx
                : offsetY;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (bottomSheet != null && !bottomSheet.isIndicatorDisabled()) {
            // Translating before super.draw shifts the whole view content, background included, by
            // the drag offsets.
            canvas.translate(offsetX, offsetY);
        }
        super.draw(canvas);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        boolean onHoverEvent = super.onHoverEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_HOVER_MOVE || action == MotionEvent.ACTION_HOVER_ENTER) {
            hoverX = event.getRawX();
            hoverY = event.getRawY();
        } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
            hoverX = NO_POSITION;
            hoverY = NO_POSITION;
        }
        return onHoverEvent;
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (event == null) {
            return;
        }
        if (bottomSheet == null) {
            return;
        }
        super.onPopulateAccessibilityEvent(event);
        // The format string is given one argument, the state description; for an unhandled state
        // the format itself is used unformatted.
        String des = buttonDescriptionFormat;
        if (des == null) {
            return;
        }
        HwBottomSheet.SheetState state = bottomSheet.getSheetState();
        switch (state) {
            case COLLAPSED:
                des = String.format(Locale.ENGLISH, buttonDescriptionFormat, collapsedDescription);
                break;
            case ANCHORED:
                des = String.format(Locale.ENGLISH, buttonDescriptionFormat, anchoredDescription);
                break;
            case EXPANDED:
                des = String.format(Locale.ENGLISH, buttonDescriptionFormat, expandedDescription);
                break;
            default:
                break;
        }
        if (des == null) {
            return;
        }
        setContentDescription(des);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (bottomSheet == null || bottomSheet.isIndicatorDisabled()) {
            // Without a sheet, or with the indicator disabled, touches go straight to ImageView
            // handling.
            return super.onTouchEvent(event);
        }
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // While the sheet blocks dragging, a touch down leaves drag mode off, so moves are
                // ignored.
                if (!bottomSheet.isDragBlocked()) {
                    resetIndicator();
                }
                break;
            case MotionEvent.ACTION_UP:
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (bottomSheet == null || bottomSheet.getViewDragHelper() == null) {
                    break;
                }
                // A cancel ends the drag unless the helper's drag state is 1; in that case
                // dragActive stays set for a later up.
                if (bottomSheet.getViewDragHelper().getViewDragState() != 1) {
                    endDrag();
                }
                break;
            default:
                break;
        }
        // Every handled path still returns the ImageView result, so clicks and other default
        // handling continue.
        return super.onTouchEvent(event);
    }

    /**
     * Set bottomSheet which the HwDragImageView belongs to
     */
    void setBottomSheet(@NonNull HwBottomSheet bottomSheet) {
        // Required before almost anything else works, since every state lookup and animation
        // checks this reference first.
        this.bottomSheet = bottomSheet;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports an empty class name instead of ImageView's own.
        return "";
    }

    /**
     * Whether has dragged
     */
    boolean isDragActive() {
        return this.dragActive;
    }

    /**
     * Drops drag mode without playing the end animation or moving the offsets back.
     */
    void clearDragActive() {
        this.dragActive = false;
    }
}
