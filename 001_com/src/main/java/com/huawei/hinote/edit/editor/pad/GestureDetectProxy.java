/*
 * Routes one touch sequence from a parent to child gesture listeners. The parent feeds each raw
 * event to detectByParent, where an Android GestureDetector's callbacks record the latest
 * recognized gesture and the down time. Children then call dispatchEvent with the same event, and
 * the recorded gesture decides what each child gets. A down pushes each child onto a shared stack,
 * a tap or long press goes to the most recently pushed listener whose view matches, and a scroll
 * goes to every caller. For each event, detectByParent must run before the children's
 * dispatchEvent calls, or they act on the previous gesture.
 */
package com.huawei.hinote.edit.editor.pad;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;

import java.util.Stack;

public class GestureDetectProxy {
    private static final String TAG = "GestureDetectProxy";
    /**
     * Its listener is the inner proxy, so detector callbacks write straight into this object's
     * gesture state.
     */
    private final GestureDetector gestureDetector;
    /**
     * The parent view, passed to every handler as targetView instead of the child's own view.
     */
    private final View view;
    /**
     * Listeners that took the down of the current touch sequence, last one on top; emptied on each
     * new down and when a tap or long press is consumed.
     */
    private final Stack<GestureListener> listenerStack = new Stack<>();
    /**
     * Null before the first down and after a consumed tap or long press; dispatchGesture then
     * returns false.
     */
    private MyGesture currentGesture = null;
    /**
     * -1 means no down has been recognized since construction or since the last consumed tap or
     * long press, and dispatchEvent rejects every call while it holds.
     */
    private long downTime = -1;


    public GestureDetectProxy(@NonNull Context context, @NonNull View view) {
        gestureDetector = new GestureDetector(context, new GestureListenerProxy());
        this.view = view;
    }

    /**
     * Only a real ACTION_DOWN pushes a listener, so a later event that arrives while the gesture
     * is still DOWN is ignored. A child already on the stack is not pushed twice. The child is
     * pushed before handleDown runs, whatever that returns, so it stays a candidate for the tap or
     * long press.
     */
    private void dispatchDown(@NonNull GestureListener child, @NonNull MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return;
        }
        if (listenerStack.contains(child)) {
            Logger.logWarnFormatted(TAG, "dispatch down more than once? {0}", child);
            return;
        }
        Logger.logDebugFormatted(TAG, "down dispatched to {0}", child);
        if (!listenerStack.isEmpty()) {
            // get前面判空了
            if (listenerStack.peek().getView() == child.getView()) {
                // 同一个View下有两个listener都处理了down
                Logger.logWarnWithTag(TAG, "down gesture got more than one listener on one view");
            }
        }
        Logger.logInfoFormatted(TAG, "add listener on handle down {0}", child);
        listenerStack.push(child);
        child.handleDown(view, event);
    }

    /**
     * Returns false only when no gesture is recorded; once one is, it returns true even if the
     * child declines or is skipped.
     */
    private boolean dispatchGesture(@NonNull GestureListener child, @NonNull MotionEvent event) {
        // 根据不同的手势类型做不同的事情
        if (null == currentGesture) {
            return false;
        }
        switch (currentGesture) {
            case DOWN:
                this.dispatchDown(child, event);
                break;
            case LONG_PRESS:
                this.dispatchLongPress(child, event);
                break;
            case SINGLE_TAP_UP:
                this.dispatchSingleTapUp(child, event);
                break;
            case SCROLL:
                // Scrolls bypass the stack, so any child calling during a scroll gets
                // handleScroll.
                child.handleScroll(view, event);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Only a child on the top listener's view may take the long press; a child on another view
     * returns with no change. The top is popped before it is asked, so a child that declines drops
     * out and the next listener down becomes top for a later caller on that view.
     */
    private void dispatchLongPress(@NonNull GestureListener child, @NonNull MotionEvent event) {
        if (listenerStack.isEmpty()) {
            return;
        }
        if (listenerStack.peek().getView() != child.getView()) {
            // get前面判空了
            return;
        }
        // While the gesture is still LONG_PRESS, a child that opts in receives move events as
        // scrolls and stays on the stack.
        if (child.shouldHandleLongPressMove()) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                child.handleScroll(view, event);
                return;
            }
        }
        GestureListener pop = listenerStack.pop();
        if (pop != child) {
            Logger.logWarnFormatted(TAG, "longPress listener is not top but view is same,top={0},cur={1}", pop, child);
        }
        if (child.handleLongPress(view, event)) {
            boolean supportLongPressScroll = child.isSupportLongPressScroll();
            Logger.logInfoFormatted(TAG, "longPress consumed by {0},isSupportLongPressScroll={1}", child, supportLongPressScroll);
            if (!supportLongPressScroll) {
                // 一旦消费完后整个栈的都清空，后续事件都应该被识别为新的事件
                listenerStack.clear();
                currentGesture = null;
                // With downTime back at -1, dispatchEvent returns false for every event until the
                // detector reports the next down.
                downTime = -1;
            } else {
                // 如果支持LongPressScroll那么将手势置为滑动，后续可以通过滑动更新。
                this.currentGesture = MyGesture.SCROLL;
            }
            return;
        }
        Logger.logDebugFormatted(TAG, "longPress ignored by {0}", child);
    }

    /**
     * Same top-of-stack rule as a long press: a child on another view is skipped, and the top is
     * popped before it is asked, so one that declines leaves the next listener down as the
     * candidate.
     */
    private void dispatchSingleTapUp(@NonNull GestureListener child, @NonNull MotionEvent event) {
        if (listenerStack.isEmpty()) {
            return;
        }
        if (listenerStack.peek().getView() != child.getView()) {
            // get前面判空了
            return;
        }
        GestureListener pop = listenerStack.pop();
        if (pop != child) {
            Logger.logWarnFormatted(TAG, "singleTapUp listener is not top but view is same,top={0},cur={1}", pop, child);
        }
        if (child.handleSingleTapUp(view, event)) {
            Logger.logInfoFormatted(TAG, "singleTapUp consumed by {0}", child);
            // pop事件就是消费事件了，一旦消费了整个栈的都清空，后续事件都应该被识别为新的事件
            listenerStack.clear();
            currentGesture = null;
            downTime = -1;
            return;
        }
        Logger.logDebugFormatted(TAG, "singleTapUp ignored by {0}", child);
    }

    /**
     * Called by each child with the event just passed to detectByParent. Returns false for null
     * arguments or when no down is active, otherwise dispatchGesture's result.
     */
    public boolean dispatchEvent(GestureListener child, MotionEvent event) {
        if (child == null || event == null) {
            Logger.logWarnWithTag(TAG, "param invalid");
            return false;
        }
        // 之前没有调用过detectByParent的不处理
        if (downTime == -1) {
            return false;
        }
        return this.dispatchGesture(child, event);
    }

    public void detectByParent(MotionEvent event) {
        if (event == null) {
            Logger.logWarnWithTag(TAG, "param invalid");
            return;
        }
        // GestureDetector calls the proxy's callbacks synchronously inside onTouchEvent, so the
        // recorded gesture is current by the time this returns.
        gestureDetector.onTouchEvent(event);
    }

    /**
     * Implemented by each child. The results of handleSingleTapUp and handleLongPress decide
     * whether the gesture is consumed; this class does not read the results of handleDown and
     * handleScroll.
     */
    public interface GestureListener {
        View getView();

        boolean handleDown(View targetView, MotionEvent event);

        boolean handleSingleTapUp(View targetView, MotionEvent event);

        boolean handleLongPress(View targetView, MotionEvent event);

        boolean handleScroll(View targetView, MotionEvent event);

        // 如果不消费longPress，那么后续的Move事件是否需要进行消费，默认不消费
        default boolean shouldHandleLongPressMove() {
            return false;
        }

        // 长按被消费后，后续事件是否继续作为滑动处理
        default boolean isSupportLongPressScroll() {
            return false;
        }
    }

    /**
     * The gesture the detector reported most recently; dispatchGesture switches on it.
     */
    private enum MyGesture {
        DOWN, SCROLL, SINGLE_TAP_UP, LONG_PRESS
    }

    /**
     * Only the state changes made here matter, because detectByParent discards the detector's
     * return value.
     */
    private class GestureListenerProxy implements GestureDetector.OnGestureListener {
        //region 普通监听器
        // 重写若干方法，保存结果，记录事件的时间。

        @Override
        public boolean onDown(MotionEvent e) {
            Logger.logDebugFormatted(TAG, "onDown");
            // The stored time is compared only against -1, as a marker that a sequence is active.
            downTime = e.getDownTime();
            currentGesture = MyGesture.DOWN;
            // A new down starts a fresh stack, dropping listeners left from an earlier sequence
            // that was not consumed.
            listenerStack.clear();
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Logger.logDebugFormatted(TAG, "onSingleTapUp");
            currentGesture = MyGesture.SINGLE_TAP_UP;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            currentGesture = MyGesture.SCROLL;
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Logger.logDebugFormatted(TAG, "onLongPress");
            currentGesture = MyGesture.LONG_PRESS;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling leaves the recorded gesture unchanged, so children keep seeing the gesture
            // recorded before it.
            return false;
        }
        //endregion
    }
}
