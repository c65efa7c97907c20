package com.huawei.hinote.hmwnoteshelf.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HmwFolderView$AjcClosure1 extends AroundClosure {
    public HmwFolderView$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HmwFolderView.onClick_aroundBody0((HmwFolderView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
