package com.huawei.hinote.edit.presenter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PadTitleBarPresenter$AjcClosure7 extends AroundClosure {
    public PadTitleBarPresenter$AjcClosure7(Object[] os) {
        super(os);
    }

    /**
     * Ignores its argument and uses the state captured at construction. It returns null because
     * onAddClick is void.
     */
    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] os) {
        Object[] state = this.state;
        PadTitleBarPresenter.onAddClick_aroundBody6((PadTitleBarPresenter) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
