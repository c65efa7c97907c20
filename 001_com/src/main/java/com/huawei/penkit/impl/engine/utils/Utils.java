/*
 * Provides stateless stroke-engine helpers: point distance built on a squared-sum helper, finger
 * detection for touch events, millimetre-to-pixel conversion, and a system Context fetched once by
 * reflection into ActivityThread while the class initializes.
 */
package com.huawei.penkit.impl.engine.utils;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.huawei.enginenativelib.model.Point;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Utils {
    public static final String TAG = Utils.class.getSimpleName();

    /**
     * Set when the class loads; the field is still null at that moment, so getSystemContext does
     * the reflective lookup, and the field stays null if that lookup fails.
     */
    public static Context systemContext = getSystemContext();

    public static float getDistance(Point a, Point b) {
        if (a == null || b == null) {
            return 0f;
        }

        // For (0,0) and (3,4) the squared sum is 25 and the result is 5; a null point gives 0, the
        // same as two equal points.
        float squaresSum = squaresSum(a, b);
        return (float) Math.sqrt(squaresSum);
    }

    public static Context getSystemContext() {
        if (systemContext != null) {
            return systemContext;
        }
        Context context = null;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);
            Object object = method.invoke(null);
            Method method2 = activityThreadClass.getDeclaredMethod("getSystemContext");
            method2.setAccessible(true);
            Object object2 = method2.invoke(object);
            // A non-Context result, like any caught reflection failure, makes the method return
            // null.
            if (object2 instanceof Context) {
                context = (Context) object2;
            }
        } catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException | ClassNotFoundException e) {
            Log.e(TAG, "getSystemContext has some exception");
        }
        return context;
    }

    /**
     * Only pointer index 0 is checked, so a multi-pointer event is classified by its first pointer
     * alone.
     */
    public static boolean isFingerMotion(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // 1 is finger, 2 is stylus
        return event.getToolType(0) == 1;
    }

    public static float mm2px(Context context, float mm) {
        if (context == null) {
            return 0f;
        }
        // COMPLEX_UNIT_MM scales by the display's xdpi over 25.4, so 25.4 mm at an xdpi of 400
        // gives 400 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm, context.getResources().getDisplayMetrics());
    }

    public static float squaresSum(Point a, Point b) {
        if (a == null || b == null) {
            return 0f;
        }

        return (a.getX() - b.getX()) * (a.getX() - b.getX()) +
                (a.getY() - b.getY()) * (a.getY() - b.getY());
    }
}
