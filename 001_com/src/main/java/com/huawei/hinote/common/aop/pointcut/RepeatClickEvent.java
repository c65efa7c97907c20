package com.huawei.hinote.common.aop.pointcut;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 防快速点击注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RepeatClickEvent {
    /**
     * 点击事件间隔时长（单位：毫秒）
     *
     * @return 间隔时长
     */
    int timeInterval() default 0;

    /**
     * 是否绑定view
     *
     * @return 是否绑定view
     */
    boolean isBindOnView() default false;
}
