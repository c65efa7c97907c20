/*
 * AspectJ aspect that intercepts executions of methods carrying an annotation from the pointcut
 * package. For methods with RepeatClickEvent, it lets the call proceed only when AppClickManager
 * does not report a repeated click within the annotation's interval. aroundJoinPoint checks the
 * join point and resolves the Method, then dealAnnotations hands off to the RepeatClickEvent
 * handler. One instance is created in the static initializer and served by aspectOf.
 */
package com.huawei.hinote.common.aop;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.aop.helper.AppClickManager;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * 重复点击
 *
 */
@Aspect
@NotObfuscationPointCut
public class SingleClickEventAspect {
    private static final String TAG = "SingleClickEventAspect";

    /**
     * Throws NoAspectBoundException carrying the stored cause when the static initializer could
     * not create the instance.
     */
    public static SingleClickEventAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.huawei.hinote.common.aop.SingleClickEventAspect",
                    ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    private static Throwable ajc$initFailureCause;

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new SingleClickEventAspect();
    }

    // 全局单实例
    public static SingleClickEventAspect ajc$perSingletonInstance;

    static {
        // Catching the Throwable keeps class loading from failing, and the cause is kept so
        // aspectOf can report it later.
        try {
            ajc$postClinit();
        } catch (Throwable t) {
            ajc$initFailureCause = t;
        }
    }

    /**
     * Static bridge that calls the private dealAnnotations on the given aspect instance.
     */
    public static void ajc$inlineAccessMethod$com_huawei_hinote_common_aop_SingleClickEventAspect$com_huawei_hinote_common_aop_SingleClickEventAspect$dealAnnotations(
            SingleClickEventAspect aspect, ProceedingJoinPoint point, Method method) throws Throwable {
        aspect.dealAnnotations(point, method);
    }

    /**
     * 切入点，方法上的注解方式
     */
    @Pointcut("execution(@com.huawei.hinote.common.aop.pointcut.* * *(..))")
    public void methodAnnotated() {
        Log.i(TAG, "methodAnnotated");
    }

    /**
     * 统一处理方法注解的切面操作。
     *
     * @param point 连接点
     */
    @Around("methodAnnotated()")
    public void aroundJoinPoint(ProceedingJoinPoint point) throws Throwable {
        Log.d(TAG, "aroundJoinPoint");
        // Each early return skips point.proceed, so the intercepted method body does not run when
        // the join point, signature or method cannot be resolved.
        if (point == null) {
            Log.w(TAG, "aroundJoinPoint:joinPoint is null");
            return;
        }
        Signature signature = point.getSignature();
        if (!(signature instanceof MethodSignature)) {
            Log.w(TAG, "not MethodSignature,exit this time.");
            return;
        }
        MethodSignature methodSignature = (MethodSignature) signature;
        Method method = methodSignature.getMethod();
        if (method == null) {
            Log.w(TAG, "aroundJoinPoint:method is null");
            return;
        }
        dealAnnotations(point, method);
    }

    /**
     * 处理方法上的annotation
     */
    private void dealAnnotations(ProceedingJoinPoint point, Method method) throws Throwable {
        dealAnnotationOfSingleClickEvent(point, method);
    }

    private void dealAnnotationOfSingleClickEvent(@NonNull ProceedingJoinPoint point,
            @NonNull Method method) throws Throwable {
        // Without RepeatClickEvent the handler returns without point.proceed, so the intercepted
        // method body does not run.
        if (!method.isAnnotationPresent(RepeatClickEvent.class)) {
            return;
        }
        Log.d(TAG, "isAnnotationPresent of SingleClickEvent.method:" + method.getName());
        int interval = method.getAnnotation(RepeatClickEvent.class).timeInterval();
        // Copied into a mutable list so the first argument can be inspected as a View.
        List<Object> args = new ArrayList<>(Arrays.asList(point.getArgs()));
        // 绑定到view时，仅在首参数为view的情况下按该view判断重复点击。
        if (method.getAnnotation(RepeatClickEvent.class).isBindOnView() && isViewTypeAtFirst(args)) {
            // The per-view check uses the first argument's hashCode as its key, so taps on two
            // different views are judged separately; otherwise isRepeatClick is asked with only
            // the interval and no view key.
            if (!AppClickManager.getInstance().checkRepeatClick(args.get(0).hashCode(), interval)) {
                point.proceed();
            } else {
                Log.i(TAG, "SingleClickEvent:isFastClick,quit this opreation.");
            }
        } else {
            if (!AppClickManager.getInstance().isRepeatClick(interval)) {
                point.proceed();
            } else {
                Log.i(TAG, "SingleClickEvent:isFastClick,quit this opreation.");
            }
        }
    }

    /**
     * 检查参数列表，判断参数列表第一个是不是一个view
     *
     * @param parameters 参数列表
     * @return 是不是view
     */
    private boolean isViewTypeAtFirst(List<Object> parameters) {
        // True only for a non-empty list whose first element is a View; for example, onClick(View)
        // qualifies, while a method with no arguments does not.
        return parameters != null && parameters.size() > 0 && parameters.get(0) instanceof View;
    }
}
