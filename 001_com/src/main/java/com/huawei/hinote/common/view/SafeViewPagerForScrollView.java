/*
 * A ViewPager that can size its own height to its tallest child instead of taking the height its
 * parent offers. onMeasure sends every pass through getMeasureSpec. That method passes the
 * parent's height spec through in ordinary cases. It switches to an exact height taken from its
 * children when the window mode is special, the offered height is short, or this instance is
 * flagged. A static flag, shared by all instances, records that some pager has already sized
 * itself this way. The constructors and onVisibilityChanged copy it into the per-instance
 * mNeedReMeasure flag, and configuration changes and detaching clear both.
 */
package com.huawei.hinote.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.R;
import com.huawei.hinote.common.DeviceUtil;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

public class SafeViewPagerForScrollView extends SafeViewPager {
    /**
     * Shared by every instance: once any pager sizes from its children, pagers created or made
     * visible afterwards also do so, until a configuration change or detach clears it.
     */
    private static boolean sHasMeasured;
    private boolean mNeedReMeasure = false;

    public SafeViewPagerForScrollView(@NonNull Context context) {
        super(context);
        safeReMeasure();
    }

    public SafeViewPagerForScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        safeReMeasure();
    }

    private int getMeasureSpec(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to the top activity of the app's stack when the context does not wrap an
        // activity; all the screen-mode checks below use this activity.
        Activity activity = ActivityUtils.findActivity(getContext()).orElse(ActivityStacker.getInstance().getTopActivity());
        // && binds tighter than ||, so split or free-form mode only counts on non-tablets, while
        // phone landscape and half-screen layouts count on every device.
        boolean isSpecialScene = ScreenUtils.isPhoneLandscape(activity) ||
                ScreenUtils.isInSplitOrFreeForm(activity) && !Utils.isTablet() ||
                ScreenUtils.isHalfScreenLayout(activity);
        boolean isFullScreenActivity = DeviceUtil.isInModelGroupHgs() &&
                ScreenUtils.isFullScreenActivity(activity) &&
                ScreenUtils.isLandscape(activity);
        int newHeightMeasureSpec = heightMeasureSpec;

        // The parent's spec is kept only when the scene is ordinary (or the full-screen landscape
        // case above), the offered height is at least the 100dp dimension, and this instance is
        // not flagged; e.g. a special scene offering 60dp falls through to child measuring.
        if ((!isSpecialScene || isFullScreenActivity)
                && MeasureSpec.getSize(heightMeasureSpec) >= DimenUtils.getDimen(activity,
                R.dimen.dimen_100dp)
                && !mNeedReMeasure) {
            return newHeightMeasureSpec;
        }

        int maxHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // An UNSPECIFIED height lets each child report its natural height rather than one
            // capped by the pager.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int viewHeight = view.getMeasuredHeight();
            if (viewHeight > maxHeight) {
                maxHeight = viewHeight;
            }
        }
        // Set before the spec is built, so pagers created or shown later pick up child-based
        // sizing through safeReMeasure.
        sHasMeasured = true;
        // If every child measures 0, or there are no children, the height falls back to the 100dp
        // dimension; e.g. children of 300 and 450 px give EXACTLY 450 px.
        newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight == 0 ?
                        DimenUtils.getDimen(activity, R.dimen.dimen_100dp) : maxHeight,
                MeasureSpec.EXACTLY);
        return newHeightMeasureSpec;
    }

    /**
     * Flags this instance only once some pager has sized from its children; measuring never clears
     * the flag, so every later measure pass of this instance takes the child-based path.
     */
    private void safeReMeasure() {
        if (sHasMeasured) {
            mNeedReMeasure = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The static flag is cleared for every instance, while only this instance's own flag is
        // reset.
        sHasMeasured = false;
        mNeedReMeasure = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mNeedReMeasure = false;
        sHasMeasured = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // An IllegalArgumentException from the superclass is logged and treated as not
            // intercepting, so the touch goes on to the children instead of propagating.
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Logger.logError("SafeViewPagerForScrollView", "onInterceptTouchEvent: IllegalArgumentException exception.");
            return false;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the height spec before delegating, so the superclass lays out pages at the
        // chosen height.
        heightMeasureSpec = getMeasureSpec(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Acts only when the view becomes visible after some pager has sized from its children and
        // this one is not yet flagged; it then flags itself and requests layout so the next
        // onMeasure takes the child-based path.
        if (visibility != VISIBLE || !sHasMeasured || mNeedReMeasure) {
            return;
        }

        safeReMeasure();
        requestLayout();
    }
}
