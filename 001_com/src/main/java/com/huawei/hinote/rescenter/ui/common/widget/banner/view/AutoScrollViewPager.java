/*
 * Extends ViewPager into a banner that pages itself on a timer and pauses while the user touches
 * it. One runnable, posted on the view's own queue, does the paging: runAutoScroll turns one page
 * with a slowed scroller and then reposts itself, while startAutoScroll and stopAutoScroll arm or
 * cancel it. Touch handling runs only after setCanTouch(true). dispatchTouchEvent then pauses the
 * timer on finger down and resumes it on release, and onInterceptTouchEvent claims mainly
 * horizontal drags so that ancestors cannot take them. Attach, detach and window-visibility
 * callbacks keep a flag that blocks paging while the view is not shown.
 */
package com.huawei.hinote.rescenter.ui.common.widget.banner.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ReflectionUtils;
import com.huawei.hinote.rescenter.utils.uitools.DensityUtils;

import java.lang.reflect.Field;

/**
 * 继承ViewPager 实现两个功能，自定义viewpager滑动限时，触摸viewpager控件时停止自动滑动逻辑，
 * 释放触摸时启动定时器重新开始滑动
 */
public class AutoScrollViewPager extends ViewPager {
    private static final String TAG = "AutoScrollViewPager";

    // 自动滑动状态标识
    private boolean mAutoScrolling = false;

    // 触摸viewpager标志位宽
    private boolean mTouching = false;

    // 控件是否可触摸
    private boolean mCanTouch;

    // 开始触摸的起始x坐标
    private float mTouchDownX;

    // 开始触摸的起始y坐标
    private float mTouchDownY;

    /**
     * Pointer tracked by onInterceptTouchEvent since its last down; -1 means none, and moves are
     * then left to ViewPager.
     */
    private int mActivePointerId = -1;

    /**
     * The same object initScroller installs into ViewPager's private scroller field, so its
     * duration factor also governs the pager's own page animations; null if that reflection
     * failed.
     */
    private CustomDurationScroller mScroller;

    private float mInterceptDownX;

    private float mInterceptDownY;

    private float mLastInterceptX;

    private float mTouchSlop;

    /**
     * Cleared on detach or when the window is not VISIBLE; scrollOnce does nothing while it is
     * false.
     */
    private boolean mIsWindowVisible;

    /**
     * A single shared instance, so that removeCallbacks can find and cancel the pending post.
     */
    private final Runnable mDoScrollRunnable = this::runAutoScroll;

    public AutoScrollViewPager(@NonNull Context context) {
        super(context);
        init();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Covers the parent and the grandparent, so an outer scrolling container cannot take a swipe
     * that began on the banner.
     */
    private void setParentsDisallowIntercept(boolean disallowIntercept) {
        ViewParent viewParent = getParent();
        if (viewParent != null) {
            viewParent.requestDisallowInterceptTouchEvent(disallowIntercept);
            viewParent = viewParent.getParent();
            if (viewParent != null) {
                viewParent.requestDisallowInterceptTouchEvent(disallowIntercept);
            }
        }
    }

    private void init() {
        // 设置滑动速度
        initScroller();
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Each tick pages once and reposts itself, so the timer keeps running until stopAutoScroll.
     * Even when scrollOnce returns early the tick is rescheduled, so paging resumes once the view
     * is visible again.
     */
    private void runAutoScroll() {
        if (mScroller == null) {
            Logger.warn(TAG, "mScroller is null");
            return;
        }

        // setCurrentItem starts its smooth scroll while the factor is 5, so that page turn lasts
        // five times its usual length. Resetting the factor to 1 keeps user swipes at normal
        // speed. getDuration reports the stretched time, so after a 1000 ms scroll the next tick
        // comes 4500 ms later.
        mScroller.setScrollDurationFactor(5);
        scrollOnce();
        mScroller.setScrollDurationFactor(1);
        sendScrollMessage(3500 + mScroller.getDuration());
    }

    private void relayoutPager() {
        onLayout(false, getLeft(), getTop(), getRight(), getBottom());
    }

    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Needs an adapter with at least two pages and a visible window. It steps one item forward, or
     * back in right-to-left layouts; ViewPager clamps a target outside its item range to the
     * nearest valid item.
     */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int countNum = 1;
        if (adapter == null || adapter.getCount() <= countNum || !mIsWindowVisible) {
            Logger.info(TAG, "stop scrollOnce:{0}", mIsWindowVisible);
            return;
        }
        int currentItem = getCurrentItem();
        if (DensityUtils.isRtlLayout()) {
            countNum = -1;
        }
        int nextItem = countNum + currentItem;
        setCurrentItem(nextItem, true);
    }

    /**
     * Swaps ViewPager's private scroller for one whose duration can be scaled, with a 2.5
     * decelerate curve. If reflection fails, the pager keeps its own scroller and mScroller stays
     * null.
     */
    private void initScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            ReflectionUtils.setAccessibleSafely(scrollerField, true);
            DecelerateInterpolator interpolator = new DecelerateInterpolator(2.5f);
            mScroller = new CustomDurationScroller(getContext(), interpolator);
            scrollerField.set(this, mScroller);
        } catch (NoSuchFieldException e) {
            Logger.error(TAG, "setViewPagerScroller NoSuchFieldException");
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "setViewPagerScroller IllegalArgumentException");
        } catch (IllegalAccessException e) {
            Logger.error(TAG, "setViewPagerScroller IllegalAccessException");
        }
    }

    /**
     * mTouching records that this gesture paused the timer, so only such a gesture restarts it on
     * release.
     */
    private void handleTouchForAutoScroll(MotionEvent ev, int action) {
        if (action == MotionEvent.ACTION_DOWN && mAutoScrolling) {
            mTouching = true;
            stopAutoScroll();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mTouching) {
            // 释放事件时，重新开始定时器逻辑
            mTouching = false;
            startAutoScroll();
        } else {
            Logger.debug(TAG, "showScrollWhenTouch can't need handles");
        }
    }

    /**
     * Removing first keeps at most one tick pending, so repeated starts restart the delay instead
     * of stacking.
     */
    private void sendScrollMessage(long delayTimeInMills) {
        removeCallbacks(mDoScrollRunnable);
        postDelayed(mDoScrollRunnable, delayTimeInMills);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mCanTouch) {
            return super.dispatchTouchEvent(ev);
        }
        int action = ev.getAction();
        handleTouchForAutoScroll(ev, action);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setParentsDisallowIntercept(true);
                mTouchDownX = ev.getX();
                mTouchDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A mostly vertical drag, for example 5 px across and 20 px down, hands the
                // gesture back to the parents and restarts the timer.
                if (Math.abs(ev.getX() - mTouchDownX) < Math.abs(ev.getY() - mTouchDownY)) {
                    setParentsDisallowIntercept(false);
                    startAutoScroll();
                }
                break;
            case MotionEvent.ACTION_UP:
                setParentsDisallowIntercept(false);
                break;

            default:
                break;
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            Logger.error(TAG, "super dispatchTouchEvent exception");
            return false;
        }
    }

    /**
     * 定时器开始方法
     */
    public void startAutoScroll() {
        Logger.info(TAG, "startAutoScroll");
        mAutoScrolling = true;
        // Dividing by 5 undoes the stretch of an automatic scroll: if the last one took 1000 ms,
        // the first tick comes after 3700 ms.
        long delayTime = 3500 + (mScroller.getDuration() / 5);
        sendScrollMessage(delayTime);
    }

    /**
     * 定时器停止方法
     */
    public void stopAutoScroll() {
        Logger.info(TAG, "stopAutoScroll");
        mAutoScrolling = false;
        removeCallbacks(mDoScrollRunnable);
    }

    @SuppressLint("WrongCall")
    @Override
    protected void onAttachedToWindow() {
        Logger.info(TAG, "onAttachedToWindow");
        mIsWindowVisible = true;
        super.onAttachedToWindow();

        // 延迟重新布局
        new Handler().postDelayed(this::relayoutPager, 50);
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.info(TAG, "onDetachedFromWindow");
        mIsWindowVisible = false;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mCanTouch) {
            return false;
        }
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // 横向滑动超过阈值时拦截事件，并禁止父控件拦截
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastInterceptX = ev.getX();
                mInterceptDownX = ev.getX();
                mInterceptDownY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId == -1) {
                    break;
                }
                int pointerIndex = ev.findPointerIndex(mActivePointerId);
                float touchedX = ev.getX(pointerIndex) - mLastInterceptX;
                float deltaX = Math.abs(touchedX);
                float deltaY = Math.abs(ev.getY(pointerIndex) - mInterceptDownY);
                // Worked example with a slop of 8: a down at x 100 followed by a move to x 115 and
                // 5 px down gives 15 > 8 and 15 > 5. The move is intercepted and the reference x
                // becomes 108.
                if (deltaX > mTouchSlop && deltaX > deltaY) {
                    disallowParentIntercept();
                    mLastInterceptX = touchedX > 0 ? mInterceptDownX + mTouchSlop : mInterceptDownX - mTouchSlop;
                    return true;
                }
                break;
            default:
                break;
        }
        // Any other case is left to ViewPager's own logic; if it throws IllegalArgumentException,
        // the event is treated as not intercepted.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            Logger.error(TAG, "super onInterceptTouchEvent exception");
            return false;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mIsWindowVisible = visibility == VISIBLE;
    }

    /**
     * 调用方法，设置控件可否被用户触摸
     *
     * @param canTouch
     *            显示可触摸， 不可触摸
     */
    public void setCanTouch(boolean canTouch) {
        // Defaults to false, so touch handling stays off until a caller enables it.
        mCanTouch = canTouch;
    }
}
