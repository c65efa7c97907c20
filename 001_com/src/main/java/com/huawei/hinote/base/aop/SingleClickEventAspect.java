/*
 * Wraps execution of methods that carry any annotation from the pointcut package, and for methods
 * marked RepeatClickEvent drops calls that ClickIntervalGuard reports as coming too fast.
 * aroundJoinPoint checks the join point and resolves the reflected Method. It then hands off
 * through dealAnnotations to dealAnnotationOfSingleClickEvent, which either proceeds or skips the
 * call without any error. One shared instance is built in the static initializer and handed out by
 * aspectOf.
 */
package com.huawei.hinote.base.aop;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.base.aop.guard.ClickIntervalGuard;
import com.huawei.hinote.base.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.base.aop.pointcut.RepeatClickEvent;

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

@Aspect @NotObfuscationPointCut public class SingleClickEventAspect {
    private static final String TAG = "SingleClickEventAspect";

    public SingleClickEventAspect() {
    }

    @Pointcut("execution(@com.huawei.hinote.base.aop.pointcut.* * *(..))")
    public void methodAnnotated() {
    }

    @Around("methodAnnotated()")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        Log.d("SingleClickEventAspect", "aroundJoinPoint");
        // Each early return below skips the intercepted method body entirely rather than running
        // it unguarded.
        if (joinPoint == null) {
            Log.w("SingleClickEventAspect", "aroundJoinPoint:joinPoint is null");
            return;
        }

        Signature signature = joinPoint.getSignature();
        if (!(signature instanceof MethodSignature)) {
            Log.w("SingleClickEventAspect", "not MethodSignature," + "exit this time.");
            return;
        }
        MethodSignature methodSignature = (MethodSignature) signature;
        Method method = methodSignature.getMethod();
        if (method == null) {
            Log.w("SingleClickEventAspect", "aroundJoinPoint:method is null");
            return;
        }
        dealAnnotations(joinPoint, method);
    }

    private void dealAnnotations(ProceedingJoinPoint joinPoint, Method method) throws Throwable {
        dealAnnotationOfSingleClickEvent(joinPoint, method);
    }

    private void dealAnnotationOfSingleClickEvent(@NonNull ProceedingJoinPoint joinPoint, @NonNull Method method) throws Throwable {
        // Methods matched through some other annotation in the package run unchanged.
        if (!method.isAnnotationPresent(RepeatClickEvent.class)) {
            joinPoint.proceed();
            return;
        }
        Log.d("SingleClickEventAspect", "isAnnotationPresent of SingleClickEvent.method:" + method.getName());
        int timeInterval = method.getAnnotation(RepeatClickEvent.class).timeInterval();
        List<Object> params = new ArrayList<>(Arrays.asList(joinPoint.getArgs()));
        boolean isBindOnView = method.getAnnotation(RepeatClickEvent.class).isBindOnView();
        // With isBindOnView set and a View as the first argument, the guard is keyed by that
        // view's hashCode, so taps on different views are judged separately. In every other case a
        // single interval check shared by all calls is used. A call the guard reports as fast is
        // dropped.
        boolean isSingleClickEvent = isBindOnView && isViewTypeAtFirst(params) ? !ClickIntervalGuard.getInstance().isFastClick(params.get(0).hashCode(),
                timeInterval) : !ClickIntervalGuard.getInstance().isFastClick(timeInterval);

        if (isSingleClickEvent) {
            joinPoint.proceed();
        } else {
            Log.i("SingleClickEventAspect", "SingleClickEvent:isFastClick,quit this opreation.");
        }
    }

    /**
     * Returns false for a null or empty argument list, so a parameterless method falls back to the
     * shared interval check.
     */
    private boolean isViewTypeAtFirst(List<Object> params) {
        if (params != null) {
            return params.size() > 0 && params.get(0) instanceof View;
        } else {
            return false;
        }
    }

    public static boolean hasAspect() {
        return perSingletonInstance != null;
    }

    /**
     * When the static initializer failed to build the instance, throws NoAspectBoundException
     * carrying the captured cause.
     */
    public static SingleClickEventAspect aspectOf() {
        if (perSingletonInstance == null) {
            throw new NoAspectBoundException("com.huawei.hinote.base.aop.SingleClickEventAspect", initFailureCause);
        } else {
            return perSingletonInstance;
        }
    }

    private static Throwable initFailureCause;
    public static SingleClickEventAspect perSingletonInstance;

    static {
        // A construction failure is stored instead of thrown, so class loading still succeeds and
        // aspectOf can report the cause later.
        try {
            postClinit();
        } catch (Throwable e) {
            initFailureCause = e;
        }

    }

    private static void postClinit() {
        perSingletonInstance = new SingleClickEventAspect();
    }
}
