package com.huawei.hinote.noteshelf.view;

import android.content.DialogInterface;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Runs the click body when the around advice proceeds. The state slots are this listener, the
 * dialog, the button id and the join point, in that order.
 */
public class KeepAllListener$AjcClosure1 extends AroundClosure {
    public KeepAllListener$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] objArr) {
        // Index order must match how KeepAllListener.onClick fills objArr.
        KeepAllListener.onClick_aroundBody0((KeepAllListener) this.state[0], (DialogInterface) this.state[1], Conversions.intValue(this.state[2]), (JoinPoint) this.state[3]);
        return null;
    }
}
