package com.huawei.hinote.edit.presenter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PadTitleBarPresenter$AjcClosure9 extends AroundClosure {
    public PadTitleBarPresenter$AjcClosure9(Object[] os) {
        super(os);
    }

    /**
     * Ignores its argument and uses the state captured at construction. It returns null because
     * onSearchClick is void.
     */
    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] os) {
        Object[] state = this.state;
        PadTitleBarPresenter.onSearchClick_aroundBody8((PadTitleBarPresenter) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
