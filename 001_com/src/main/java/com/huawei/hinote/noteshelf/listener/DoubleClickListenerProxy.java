/*
 * Turns taps on a note item into either a single-tap or a double-tap callback. handleTap sends
 * taps only to the DoubleTapCallback; the plain listener goes to ClickListenerProxy. When double
 * tap is supported, the first tap posts a delayed single tap on the main-thread handler. A second
 * tap within 300 ms cancels that pending single tap and fires a double tap instead. tapCount and
 * lastTapTime carry this state between calls, and both dispatch paths reset them.
 */
package com.huawei.hinote.noteshelf.listener;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.noteshelf.callback.DoubleTapCallback;

import java.util.Optional;

/**
 * 类 功能： 双击事件过滤
 *
 */
public class DoubleClickListenerProxy extends ClickListenerProxy {
    private long lastTapTime = 0;

    private final DoubleTapCallback callback;
    /**
     * Bound to the main looper, so delayed single taps run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int tapCount = 0;
    /**
     * Used both as the delay before a single tap fires and as the window in which a second tap
     * counts as a double tap.
     */
    private static final long TAP_TIMEOUT = 300;

    public DoubleClickListenerProxy(View.OnClickListener listener, DoubleTapCallback callback) {
        super(listener);
        this.callback = callback;
    }

    /**
     * Returns a boxed Boolean so it fits Optional.map; when the callback is null, handleTap falls
     * back to FALSE.
     */
    private static Boolean isDoubleTapSupported(int position, NoteItem noteItem, DoubleTapCallback doubleTapCallback) {
        return doubleTapCallback.isSupportDoubleTap(position, noteItem);
    }

    // 处理单击事件
    private void dispatchSingleTap(View view, int position, NoteItem noteItem, DoubleTapCallback callback) {
        callback.onSingleTap(view, position, noteItem);
        // The reset means a tap within 300 ms after a single tap fires matches neither branch in
        // handleTap and is ignored.
        tapCount = 0;
        lastTapTime = System.currentTimeMillis();
    }

    // 延迟处理单击事件
    private void dispatchPendingSingleTap(Optional<DoubleTapCallback> callbackOptional, View view, int position,
        NoteItem noteItem) {
        callbackOptional.ifPresent(callback -> dispatchSingleTap(view, position, noteItem, callback));
    }

    private static void dispatchDoubleTap(View view, int position, NoteItem noteItem, DoubleTapCallback callback) {
        callback.onDoubleTap(view, position, noteItem);
    }

    /**
     * 处理点击事件的逻辑
     *
     * @param view 点击view
     * @param position view位置
     * @param noteItem 笔记item
     */
    public void handleTap(View view, int position, NoteItem noteItem) {
        // lastTapTime starts at 0, so the first tap always gives a large interval and takes the
        // first branch.
        long tapInterval = System.currentTimeMillis() - lastTapTime;
        Optional<DoubleTapCallback> callbackOptional = Optional.ofNullable(callback);
        boolean supportDoubleTap = callbackOptional.map(doubleTapCallback
            -> isDoubleTapSupported(position, noteItem, doubleTapCallback)).orElse(Boolean.FALSE);

        // 设置两次点击之间的最小间隔，避免误判单击事件为双击事件
        if (tapInterval >= TAP_TIMEOUT) {
            // tapCount above zero marks a pending first tap that a quick second tap can turn into
            // a double tap.
            tapCount++;
            lastTapTime = System.currentTimeMillis();
            Runnable singleTapRunnable = () -> dispatchPendingSingleTap(callbackOptional, view, position, noteItem);
            if (supportDoubleTap) {
                // Trace: a tap at 0 ms posts the single tap for 300 ms. A tap at 200 ms has
                // interval 200 and tapCount 1, so it cancels the post and fires a double tap. If
                // no second tap comes, the single tap fires at 300 ms.
                handler.postDelayed(singleTapRunnable, TAP_TIMEOUT);
            } else {
                // 如果不支持双击事件，直接执行单击事件
                singleTapRunnable.run();
            }
        } else if (tapCount > 0) {
            // Passing null clears every callback posted on this handler, which includes the
            // pending single tap.
            handler.removeCallbacksAndMessages(null);
            callbackOptional.ifPresent(callback -> dispatchDoubleTap(view, position, noteItem, callback));
            tapCount = 0;
            lastTapTime = System.currentTimeMillis();
        }
    }
}
