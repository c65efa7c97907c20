/*
 * AspectJ aspect that runs around every method annotated with TimeConsume. It records the start
 * time, runs the method, logs the declaring class's simple name, the method name and the elapsed
 * milliseconds, and returns the method's result unchanged. One instance is built in the static
 * initializer and handed out by aspectOf, which throws NoAspectBoundException with the stored
 * cause if that step failed.
 */
package com.huawei.hinote.common.aop;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.utils.Logger;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 耗时统计。
 *
 */
@Aspect
@NotObfuscationPointCut
public class TimeConsumeAspect {
    private static final String TAG = "TimeConsumeAspect";

    public static TimeConsumeAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.huawei.hinote.common.aop.TimeConsumeAspect",
                    ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    private static Throwable ajc$initFailureCause;

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new TimeConsumeAspect();
    }

    // 全局单实例
    public static TimeConsumeAspect ajc$perSingletonInstance;

    static {
        try {
            // Catching the Throwable keeps class loading from failing and leaves the cause for
            // aspectOf to report.
            ajc$postClinit();
        } catch (Throwable t) {
            ajc$initFailureCause = t;
        }
    }

    /**
     * 切入点，方法上的注解方式
     */
    @Pointcut("@annotation(com.huawei.hinote.common.aop.TimeConsume)")
    public void pointcut() {
        Logger.logInfoFormatted(TAG, "pointcut");
    }

    /**
     * 统计方法执行耗时，并返回原值。
     *
     * @param p 连接点
     * @return 原值返回
     * @throws Throwable 未处理异常
     */
    @Around("pointcut()")
    public Object around(ProceedingJoinPoint p) throws Throwable {
        long start = System.currentTimeMillis();
        String methodName = p.getSignature().getName();
        // If the method throws, the exception propagates from here and no timing line is logged.
        Object res = p.proceed();
        Logger.logInfoFormatted(TAG, "class : {0} , method : {1} , costTime ：{2} ms ",
                p.getSignature().getDeclaringType().getSimpleName(), methodName,
                System.currentTimeMillis() - start);
        return res;
    }
}
