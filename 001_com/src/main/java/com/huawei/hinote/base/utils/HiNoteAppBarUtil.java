/*
 * Calls methods on HwExpandedAppbarController by reflection: reading the expanded status and
 * setting the active state, content view, custom title view and expanded state. Each helper looks
 * the method up by name and exact parameter types on the controller's runtime class and invokes
 * it. The three checked reflection exceptions are logged and swallowed, so a missing method
 * becomes a no-op, or -1 for the status getter. A null controller, or a null view where one is
 * required, returns early.
 */
package com.huawei.hinote.base.utils;

import android.util.Log;
import android.view.View;

import huawei.android.widget.appbar.HwExpandedAppbarController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 描述: 反射ExtendAppBar适配类
 */

public class HiNoteAppBarUtil {
    private HiNoteAppBarUtil() {
    }

    /**
     * 反射获取伸展状态
     */
    public static int getExpandedStatus(HwExpandedAppbarController controller) {
        // -1 covers both a null controller and a failed reflective call, so callers cannot tell
        // these apart from the value.
        if (controller == null) {
            return -1;
        }
        Class<?> clz = controller.getClass();
        int result = -1;
        try {
            // getDeclaredMethod only sees methods declared on the exact runtime class, not
            // inherited ones. No setAccessible call is made, so a non-public method fails with
            // IllegalAccessException and result stays -1.
            Method method = clz.getDeclaredMethod("getExpandedStatus");
            result = (Integer) method.invoke(controller);
        } catch (IllegalAccessException e) {
            Log.e("ExtendAppBarReflectUtil", "getExpandedStatus IllegalAccessException");
        } catch (InvocationTargetException e) {
            Log.e("ExtendAppBarReflectUtil", "getExpandedStatus InvocationTargetException");
        } catch (NoSuchMethodException e) {
            Log.e("ExtendAppBarReflectUtil", "getExpandedStatus NoSuchMethodException");
        }
        return result;
    }

    /**
     * 反射设置激活
     */
    public static void setAppBarActive(HwExpandedAppbarController controller, boolean active) {
        if (controller == null) {
            return;
        }
        Class<?> clz = controller.getClass();
        try {
            // The name "setActived" must match the target method exactly. boolean.class is the
            // primitive type, so a method declared with a Boolean parameter would not be found.
            Method method = clz.getDeclaredMethod("setActived", boolean.class);
            method.invoke(controller, active);
        } catch (IllegalAccessException e) {
            Log.e("ExtendAppBarReflectUtil", "setActived IllegalAccessException");
        } catch (InvocationTargetException e) {
            Log.e("ExtendAppBarReflectUtil", "setActived InvocationTargetException");
        } catch (NoSuchMethodException e) {
            Log.e("ExtendAppBarReflectUtil", "setActived NoSuchMethodException");
        }
    }

    /**
     * 反射设置伸展页的内容
     */
    public static void setAppBarContentView(HwExpandedAppbarController controller, int resId, View view) {
        if (controller == null || view == null) {
            return;
        }
        Class<?> clz = controller.getClass();
        try {
            // resId is boxed by invoke and matched against an int parameter followed by a View
            // parameter, in that order.
            Method method = clz.getDeclaredMethod("setContentView", int.class, View.class);
            method.invoke(controller, resId, view);
        } catch (IllegalAccessException e) {
            Log.e("ExtendAppBarReflectUtil", "setContentView IllegalAccessException");
        } catch (InvocationTargetException e) {
            Log.e("ExtendAppBarReflectUtil", "setContentView InvocationTargetException");
        } catch (NoSuchMethodException e) {
            Log.e("ExtendAppBarReflectUtil", "setContentView NoSuchMethodException");
        }
    }

    /**
     * 反射设置自定义标题
     */
    public static void setAppBarCustomView(HwExpandedAppbarController controller, View view) {
        if (controller == null || view == null) {
            return;
        }
        Class<?> clz = controller.getClass();
        try {
            // Looks up a method with a single View parameter.
            Method method = clz.getDeclaredMethod("setCustomView", View.class);
            method.invoke(controller, view);
        } catch (IllegalAccessException e) {
            Log.e("ExtendAppBarReflectUtil", "setCustomView IllegalAccessException");
        } catch (InvocationTargetException e) {
            Log.e("ExtendAppBarReflectUtil", "setCustomView InvocationTargetException");
        } catch (NoSuchMethodException e) {
            Log.e("ExtendAppBarReflectUtil", "setCustomView NoSuchMethodException");
        }
    }

    /**
     * 反射设置伸展状态
     */
    public static void setAppBarExpanded(HwExpandedAppbarController controller, boolean expand, boolean anim) {
        if (controller == null) {
            return;
        }
        Class<?> clz = controller.getClass();
        try {
            // The two booleans are passed as expand then anim, matching the order of the looked-up
            // signature.
            Method method = clz.getDeclaredMethod("setExpanded", boolean.class, boolean.class);
            method.invoke(controller, expand, anim);
        } catch (IllegalAccessException e) {
            Log.e("ExtendAppBarReflectUtil", "setExpanded IllegalAccessException");
        } catch (InvocationTargetException e) {
            Log.e("ExtendAppBarReflectUtil", "setExpanded InvocationTargetException");
        } catch (NoSuchMethodException e) {
            Log.e("ExtendAppBarReflectUtil", "setExpanded NoSuchMethodException");
        }
    }
}
