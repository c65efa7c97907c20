package com.huawei.hinote.edit.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * JoinPoint方法实现的类
 */
public class BeautifyCollectAdapter$2$AjcClosure1 extends AroundClosure {
    /**
     * 默认初始化方法
     *
     * @param objs Object[]{listener, view, joinPoint}
     */
    public BeautifyCollectAdapter$2$AjcClosure1(Object[] objs) {
        super(objs);
    }

    /**
     * Run方法
     * <p>
     * 执行JoinPoint方法
     *
     * @param args Object[]
     * @return Object  null
     */
    @Override
    public Object run(Object[] args) {
        // Ignores args and uses the values captured at construction.
        Object[] state = this.state;
        BeautifyCollectAdapter$2.invokeOriginalOnClick((BeautifyCollectAdapter$2) state[0],
                (View) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
