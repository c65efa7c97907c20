/*
 * Carries the helper, the tapped view and the join point through the click aspect; run forwards
 * them to LockViewHelper.onUnlockButtonClick and returns null.
 */
package com.huawei.hinote.lock.helper;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Clik事件
 *
 */
public class LockViewHelperClickClosure extends AroundClosure {
    /**
     * LockViewHelperClickClosure构造方法
     *
     * @param closureState 闭包状态：helper、view、join point
     */
    public LockViewHelperClickClosure(Object[] closureState) {
        super(closureState);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Index order must match the array built in LockViewHelper.onClick: helper, then view,
        // then join point.
        LockViewHelper.onUnlockButtonClick((LockViewHelper) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
