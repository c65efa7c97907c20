package com.huawei.hinote.edit.presenter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PadTitleBarPresenter$AjcClosure1 extends AroundClosure {
    public PadTitleBarPresenter$AjcClosure1(Object[] os) {
        super(os);
    }

    /**
     * Ignores its argument and uses the state captured at construction. It returns null because
     * onBackClick is void.
     */
    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] os) {
        Object[] state = this.state;
        PadTitleBarPresenter.onBackClick_aroundBody0((PadTitleBarPresenter) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
