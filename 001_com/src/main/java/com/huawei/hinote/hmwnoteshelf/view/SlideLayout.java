/*
 * Wraps its children and feeds touches to a GestureDetector to recognise flings and long presses.
 * It reports swipes to a SimpleTouchListener and long presses to a LongPressListener. A styleable
 * boolean chooses vertical or horizontal mode. In each mode a fling is accepted only when its
 * angle falls in that mode's band and it travels more than 57 px with non-zero velocity along that
 * axis.
 */
package com.huawei.hinote.hmwnoteshelf.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;

import java.math.BigDecimal;

/**
 * 滑动事件监听
 *
 */
public class SlideLayout extends FrameLayout {
    /**
     * Read from the first attribute of the SlideLayout styleable; when that attribute is absent
     * the layout works horizontally.
     */
    private boolean verticalMode = false;
    private GestureDetector gestureDetector;
    private SimpleTouchListener swipeListener;
    private LongPressListener longPressListener;
    /**
     * Turns a fling into an angle with asin(y / length), in degrees from -90 to 90. For example, a
     * move of x = 100, y = 100 gives 45°: horizontal mode rejects it (over 30°) and vertical mode
     * rejects it (under 60°), so diagonal flings between 30° and 60° are ignored in both modes.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent downMotionEvent, MotionEvent moveMotionEvent, float velocityX, float velocityY) {
            // Only pointer 0 of the down event decides whether a finger made the touch.
            boolean isFinger = downMotionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER;
            float x = moveMotionEvent.getX() - downMotionEvent.getX();
            float y = moveMotionEvent.getY() - downMotionEvent.getY();
            double sideLength = Math.sqrt(x * x + y * y); // 勾股算距离
            // A fling that ends where it started has no direction, and the division below would be
            // undefined.
            if (sideLength == 0) {
                Logger.logErrorObject("sideLength is zero.");
                return false;
            }
            double tempangle = Math.asin(y / sideLength) / Math.PI * 180;
            int angle = Math.round((float) tempangle);
            if (verticalMode) {
                if (Math.abs(angle) < 60) {
                    return false;
                }
                Logger.logInfo("The up and down angle is " + Math.abs(angle));
                float distanceY = downMotionEvent.getY() - moveMotionEvent.getY();
                onVerticalSwipe(velocityY, distanceY, y, isFinger);
            } else {
                if (Math.abs(angle) > 30) {
                    return false;
                }
                Logger.logInfo("The left and right angle is " + Math.abs(angle));
                float distanceX = downMotionEvent.getX() - moveMotionEvent.getX();
                onHorizontalSwipe(velocityX, distanceX, x, isFinger);
            }
            // Returns false both when it rejects a fling and when it has reported one.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            Logger.logInfo("onLongPress");
            if (longPressListener != null) {
                longPressListener.onTouchEvent(motionEvent);
            }
        }
    };

    /**
     * Passes null attributes, so initFromAttributes still runs and creates the detector, with
     * horizontal mode.
     */
    public SlideLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 初始化
     *
     * @param attrs 属性
     */
    private void initFromAttributes(AttributeSet attrs) {
        // The TypedArray is recycled once the flag has been read. The detector is created
        // afterwards, so every constructor leaves it non-null.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SlideLayout);
        if (typedArray.hasValue(0)) {
            verticalMode = typedArray.getBoolean(0, false);
        }
        typedArray.recycle();
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    /**
     * 水平方向滑动
     *
     * @param velocityX       水平速度
     * @param distanceX       水平位移
     * @param distanceXCopy   反向水平位移
     * @param isFinger 是否手指触摸
     */
    private void onHorizontalSwipe(float velocityX, float distanceX, float distanceXCopy, boolean isFinger) {
        // distanceX is down minus move, so a move of 60 px to the left gives 60 and reports
        // onSwipe(true). A move of 60 px to the right makes distanceXCopy 60 and reports
        // onSwipe(false). Moves of 57 px or less in either direction are only logged.
        if (distanceX > BigDecimal.valueOf(57).floatValue() && Math.abs(velocityX) > BigDecimal.ZERO.floatValue()) {
            if (swipeListener != null) {
                swipeListener.onSwipe(true, isFinger);
            }
        } else if (distanceXCopy > BigDecimal.valueOf(57).floatValue() && Math.abs(velocityX) > BigDecimal.ZERO.floatValue()) {
            if (swipeListener != null) {
                swipeListener.onSwipe(false, isFinger);
            }
        } else {
            Logger.logErrorObject("unrecognized swipe");
        }
    }

    /**
     * 垂直方向滑动
     *
     * @param velocityY        垂直速度
     * @param distanceY        垂直距离
     * @param distanceYCopy    反向垂直距离
     * @param isFinger 是否手指触摸
     */
    private void onVerticalSwipe(float velocityY, float distanceY, float distanceYCopy, boolean isFinger) {
        // Same thresholds as the horizontal case, on the y axis: an upward move of more than 57 px
        // reports true and a downward one reports false.
        if (distanceY > BigDecimal.valueOf(57).floatValue() && Math.abs(velocityY) > BigDecimal.ZERO.floatValue()) {
            if (swipeListener != null) {
                swipeListener.onSwipe(true, isFinger);
            }
        } else if (distanceYCopy > BigDecimal.valueOf(57).floatValue() && Math.abs(velocityY) > BigDecimal.ZERO.floatValue()) {
            if (swipeListener != null) {
                swipeListener.onSwipe(false, isFinger);
            }
        } else {
            Logger.logErrorObject("unrecognized swipe");
        }
    }

    /**
     * Gives the detector first look at each event; when it does not report the event as handled,
     * normal dispatch to the children follows.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            return gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Once the detector exists, its result decides whether this layout consumes touches that reach
     * it directly.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(motionEvent);
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * 滑动动作接口
     */
    public interface SimpleTouchListener {
        /**
         * 滑动动作
         *
         * @param isHorizontal   方向
         * @param isFinger 是否手指触摸
         */
        void onSwipe(boolean isHorizontal, boolean isFinger);
    }

    /**
     * 长按接口
     */
    public interface LongPressListener {
        /**
         * 触摸
         *
         * @param motionEvent 长按事件
         */
        void onTouchEvent(MotionEvent motionEvent);
    }

    /**
     * A null listener leaves long presses logged but unreported.
     */
    public void setLongPressListener(LongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    /**
     * A null listener leaves swipes detected but unreported.
     */
    public void setSimpleTouchListener(SimpleTouchListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * Used for XML inflation; the attrs carry the vertical-mode flag.
     */
    public SlideLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public SlideLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }

    public SlideLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFromAttributes(attrs);
    }
}
