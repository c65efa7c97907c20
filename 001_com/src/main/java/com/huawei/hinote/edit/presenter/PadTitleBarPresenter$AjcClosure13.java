package com.huawei.hinote.edit.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PadTitleBarPresenter$AjcClosure13 extends AroundClosure {
    public PadTitleBarPresenter$AjcClosure13(Object[] os) {
        super(os);
    }

    /**
     * Reads the state captured at construction, with the join point at index 1 because onLockClick
     * has no view. It returns null because the method is void.
     */
    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] os) {
        Object[] state = this.state;
        PadTitleBarPresenter.onLockClick_aroundBody12((PadTitleBarPresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
