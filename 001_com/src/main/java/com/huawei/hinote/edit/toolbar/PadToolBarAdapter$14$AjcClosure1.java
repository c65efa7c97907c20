/*
 * Takes the listener, view and join point from the state array and passes them to
 * PadToolBarAdapter$14.handleClick; the result is null.
 */
package com.huawei.hinote.edit.toolbar;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PadToolBarAdapter$14$AjcClosure1 extends AroundClosure {

    public PadToolBarAdapter$14$AjcClosure1(Object[] args) {

        super(args);

    }

    @Override
    public Object run(Object[] args) {

        // The run argument is ignored in favour of the constructor's array.
        Object[] state = (Object[]) this.state;

        PadToolBarAdapter$14.handleClick((PadToolBarAdapter$14) state[0], (View) state[1], (JoinPoint) state[2]);

        return null;

    }
}
