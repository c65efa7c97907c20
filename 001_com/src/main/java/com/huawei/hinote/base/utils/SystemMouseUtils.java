/*
 * Sorts motion events by input source and tool type: a mouse tool type marks mouse buttons, and a
 * touchpad event is one from a touchpad source or a finger event from a mouse-class source;
 * isTouchPadButton narrows that to events with any button pressed.
 */
package com.huawei.hinote.base.utils;

import android.content.Context;
import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * Tells mouse and touchpad input apart from finger and stylus input.
 */
public final class SystemMouseUtils {
    private SystemMouseUtils() {
    }

    public static boolean isMouseButtonType(int toolType) {
        return toolType == MotionEvent.TOOL_TYPE_MOUSE;
    }

    /**
     * 触控板事件: 来自触控板, 或来自鼠标类设备的手指事件
     *
     * @param event 事件
     * @param context 上下文
     * @return 是否触控板事件
     */
    public static boolean isTouchPad(MotionEvent event, Context context) {
        if (event == null) {
            return false;
        }
        // Only pointer index 0 is checked for the finger tool type.
        return event.isFromSource(InputDevice.SOURCE_TOUCHPAD)
            || (event.isFromSource(InputDevice.SOURCE_MOUSE) && event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER);
    }

    public static boolean isTouchPadButton(MotionEvent event, Context context) {
        return isTouchPad(event, context) && event.getButtonState() != 0;
    }
}
