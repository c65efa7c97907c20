/*
 * Closure passed to the aspect for PadToolBarAdapter$7 clicks; run unpacks listener, view and join
 * point from state in the order onClick stored them and calls onClick_aroundBody0.
 */
package com.huawei.hinote.edit.toolbar;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PadToolBarAdapter$7$AjcClosure1 extends AroundClosure {
    public PadToolBarAdapter$7$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PadToolBarAdapter$7.onClick_aroundBody0((PadToolBarAdapter$7) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
